/*
 * Binds a list of SaleInfoData into rows of three text columns: saler name, sale count and sale
 * money. The list passed in is kept by reference, not copied, so changes the caller makes to it
 * appear after notifyDataSetChanged. A null list is replaced by an empty one, which gives zero
 * rows. Rows are recycled through a ViewHolder kept as each view's tag.
 */
package io.dcloud.H594625D9.act.index.circle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.SaleInfoData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class CircleDoctorAdapter extends BaseAdapter{
	Activity mContext;
	LayoutInflater mInflater;
	List<SaleInfoData> mDataList;

	public CircleDoctorAdapter(Activity context, List<SaleInfoData> DataList){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Falling back to an empty list lets getCount return 0 instead of failing on null.
		if (DataList == null) {
			mDataList = new ArrayList<SaleInfoData>();
		} else {
			mDataList = DataList;
		}
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. Its three TextViews are then
		// looked up once and cached in the tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_circle_doctor, null);
			 holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			 holder.tv_mid = (TextView) convertView.findViewById(R.id.tv_mid);
			 holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			 convertView.setTag(holder);
		 } else
			 holder = (ViewHolder) convertView.getTag();
		 SaleInfoData data = mDataList.get(position);
		 // Each text goes through getNotNullString, so a null field shows as that helper's
		 // fallback text instead of failing.
		 if (data != null) {
			 holder.tv_left.setText(FunctionHelper.getNotNullString(data.getSalerName()));
			 holder.tv_mid.setText(FunctionHelper.getNotNullString(data.getSaleNum()));
			 // The null guard runs on the money before the three spaces are appended.
			 holder.tv_right.setText(FunctionHelper.getNotNullString(data.getSaleMoney())+"   ");
		 }
		 return convertView;
	}

	 /**
	  * Caches the three column views of one inflated row and travels with that row as its tag.
	  */
	 static class ViewHolder {
		 public TextView tv_left,tv_mid,tv_right;
	}
}
