/*
 * Binds SheetBean rows to item_sel_check views that show the item name and a check mark. The
 * chosen state is not kept in the adapter. Each bind looks up the item id in the shared
 * BWApplication.selectCheckList map. To change a mark, the ClickItem handler must update that map
 * and redraw the list. Taps report only the row position.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

import java.util.List;

/**
 * Check items to add to a plan; a row shows as chosen while BWApplication.selectCheckList holds
 * its item id.
 */
public class SelPlanTipsAdapter extends BaseAdapter {
    Context mContext;
    List<SheetBean> mDataList;
    /**
     * Optional. When it is null, taps on a row are ignored.
     */
    OnItemClicklistener onItemClicklistener;

    public interface OnItemClicklistener {
        void ClickItem(int position);
    }

    public SelPlanTipsAdapter(Context context, List<SheetBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setOnItemClicklistener(OnItemClicklistener onItemClicklistener) {
        this.onItemClicklistener = onItemClicklistener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sel_check, parent, false);
        }
        // The mark depends only on containsKey. A row shows as chosen whenever its item id is a
        // key in the map, whatever value is stored under it.
        SheetBean bean = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getItemName());
        ((ImageView) convertView.findViewById(R.id.iv_sel)).setImageResource(
                BWApplication.selectCheckList.containsKey(bean.getItemId()) ? R.drawable.sel_fang : R.drawable.unsel_fang);
        // The whole row is clickable. The listener is set again on every bind so a recycled view
        // reports its current position.
        convertView.setOnClickListener(view -> {
            if (onItemClicklistener != null) {
                onItemClicklistener.ClickItem(position);
            }
        });
        return convertView;
    }
}
