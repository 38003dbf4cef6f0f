/*
 * Shows hospital names in one row layout and puts a check icon on the single row whose index
 * equals selectPos. It keeps the caller's list by reference, so changes made in the activity show
 * up after notifyDataSetChanged; a null list is replaced by an empty one.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.HospitalData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseHospitalAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<HospitalData> mDataList;

	public ChooseHospitalAdapter(Context c, List<HospitalData> list) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		if(list==null){
			mDataList=new ArrayList<HospitalData>();
		}else{
			mDataList=list;
		}
	}

	
	/**
	 * -1 means no row is checked. setSelectItem redraws at once, so the check mark moves without
	 * another call.
	 */
	private int selectPos=-1;

	public void setSelectItem(int selectItem) {
		this.selectPos = selectItem;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the HospitalData, so callers read rows from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New row views get a ViewHolder in their tag. Recycled views reuse it, and both fields
		// are reset on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_select_hospital, null);
			
			holder.contentTv = (TextView)convertView.findViewById(R.id.tv_name);
			holder.selectIv = (ImageView)convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).getName()));
		
		
		if (position == selectPos) {
			holder.selectIv.setVisibility(View.VISIBLE);
		}else{
			holder.selectIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView contentTv;
		public ImageView selectIv;
	}

}
