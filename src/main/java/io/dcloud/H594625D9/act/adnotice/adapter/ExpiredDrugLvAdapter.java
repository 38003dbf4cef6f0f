/*
 * Binds one row per drug in an expired-drug entry, showing "name * quantity" and the days
 * remaining. ExpiredDrugAdapter creates a new instance for each outer row and fills it through
 * setData. The list may be the full drug list or a two-item sublist.
 */
package io.dcloud.H594625D9.act.adnotice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.ExpiredDrugBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class ExpiredDrugLvAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<ExpiredDrugBean.DrugsBean> mDataList;

    public ExpiredDrugLvAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the reference without notifying; it is set before the adapter is attached.
     */
    public void setData(List<ExpiredDrugBean.DrugsBean> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return ListUtils.isEmpty(this.mDataList) ? 0 : this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the drug bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_expireddrugday, null);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpiredDrugBean.DrugsBean data = mDataList.get(position);
        // A null entry leaves the recycled view showing its previous text.
        if (null != data) {
            // A drug named A with quantity 2 shows "A * 2".
            holder.tv1.setText(data.getDrugName()+" * "+data.getQty());
            holder.tv2.setText("剩余天数："+data.getDays());
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView tv1, tv2;
    }
}
