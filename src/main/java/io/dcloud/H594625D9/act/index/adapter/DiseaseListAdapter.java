/*
 * Binds DiseaseData items to item_disease rows. Each row shows the name, a type label for items
 * flagged isChinese, an add icon chosen by the disease id, and a delete area. The delete area
 * appears only for items with a positive doctor id, and it reports the item's name and disease id
 * to the DelListner set by the owner. A null list becomes an empty list; any other list is used by
 * reference.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DiseaseData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DiseaseListAdapter extends BaseAdapter {
    Activity mContext;
    List<DiseaseData> mDataList;

    LayoutInflater mInflater;

    public DiseaseListAdapter(Activity context, List<DiseaseData> list) {
        super();
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (list == null) {
            this.mDataList = new ArrayList<DiseaseData>();
        } else {
            this.mDataList = list;
        }
    }

    DelListner delListner;

    public interface DelListner {
        void del(String name, String id);
    }

    @Override
    public int getCount() {

        return mDataList.size();
    }

    @Override
    public Object getItem(int arg0) {

        // Returns the position itself, not the DiseaseData.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    public void setDelListner(DelListner delListner) {
        this.delListner = delListner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_disease, null);

            vh.tv_collect = (ImageView) convertView.findViewById(R.id.tv_collect);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.type = (TextView) convertView.findViewById(R.id.type);
            vh.del = convertView.findViewById(R.id.del);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        // 绑定

        final DiseaseData itemData = mDataList.get(position);
        if (itemData != null) {
            vh.tv_name.setText(FunctionHelper.getNotNullString(itemData.getName()));
            if (itemData.isChinese()) {
                vh.type.setText("中医");
                vh.type.setVisibility(View.VISIBLE);
            } else {
                vh.type.setVisibility(View.GONE);
            }
            // A disease id of "0" selects the addunselect icon and any other id selects addselect.
            // equals is called on the id, so it must not be null.
            if (itemData.getDiseaseId().equals("0")) {
                vh.tv_collect.setImageResource(R.drawable.addunselect);
            } else {
                vh.tv_collect.setImageResource(R.drawable.addselect);
            }

            // Delete is offered only when doctor_id is non-empty and parses to an integer above 0;
            // for example, "12" shows it and "0" hides it. A non-numeric id makes parseInt throw
            // NumberFormatException. In the other branch the area is disabled as well as hidden,
            // so a recycled row keeps no active target.
            if (!StringUtil.isEmpty(itemData.getDoctor_id()) && Integer.parseInt(itemData.getDoctor_id()) > 0) {
                vh.del.setVisibility(View.VISIBLE);
                vh.del.setEnabled(true);
                // delListner is read at tap time, so it can be set after the rows are bound.
                vh.del.setOnClickListener(v -> {
                    if (delListner != null) {
                        delListner.del(itemData.getName(), itemData.getDiseaseId());
                    }
                });
            } else {
                vh.del.setVisibility(View.GONE);
                vh.del.setEnabled(false);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView tv_collect;
        public TextView tv_name;
        public TextView type;
        public RelativeLayout del;
    }

}
