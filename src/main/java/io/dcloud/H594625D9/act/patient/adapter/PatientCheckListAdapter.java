/*
 * Shows one row per check type, with its name, its last time, and an unread marker. The marker is
 * visible only when the entry reports unread. The adapter only displays data: it has no click
 * handling and changes no entry.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.ChkTypeData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class PatientCheckListAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;


    List<ChkTypeData> mDataList;

	public PatientCheckListAdapter(Context context, List<ChkTypeData> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one, so the list simply shows no rows.
		if (dataList == null) {
            mDataList = new ArrayList<>();
		} else {
            mDataList = dataList;
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ChkTypeData; the entry must be read from the list
		// by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_patient_check, null);
			holder.tv_name =  convertView.findViewById(R.id.tv_name);
			holder.tv_time =  convertView.findViewById(R.id.tv_time);
			holder.iv_selected =  convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// There is no null check here, so every entry in the list must be non-null.
		final ChkTypeData data = mDataList.get(position);
		
		// getNotNullString wraps both text fields, so a missing name or time is handled by that
		// helper instead of being passed straight to setText.
		holder.tv_name.setText(FunctionHelper.getNotNullString(data.getName()));
		holder.tv_time.setText(FunctionHelper.getNotNullString(data.getLast_time()));
		// Both branches set visibility because rows are recycled; a reused row would otherwise
		// keep the marker shown for an earlier entry.
		if(data.isUnread()){
            holder.iv_selected.setVisibility(View.VISIBLE);
		}else{
            holder.iv_selected.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
        public TextView tv_name;//类型
        public TextView tv_time;//时间
        public ImageView iv_selected; //未读样式
	}

}
