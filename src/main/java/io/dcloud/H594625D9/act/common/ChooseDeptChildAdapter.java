/*
 * Adapter for the sub-department column of the picker. It lists each DeptChildData name and shows
 * a check image only on entries whose isCheck is set. It shares the caller's list by reference, so
 * the activity refills that list and this adapter only redraws it. setSelectItem writes the
 * selection into those shared beans.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DeptChildData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeptChildAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<DeptChildData> mDataList;

	public ChooseDeptChildAdapter(Context context , List<DeptChildData> datas ) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);

		if (datas == null) {
			this.mDataList = new ArrayList<DeptChildData>();
		}else {
			this.mDataList = datas;
		}
	}
	
	/**
	 * Checks every child whose pkid equals Pkid and clears the rest. A null or empty Pkid clears
	 * all. An empty list causes no redraw.
	 */
	public void setSelectItem(String Pkid) {

		if ( !ListUtils.isEmpty(mDataList)) {
			for (DeptChildData dept : mDataList){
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
	 * Returns the position, not the DeptChildData.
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
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.iv_selected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_name.setText(FunctionHelper.getNotNullString(mDataList.get(position)
				.getName()));

		// Visibility is set in both branches, so a recycled view does not keep a stale check
		// image.
		if (mDataList.get(position).isCheck) {
			viewHolder.iv_selected.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_name;
		public ImageView iv_selected;
	}

}
