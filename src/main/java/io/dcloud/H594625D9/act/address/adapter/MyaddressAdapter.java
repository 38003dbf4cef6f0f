/*
 * Shows AddressBean entries as rows of consignee, contact number and address, with a marker view
 * (tv3) visible only on the default address. Rows are recycled through a ViewHolder kept as the
 * row's tag: a new row inflates item_myaddress and looks up its four TextViews once, and a reused
 * row takes them back from its tag. The adapter reads the list it was given on each call, so
 * changes to that list show once notifyDataSetChanged runs.
 */
package io.dcloud.H594625D9.act.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.address.model.AddressBean;

import java.util.List;

public class MyaddressAdapter extends BaseAdapter {

    private List<AddressBean> mList;
    private Context mContext;

    public class ViewHolder {
        public TextView tv1,tv2,tv3,tv4;

    }

    public MyaddressAdapter(Context c, List<AddressBean> list) {
        this.mContext = c;
        this.mList = list;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // Only freshly inflated rows get a holder; every reused row was tagged in this branch,
        // which the cast in the else branch depends on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myaddress, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv1.setText(mList.get(position).getConsignee());
        holder.tv2.setText(mList.get(position).getContactNumber());
        holder.tv4.setText(mList.get(position).getAddr());
        // Visibility is set in both branches because a recycled row may still carry the marker
        // state of an earlier address; INVISIBLE rather than GONE keeps tv3's space, so rows line
        // up whether or not they are the default.
        if(mList.get(position).isIsDefault()){
            holder.tv3.setVisibility(View.VISIBLE);
        }else{
            holder.tv3.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
