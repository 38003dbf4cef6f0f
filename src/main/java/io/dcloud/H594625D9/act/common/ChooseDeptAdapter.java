/*
 * Adapter for the department column of the picker. It shows each DeptData name and marks the entry
 * whose isCheck is set with a white background and a visible left indicator; other entries get a
 * gray background. It keeps the caller's list by reference, and setSelectItem writes isCheck on
 * those shared beans, so the activity and this adapter see the same selection.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DeptData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeptAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<DeptData> mDataList;

	public ChooseDeptAdapter(Context context , List<DeptData> datas ) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);

		if (datas == null) {
			this.mDataList = new ArrayList<DeptData>();
		}else {
			this.mDataList = datas;
		}
	}
	
	/**
	 * Checks every item whose pkid equals Pkid and clears all the others. A null or empty Pkid
	 * clears every item. An empty list is left alone without a redraw.
	 */
	public void setSelectItem(String Pkid) {
		if ( !ListUtils.isEmpty(mDataList)) {
			for (DeptData dept : mDataList){
				if (dept.getPkid().equals(Pkid) && !TextUtils.isEmpty(Pkid)){
					dept.isCheck=true;
				}else {
					dept.isCheck=false;
				}
			}
			notifyDataSetChanged();
		}

		
	}

	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Returns the position, not the DeptData.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_select_dept2,
					null);
			viewHolder.contentTv = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_left = (TextView) convertView
					.findViewById(R.id.tv_left);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).getName()));
		// Both branches set the background and indicator, so a recycled view never keeps the
		// previous row's look.
		if (mDataList.get(position).isCheck) {
			viewHolder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.blue_36f));
			convertView.setBackgroundColor(Color.WHITE);
			viewHolder.tv_left.setVisibility(View.VISIBLE);
		} else {
			viewHolder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.blue_36f));
			convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.xh_element_bg_light_gray));
			viewHolder.tv_left.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView contentTv;
		public TextView tv_left;
	}

}
