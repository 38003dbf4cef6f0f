/*
 * Shows a team's members as reusable list rows, each with the doctor's name, round avatar, a title
 * line, hospital and a flag. getView inflates the row layout once and keeps its views in a
 * ViewHolder stored as the row tag. It overwrites every field on each call, so recycled rows carry
 * nothing over. A null list given to the constructor is replaced with an empty one.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.StudioInfoBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends BaseAdapter {

    Context mContext;
    List<StudioInfoBean.ComponentItems> mDataList;
    LayoutInflater mInflater;

    public TeamAdapter(Context mContext, List<StudioInfoBean.ComponentItems> mDataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position, not the member object.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        View itemView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = mInflater.inflate(R.layout.item_team_doc, null);

            holder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            holder.iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            holder.tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            holder.tvflag = (TextView) itemView.findViewById(R.id.tvflag);
            holder.tv_group_1 = (TextView) itemView.findViewById(R.id.tv_group_1);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StudioInfoBean.ComponentItems data = mDataList.get(i);
        holder.tv_name.setText(FunctionHelper.getNotNullString(data.getDoctorName()));
        GlideUtls.glideCirclePic(mContext, data.getHead(), holder.iv_logo, R.drawable.ic_header_default);
        // Title and the second name each pass through FunctionHelper.getNotNullString and are then
        // joined with one space.
        holder.tv_info.setText(FunctionHelper.getNotNullString(data.getTitle()) + " " + FunctionHelper.getNotNullString(data.getCustName()));
        holder.tv_group_1.setText(FunctionHelper.getNotNullString(data.getHospitalName()));
        // The flag is shown only when getDuty() returns exactly 1. Any other value hides it, which
        // also clears a flag left showing on a recycled row.
        holder.tvflag.setVisibility(data.getDuty()==1?View.VISIBLE:View.GONE);
        return itemView;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tvflag;
        public TextView tv_info;
        public TextView tv_group_1;
        public ImageView iv_logo;
    }
}
