/*
 * Shows each herbal medicine pick as one grid cell of text. The caller's list is kept by
 * reference, and a null list becomes empty. Rows are recycled through a ViewHolder, and getItem
 * returns the position rather than the bean.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;

import java.util.ArrayList;
import java.util.List;

public class ChinaGvDrugAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<ChinaMedicineBean> mDataList;

	public ChinaGvDrugAdapter(Context context, List<ChinaMedicineBean> mList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (mList == null) {
			mDataList = new ArrayList<ChinaMedicineBean>();
		} else {
			mDataList = mList;
		}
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gv_chinesedrug, null);
			holder.tv = convertView.findViewById(R.id.tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChinaMedicineBean bean = mDataList.get(position);
		if (bean != null) { // 设置控件数据
			// The parts are joined with no separators. For example, a name of "A", a quantity of
			// 10 and a unit of "g" read "A10g".
			holder.tv.setText(bean.getMedicineName()+bean.getQuantity()+bean.getDosageUnit());
		}
		return convertView;
	}

	static class ViewHolder {
		/** 名称 */
		public TextView tv;
	}

}
