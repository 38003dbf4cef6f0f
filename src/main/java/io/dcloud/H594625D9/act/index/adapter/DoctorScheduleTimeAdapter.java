/*
 * Binds DrScheduleData items to the single text view of item_pop_chatdoctor_time rows. The item
 * type chooses what the text shows and its color. A null list becomes an empty list; any other
 * list is used by reference. getItem returns the position, not the data.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DrScheduleData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class DoctorScheduleTimeAdapter extends BaseAdapter {

	Activity mContext;
	List<DrScheduleData> mDataList;
	LayoutInflater mInflater;

	public DoctorScheduleTimeAdapter(Activity context, List<DrScheduleData> list) {
		super();
		mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (list == null) {
			this.mDataList = new ArrayList<DrScheduleData>();
		} else {
			this.mDataList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pop_chatdoctor_time, null);

			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final DrScheduleData itemData = mDataList.get(position);
		// Item type 0 shows the location in plain black. Every other type shows the week and week
		// info separated by two spaces, in text_black. Both branches set the color, so a recycled
		// row never keeps the other type's color.
		if(itemData.getItemType()==0){
			vh.tv_name.setText(FunctionHelper.getNotNullString(itemData.getLocation()));
			vh.tv_name.setTextColor(Color.BLACK);
		}else{
			vh.tv_name.setText(FunctionHelper.getNotNullString(itemData.getWeek())+"  "+FunctionHelper.getNotNullString(itemData.getWeekInfo()));
			vh.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
		}

		return convertView;
	}

	/**
	 * Only tv_name is bound by getView.
	 */
	static class ViewHolder {
		public ImageView iv_logo;
		public TextView tv_company;
		public TextView tv_price;
		public TextView tv_name;
		public TextView tv_collect;
		public TextView tv_info;
	}

}
