/*
 * Binds appointment orders (PreOrderData) to rows showing a rounded avatar, name, gender and age,
 * a gender icon, the appointment time, an optional location line and a coloured status label. The
 * preType passed to the constructor is fixed for the adapter's life and affects two things: only
 * type 3 shows the location line, and the wording of status 2 depends on it. Status codes 0 to 6
 * choose the label and its colour. Some codes hide the location line again after the type check
 * has shown it, so the status switch must run after that check.
 */
package io.dcloud.H594625D9.act.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.PreOrderData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MineAppointmentAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<PreOrderData> mDataList;
    /**
     * The appointment type fixed at construction; getView distinguishes the values 1 to 4.
     */
    int mPreType;

    public MineAppointmentAdapter(Context context, List<PreOrderData> list, int preType) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            mDataList = new ArrayList<PreOrderData>();
        } else
            mDataList = list;
        mPreType = preType;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_appointment, null);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sexage = (TextView) convertView.findViewById(R.id.tv_sexage);
            holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
            holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PreOrderData temp = mDataList.get(position);
        if (temp != null) {
            GlideUtls.loadRoundedCorners(mContext, R.drawable.ic_header_default, temp.getHead(), holder.iv_logo, 6);
            holder.tv_name.setText(FunctionHelper.getNotNullString(temp.getName()));
            // Gender and age are joined with three spaces and the 岁 (years old) suffix, for
            // example "男   30岁".
            holder.tv_sexage.setText(FunctionHelper.getNotNullString(temp.getGender()+"   "+temp.getAge()+"岁"));
            // Only the exact value 男 selects sex_boy; any other gender, including an empty one,
            // gets sex_girl.
            if (!StringUtil.isEmpty(temp.getGender()) && temp.getGender().equals("男"))
                holder.sex.setBackgroundResource(R.drawable.sex_boy);
            else
                holder.sex.setBackgroundResource(R.drawable.sex_girl);
            holder.tv_datetime.setText(FunctionHelper.getNotNullString("预约时间：" + temp.getPreDate()));
            // The location line is shown only for type 3, and the status switch below may hide it
            // again.
            if (mPreType == 3) {
                holder.tv_addr.setVisibility(View.VISIBLE);
                holder.tv_addr.setText(FunctionHelper.getNotNullString("面诊地点：" + temp.getLocation()));
            } else {
                holder.tv_addr.setVisibility(View.GONE);
            }

            // Statuses 0, 1 and 3 hide the location line even for type 3, while 2, 4, 5 and 6
            // leave it as set above. Statuses 0 to 2 use txt_ff8 and 3 to 6 use text_666. A status
            // outside 0 to 6 matches no case and leaves the label's text and colour as they were
            // on the reused view.
            switch (temp.getStatus()) {
                // Status 0 reads 待审核 (pending review) and status 1 reads 待付款 (pending payment).
                case 0:
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.txt_ff8));
                    holder.tv_status.setText("待审核");
                    holder.tv_addr.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.txt_ff8));
                    holder.tv_status.setText("待付款");
                    holder.tv_addr.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.txt_ff8));
                    // The status 2 wording depends on the type: blank for 1, 待通话 (awaiting call)
                    // for 2, 待面诊 (awaiting in-person visit) for 3 and 待咨询 (awaiting consultation)
                    // for 4. Any other type leaves the previous text unchanged.
                    if (mPreType == 1) {
                        holder.tv_status.setText("");
                    } else if (mPreType == 2) {
                        holder.tv_status.setText("待通话");
                    } else if (mPreType == 3) {
                        holder.tv_status.setText("待面诊");
                    } else if (mPreType == 4) {
                        holder.tv_status.setText("待咨询");
                    }
                    break;
                // 已关闭 (closed), 已结束 (ended), 已评价 (reviewed) and 已退款 (refunded) share the text_666
                // colour.
                case 3:
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                    holder.tv_status.setText("已关闭");
                    holder.tv_addr.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                    holder.tv_status.setText("已结束");
                    break;
                case 5:
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                    holder.tv_status.setText("已评价");
                    break;
                case 6:
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                    holder.tv_status.setText("已退款");
                    break;
            }
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView iv_logo;
        public TextView tv_status;
        public TextView tv_name;
        public TextView tv_sexage;
        public ImageView sex;
        public TextView tv_datetime;
        public TextView tv_addr;

    }
}
