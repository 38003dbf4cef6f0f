/*
 * Renders a patient list with header entries: an entry with dataType 0 is a header, and any other
 * type is a patient row. Both kinds use one layout whose parts are shown or hidden. A header's
 * label, initils followed by 年, appears only on the first entry whose initils matches, as found by
 * getPositionForSection, so repeated headers with the same initils collapse to one visible
 * heading. The unread dot is set for every non-null entry before the type is checked.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewPatientAdapter extends BaseAdapter {
    Activity mContext;
    List<PatientData> mDataList;
    LayoutInflater mInflater;
    /**
     * Written by setSelectItem, which also rebinds the list. It starts at -1.
     */
    int selectPos = -1;

    public NewPatientAdapter(Activity context, List<PatientData> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList();
        } else {
            this.mDataList = dataList;
        }
    }

    public void setSelectItem(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mDataList.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    static class ViewHolder {
        public ImageView iv_dot;
        public ImageView iv_logo;
        public ImageView iv_sex;
        public RelativeLayout rl_item;
        public TextView tv_age;
        public TextView tv_info;
        public TextView tv_label;
        public TextView tv_name;
        public TextView tv_sort;

        ViewHolder() {
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_patient_new, null);
            holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PatientData data = this.mDataList.get(position);
        if (data != null) {
            if (data.isUnread()) {
                holder.iv_dot.setVisibility(View.VISIBLE);
            } else {
                holder.iv_dot.setVisibility(View.GONE);
            }
            // Header rows hide rl_item entirely. Only tv_sort can show, and it stays hidden when
            // initils is empty.
            if (data.getDataType() == 0) {
                holder.rl_item.setVisibility(View.GONE);
                if (StringUtil.isEmpty(data.getInitils())) {
                    holder.tv_sort.setVisibility(View.GONE);
                } else if (position == getPositionForSection(data.getInitils())) {
                    holder.tv_sort.setVisibility(View.VISIBLE);
                    holder.tv_sort.setText(FunctionHelper.getNotNullString(data.getInitils() + "年"));
                } else {
                    holder.tv_sort.setVisibility(View.GONE);
                }
            } else {
                // Patient rows hide tv_sort, so a recycled header view never leaves its heading
                // above a patient.
                holder.tv_sort.setVisibility(View.GONE);
                holder.rl_item.setVisibility(View.VISIBLE);
                holder.tv_age.setText(FunctionHelper.getNotNullString(data.getAge() + "岁"));
                // trim is called on getGender directly, so it must be non-null. A blank value
                // hides the icon, 男 shows h_man, and anything else shows h_women.
                if (TextUtils.isEmpty(data.getGender().trim())) {
                    holder.iv_sex.setVisibility(View.GONE);
                } else {
                    holder.iv_sex.setVisibility(View.VISIBLE);
                    if (data.getGender().equals("男")) {
                        holder.iv_sex.setImageResource(R.drawable.h_man);
                    } else {
                        holder.iv_sex.setImageResource(R.drawable.h_women);
                    }
                }
                // The added-on line appears only when createtime is non-empty. It is formatted by
                // DateUtil.formateString2Date2 and prefixed with 添加于：.
                if (!StringUtil.isEmpty(data.getCreatetime())) {
                    holder.tv_info.setVisibility(View.VISIBLE);
                    holder.tv_info.setText(FunctionHelper.getNotNullString("添加于：" + DateUtil.formateString2Date2(data.getCreatetime())));
                } else {
                    holder.tv_info.setVisibility(View.GONE);
                }
                holder.tv_name.setText(FunctionHelper.getNotNullString(data.getPatient_name()));
                GlideUtls.loadRoundedCorners(this.mContext, R.drawable.ic_header_default, data.getHead(), holder.iv_logo, 6);
            }
        }
        return convertView;
    }

    /**
     * A linear scan that returns the first index whose initils equals sectionIndex, ignoring case,
     * or -1 when none matches. Each header bind therefore costs time in proportion to the list
     * length. sectionIndex must be non-null, while a null initils in the list just fails to match.
     */
    public int getPositionForSection(String sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (sectionIndex.equalsIgnoreCase(this.mDataList.get(i).getInitils())) {
                return i;
            }
        }
        return -1;
    }
}
