/*
 * Adapts a list of patients for a chooser list, where each row is either a letter header or a
 * patient row, depending on the item's data type. Patient rows show a name, gender and age, a
 * round avatar and a radio icon driven by each item's isCheck flag. They also show either a single
 * label chip or up to four consultation price chips. setSelectItem stores an index and asks the
 * list to redraw.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.ArrayList;
import java.util.List;

public class ChoosePatientAdapter extends BaseAdapter {

    /**
     * Kept as the caller's own list object, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    private List<PatientData> mDataList; //数据
    private LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * True shows a single label chip on each patient row; false shows the price chips instead.
     */
    private boolean isShowLabel = false;//是否只显示标签
    /**
     * -1 means no row has been chosen yet.
     */
    private int selectPos = -1;

    public ChoosePatientAdapter(Context context, List<PatientData> dataList, boolean showLabel) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (dataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = dataList;
        }
        isShowLabel = showLabel;
    }

    public void setSelectItem(int position) {
        selectPos = position;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }


    /**
     * Returns the position number, not the PatientData, so callers wanting the row's data must
     * read it from their own list.
     */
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
        // A view is inflated only when the list has none to recycle; its holder is stored in the
        // tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_patient_choose, null);
            holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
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

        PatientData data = mDataList.get(position);
        if (data != null) {
            // Type 0 marks an initial-letter header row; any other value is drawn as a patient
            // row.
            if (data.getDataType() == 0) {//首字母索引
                holder.tv_sort.setVisibility(View.VISIBLE);
                holder.rl_item.setVisibility(View.GONE);
                // Concatenating with "" turns the value into text, so a null shows as "null".
                holder.tv_sort.setText("" + data.getInitils());
            } else {
                holder.tv_sort.setVisibility(View.GONE);
                holder.rl_item.setVisibility(View.VISIBLE);
                holder.tv_name.setText("" + data.getPatient_name());
                holder.tv_info.setText(data.getGender() + "   " + data.getAge());
                // All four chips are hidden first because a recycled view may still show chips
                // from the row it held before.
                holder.tv_group_1.setVisibility(View.GONE);
                holder.tv_group_2.setVisibility(View.GONE);
                holder.tv_group_3.setVisibility(View.GONE);
                holder.tv_group_4.setVisibility(View.GONE);
                if (isShowLabel) {//标签显示
                    holder.tv_group_1.setVisibility(View.VISIBLE);
                    holder.tv_group_1.setText("" + data.getLabelname());
                    holder.tv_group_1.setBackgroundResource(R.drawable.alpha_bg);
                } else {
                    // A chip appears for any cost of zero or more; for example, -1 hides the video
                    // chip, while 0 shows "视频0元".
                    if (data.getVideo_cost() >= 0) {
                        holder.tv_group_4.setVisibility(View.VISIBLE);
                        holder.tv_group_4.setText("视频" + data.getVideo_cost() + "元");
                    }

                    if (data.getTw_cost() >= 0) {
                        holder.tv_group_1.setVisibility(View.VISIBLE);
                        holder.tv_group_1.setText("图文" + data.getTw_cost() + "元");
                    }

                    if (data.getTel_cost() >= 0) {
                        holder.tv_group_2.setVisibility(View.VISIBLE);
                        holder.tv_group_2.setText("电话" + data.getTel_cost() + "元");
                    }

                    if (data.getLine_cost() >= 0) {
                        holder.tv_group_3.setVisibility(View.VISIBLE);
                        holder.tv_group_3.setText("线下" + data.getLine_cost() + "元");
                    }
                }

                GlideUtls.glideCirclePic(mContext, data.getHead(), holder.iv_logo, R.drawable.ic_header_default);
                // The radio icon follows each item's isCheck flag rather than selectPos.
                if (data.isCheck) {
                    holder.iv_selected.setImageResource(R.drawable.radio_selected);
                } else {
                    holder.iv_selected.setImageResource(R.drawable.radio_select_no);
                }
            }

        }

        return convertView;
    }


    /**
     * Caches the row's child views so each recycled row reuses them instead of searching the
     * layout again.
     */
    static class ViewHolder {
        public TextView tv_sort;
        public RelativeLayout rl_item;
        public TextView tv_name;
        public TextView tv_info;
        public TextView tv_group_1;
        public TextView tv_group_2;
        public TextView tv_group_3;
        public TextView tv_group_4;
        public ImageView iv_selected;
        public ImageView iv_logo;
    }
}
