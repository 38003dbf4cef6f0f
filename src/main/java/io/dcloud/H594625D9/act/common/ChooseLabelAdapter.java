/*
 * Turns a list of LabelData into rows that show each label's name, its count with a suffix, and a
 * checked or unchecked square. The square depends on whether the label key is in the shared
 * BWApplication.selectLabelHm map. The adapter only reads that map while binding a row, so callers
 * must change the map and then call notifyDataSetChanged to refresh the marks.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseLabelAdapter extends BaseAdapter {
	Context mContext;
	List<LabelData> mDataList;
	LayoutInflater mInflater;

	public ChooseLabelAdapter(Context context,List<LabelData> data) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one, so getCount and getView never touch null. A non-null
		// list is kept by reference, so the caller's later changes appear after
		// notifyDataSetChanged.
		if(data == null){
			mDataList = new ArrayList<>();
		}else{
			mDataList = data;
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the LabelData, so callers must read the item from their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a new row is inflated and has its child views cached in its tag; a reused row takes
		// them back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_label_choolse, null);

			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).getName()));
		holder.tv_num.setText(FunctionHelper.getNotNullString(mDataList.get(position).getCount()+"人"));

		// Both text fields and the icon are set on every bind, so a reused row never keeps values
		// from its earlier position.
		if (BWApplication.selectLabelHm.containsKey(mDataList.get(position).getLabel())) {
			holder.selectIv.setImageResource(R.drawable.sel_fang);
		} else {
			holder.selectIv.setImageResource(R.drawable.unsel_fang);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView contentTv;
		public  TextView tv_num;
		public ImageView selectIv;
	}
}
