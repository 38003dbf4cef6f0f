/*
 * Binds a list of PatientData to rows of a list view, inflating each row once and reusing it
 * through a ViewHolder kept in the row's tag. Each visible row shows the patient's name, age,
 * gender icon, round avatar and a check mark taken from the item's own isCheck field. The
 * constructor flag decides what else appears: either one label text, or up to four price tags
 * built from the video, picture-and-text, phone and offline costs. An item whose dataType is 0
 * collapses its row instead of being drawn.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoosePatientNewAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Kept by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    List<PatientData> mDataList;
    /**
     * Holds -1 until setSelectItem is called.
     */
    int selectPos = -1;
    boolean isShowLabel; // 患者列表是显示科室标签，还是显示询问方式

    public ChoosePatientNewAdapter(Context mContext, List<PatientData> dataList, boolean showLabel) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
        if (dataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = dataList;
        }
        this.isShowLabel = showLabel;
    }

    /**
     * Stores the position, then asks the list to rebind every visible row.
     */
    public void setSelectItem(int position) {
        this.selectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {

        // Returns the position boxed as an Integer, not the PatientData; callers must index their
        // own list to get the patient.
        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with a null parent, so the layout_* attributes on the XML root
            // are not applied by the inflater.
            convertView = this.mInflater.inflate(R.layout.item_patient_newchoose, null);
            holder.rl_item = (LinearLayout) convertView.findViewById(R.id.rl_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivsex = (ImageView) convertView.findViewById(R.id.ivsex);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tvage);
            holder.group = (TextView) convertView.findViewById(R.id.group);

            holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            holder.tv_group_1 = (TextView) convertView.findViewById(R.id.tv_group_1);
            holder.tv_group_2 = (TextView) convertView.findViewById(R.id.tv_group_2);
            holder.tv_group_3 = (TextView) convertView.findViewById(R.id.tv_group_3);
            holder.tv_group_4 = (TextView) convertView.findViewById(R.id.tv_group_4);

            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so a recycled row keeps whatever the previous patient
        // left in it.
        PatientData data = mDataList.get(position);
        if (data != null) {
            // Only the outer container is hidden; the other views are not rebound for such an
            // item.
            if (data.getDataType() == 0) {
                holder.rl_item.setVisibility(View.GONE);
            } else {
                holder.rl_item.setVisibility(View.VISIBLE);

                holder.tv_name.setText(FunctionHelper.getNotNullString(data.getPatient_name()));
                // The age is joined with "岁" before the null check, so the string is never null;
                // an age of 35 shows as "35岁".
                holder.tv_age.setText(FunctionHelper.getNotNullString(data.getAge() + "岁"));

                // Any non-empty gender other than "男" gets the girl icon. An empty gender clears
                // the icon, so a recycled row shows none.
                if (!StringUtil.isEmpty(data.getGender())) {
                    if (data.getGender().equals("男")) {
                        holder.ivsex.setImageResource(R.drawable.sex_boy);
                    } else {
                        holder.ivsex.setImageResource(R.drawable.sex_girl);
                    }
                } else {
                    holder.ivsex.setImageDrawable(null);
                }
                if (!StringUtil.isEmpty(data.getLabelname())) {
                    holder.group.setText(data.getLabelname());
                } else {
                    holder.group.setText("");
                }

                // All four price tags are hidden first so a recycled row never keeps a tag from
                // its previous patient; each branch below turns on only what it needs.
                holder.tv_group_1.setVisibility(View.GONE);
                holder.tv_group_2.setVisibility(View.GONE);
                holder.tv_group_3.setVisibility(View.GONE);
                holder.tv_group_4.setVisibility(View.GONE);

                // In label mode the label goes into tv_group instead of group. tv_group_1 is
                // restyled with grey text, a white background, no padding and a capped width, but
                // stays hidden in this branch.
                if (isShowLabel) {
                    holder.group.setVisibility(View.GONE);
                    holder.tv_group_1.setVisibility(View.GONE);
                    holder.tv_group.setText(FunctionHelper.getNotNullString(data.getLabelname()));
                    holder.tv_group.setVisibility(View.VISIBLE);
                    holder.tv_group_1.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                    holder.tv_group_1.setBackgroundColor(Color.WHITE);
                    holder.tv_group_1.setPadding(0, 0, 0, 0);
                    // Adding 0.5 before the int cast rounds to the nearest pixel: 240.4 becomes
                    // 240 and 240.6 becomes 241.
                    holder.tv_group_1.setMaxWidth((int) (mContext.getResources().getDimension(R.dimen.sw_240dp)+0.5));
                } else {
                    holder.tv_group.setVisibility(View.GONE);
                    holder.group.setVisibility(View.VISIBLE);
                    // Each cost that is zero or more shows its tag, and a negative cost leaves it
                    // hidden. A cost of 0 still shows, as "视频0元". Video goes into tv_group_4,
                    // picture-and-text into tv_group_1, phone into tv_group_2 and offline into
                    // tv_group_3.
                    if (data.getVideo_cost() >= 0) {
                        holder.tv_group_4.setVisibility(View.VISIBLE);
                        holder.tv_group_4.setText(FunctionHelper.getNotNullString("视频" + data.getVideo_cost() + "元"));
                    }
                    if (data.getTw_cost() >= 0) {
                        holder.tv_group_1.setVisibility(View.VISIBLE);
                        holder.tv_group_1.setText(FunctionHelper.getNotNullString("图文" + data.getTw_cost() + "元"));
                    }
                    if (data.getTel_cost() >= 0) {
                        holder.tv_group_2.setVisibility(View.VISIBLE);
                        holder.tv_group_2.setText(FunctionHelper.getNotNullString("电话" + data.getTel_cost() + "元"));
                    }
                    if (data.getLine_cost() >= 0) {
                        holder.tv_group_3.setVisibility(View.VISIBLE);
                        holder.tv_group_3.setText(FunctionHelper.getNotNullString("线下" + data.getLine_cost() + "元"));
                    }
                }
                GlideUtls.glideCirclePic(mContext, data.getHead(), holder.iv_logo, R.drawable.ic_header_default, 10);

                // Both icons are set explicitly so a recycled row does not keep the previous
                // item's check state.
                if (data.isCheck) {
                    holder.iv_selected.setImageResource(R.drawable.sel_fang);
                } else {
                    holder.iv_selected.setImageResource(R.drawable.unsel_fang);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_age;
        public ImageView iv_selected;
        public ImageView ivsex;
        public TextView group;
        public ImageView iv_logo;
        public LinearLayout rl_item;
        public TextView tv_group;
        public TextView tv_group_1;
        public TextView tv_group_2;
        public TextView tv_group_3;
        public TextView tv_group_4;
    }
}
