/*
 * Feeds a list widget with doctor rows for choosing who is on duty: each row shows the doctor's
 * name, a round head picture loaded through GlideUtls, and a check image picked from the bean's
 * duty flag. Row views are reused through a ViewHolder kept in the view's tag. A tap anywhere on a
 * row's outer layout goes to the ClickItemListnenr with the row position. The adapter never
 * changes the duty flag itself, so the listener must update the data and refresh the list.
 */
package io.dcloud.H594625D9.act.traditionalrecipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.DutyDetailBean;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.ArrayList;
import java.util.List;

public class SelDutyAdapter extends BaseAdapter {

    ClickItemListnenr clickItemListnenr;

    public void setClickItemListnenr(ClickItemListnenr clickItemListnenr) {
        this.clickItemListnenr = clickItemListnenr;
    }

    Context mContext;
    LayoutInflater mInflater;
    List<DutyDetailBean> mDataList;

    /**
     * A null list becomes an empty one so getCount never sees null; a non-null list is kept by
     * reference, so later edits to it show after notifyDataSetChanged.
     */
    public SelDutyAdapter(Context c, List<DutyDetailBean> data) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        if (data == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = data;
        }
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the rows stay as
     * they were until the caller refreshes.
     */
    public void setData(List<DutyDetailBean> list) {
        mDataList = list;
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_seldoc_duty, null);
            holder.tv = (TextView) view.findViewById(R.id.tv);
            holder.check =  view.findViewById(R.id.check);
            holder.icon =  view.findViewById(R.id.icon);
            holder.all = view.findViewById(R.id.all);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        DutyDetailBean bean = mDataList.get(position);
        holder.tv.setText(bean.getDoctorName());
        // Only a duty value of exactly 1 shows as selected; 0, 2 or any other value shows the
        // unselected drawable.
        holder.check.setBackgroundResource(bean.getDuty() == 1 ? R.drawable.sel_fang : R.drawable.unsel_fang);
        GlideUtls.glideCirclePic(mContext,bean.getHead(),holder.icon);
        // The listener field is read at tap time, so a listener set after the rows were drawn
        // still gets clicks; the position is captured on each bind, so a reused view reports the
        // row it now shows.
        holder.all.setOnClickListener(view1 -> {
            if (clickItemListnenr != null){
                clickItemListnenr.onClick(position);
            }
        });

        return view;
    }

    public interface ClickItemListnenr{
        void onClick(int pos);
    }

    static class ViewHolder {
        public TextView tv;
        public ImageView check;
        public ImageView icon;
        public LinearLayout all;
    }

}
