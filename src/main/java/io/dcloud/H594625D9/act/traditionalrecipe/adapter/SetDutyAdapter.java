/*
 * Builds the rows of a weekly duty list from DutyBean entries. Each row shows a weekday label,
 * then either a text summary of the doctors on duty that day or, when there are none, a separate
 * tv3 layout in its place. The summary is plain text with a line break after every fourth name and
 * dots after the eighth. Taps on a row go to the SetListener with the row's position and its bean.
 * Nothing here changes the data, so any edit happens in the listener.
 */
package io.dcloud.H594625D9.act.traditionalrecipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.DutyBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class SetDutyAdapter extends BaseAdapter {


    Context mContext;
    List<DutyBean> mList;


    /**
     * The list is kept as given with no null check, so getCount and getItem need a non-null list
     * from the caller.
     */
    public SetDutyAdapter(Context context, List<DutyBean> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_setduty, null);
            holder.tv1 = (TextView) view.findViewById(R.id.tv1);
            holder.tv2 = (TextView) view.findViewById(R.id.tv2);
            holder.tv3 = (LinearLayout) view.findViewById(R.id.tv3);
            holder.all = view.findViewById(R.id.all);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }


        DutyBean bean = mList.get(position);
        // Day numbers 1 to 7 map to Monday through Sunday; any other value leaves tv1's current
        // text unchanged.
        switch (bean.getDayOfWeek()) {
            case 1:
                holder.tv1.setText("周一");
                break;
            case 2:
                holder.tv1.setText("周二");
                break;
            case 3:
                holder.tv1.setText("周三");
                break;
            case 4:
                holder.tv1.setText("周四");
                break;
            case 5:
                holder.tv1.setText("周五");
                break;
            case 6:
                holder.tv1.setText("周六");
                break;
            case 7:
                holder.tv1.setText("周日");
                break;
        }

        // tv2 and tv3 never show together: when ListUtils.isEmpty reports the doctor list empty,
        // the name text is hidden and tv3 is shown, and a non-empty list does the reverse.
        holder.tv2.setVisibility(ListUtils.isEmpty(bean.getDoctors()) ? View.GONE:View.VISIBLE);

        holder.tv3.setVisibility(ListUtils.isEmpty(bean.getDoctors()) ? View.VISIBLE:View.GONE);

        // With no doctors the text is not rebuilt, so tv2 keeps its old text, but it is hidden in
        // that case.
        if (!ListUtils.isEmpty(bean.getDoctors())){
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bean.getDoctors().size(); i++) {
                // The 4th and 8th entries print their name followed by a line break and a blank
                // line. All entries from the 9th onward print "..." instead of a name. For
                // example, 10 doctors give two lines of four names, then "......".
                if ((i+1)%4 == 0 && (i+1) <= 8){
                    builder.append(bean.getDoctors().get(i).getDoctorName());
                    builder.append("    \n\n");
                }else if ((i+1)>=8){
                    builder.append("...");
                } else {
                    builder.append(bean.getDoctors().get(i).getDoctorName());
                    builder.append("    ");
                }
            }
            holder.tv2.setText(builder.toString());
        }
        // The bean captured here is the one bound at this call, so the listener gets the object
        // held in the list at that position.
        holder.all.setOnClickListener(view1 -> {
            if (setListener != null){
                setListener.setduty(position,bean);
            }
        });

        return view;
    }

    public static class ViewHolder {
        public TextView tv1;
        public TextView tv2;
        public LinearLayout tv3;
        private RelativeLayout all;
    }

    public interface SetListener{
        void setduty(int pos,DutyBean duty);
    }

    SetListener setListener;

    public SetListener getSetListener() {
        return setListener;
    }

    public void setSetListener(SetListener setListener) {
        this.setListener = setListener;
    }
}
