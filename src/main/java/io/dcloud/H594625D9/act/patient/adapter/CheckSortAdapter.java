/*
 * Draws a date list that mixes header rows and entry rows, and marks one row as selected. A row
 * with data type 1 is a year header: black text on a shaded background, height from sw_30dp and no
 * divider. Any other type is an entry that shows its month and day in grey on white, with height
 * from sw_45dp and a divider. setSelectItem stores the chosen position and redraws the list, and
 * getView then shows the check mark and blue text only on that row.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.ChkTypeData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class CheckSortAdapter extends BaseAdapter {
    final LayoutInflater mInflater;//动态布局映射
    Context mContext;
    List<ChkTypeData> mDataList;

    /**
     * Starts at -1, which matches no row, so nothing is selected at first.
     */
    private int selectPos = -1;    //选中的位置

    public CheckSortAdapter(Context context, List<ChkTypeData> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        if (null == dataList) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = dataList;
        }
    }

    /**
     * Takes a list position, not a data id; any value outside the list clears the visible
     * selection.
     */
    public void setSelectItem(int selectItem) {
        selectPos = selectItem;
        notifyDataSetChanged();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_check_details, null);

            viewHolder.contentTv = convertView.findViewById(R.id.tv_name);
            viewHolder.iv_selected = convertView.findViewById(R.id.iv_selected);
            viewHolder.line = convertView.findViewById(R.id.line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Read once and reused below to restore the unselected text colour.
        int dataType = mDataList.get(position).getDataType();
        if (dataType == 1) {
            viewHolder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_f567));
            // Views are recycled between header and entry rows, so the text height and centring
            // are set on every bind rather than only when the view is inflated.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getDimensionPixelOffset(R.dimen.sw_30dp));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.contentTv.setLayoutParams(params);
            // Headers show getYear, while entries show getMonthDay in the other branch.
            viewHolder.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).getYear()));
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_999));
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getDimensionPixelOffset(R.dimen.sw_45dp));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.contentTv.setLayoutParams(params);
            viewHolder.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).getMonthDay()));
            viewHolder.line.setVisibility(View.VISIBLE);
        }


        // Runs after the row-type branch: the selected row turns blue, and every other row gets
        // its type's colour back.
        if (position == selectPos) {
            viewHolder.iv_selected.setVisibility(View.VISIBLE);
            viewHolder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_mainblue));
        } else {
            viewHolder.iv_selected.setVisibility(View.GONE);
            viewHolder.contentTv.setTextColor(ContextCompat.getColor(mContext, dataType == 1 ? R.color.text_black : R.color.text_999));
        }

        return convertView;
    }


    static class ViewHolder {
        public TextView contentTv;
        public ImageView iv_selected;
        public View line;
    }
}
