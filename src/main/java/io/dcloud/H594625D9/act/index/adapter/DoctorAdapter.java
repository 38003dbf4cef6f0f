/*
 * Binds DoctorData items to item_doctor rows showing the name, a round avatar, the title and
 * department on one line, and the hospital. Rows are recycled through a ViewHolder stored as the
 * view tag. A null list becomes an empty one; any other list is used directly.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.DoctorData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生信息列表
 */
public class DoctorAdapter extends BaseAdapter {

	Context mContext;
	List<DoctorData> mDataList;
	LayoutInflater mInflater;

	public DoctorAdapter(Context context, List<DoctorData> list) {
		super();
		mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (list == null) {
			this.mDataList = new ArrayList<DoctorData>();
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
		// Returns the position itself, not the DoctorData.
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
			convertView = mInflater.inflate(R.layout.item_doctor, null);

			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			vh.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			vh.tv_group_1 = (TextView) convertView.findViewById(R.id.tv_group_1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final DoctorData itemData = mDataList.get(position);
		vh.tv_name.setText(FunctionHelper.getNotNullString(itemData.getName()));
		// GlideUtls loads the header into the avatar as a circle, with ic_header_default passed as
		// the default drawable.
		GlideUtls.glideCirclePic(mContext, itemData.getHeader(), vh.iv_logo,R.drawable.ic_header_default);
		// Title and department are joined by three spaces, and each goes through getNotNullString,
		// so either side can be missing without breaking the line.
		vh.tv_info.setText(FunctionHelper.getNotNullString(itemData.getTitle()) + "   " + FunctionHelper.getNotNullString(itemData.getDeptName()));
		vh.tv_group_1.setText(FunctionHelper.getNotNullString(itemData.getHospital()));
		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_logo;
		public TextView tv_name;
		public TextView tv_info;
		public TextView tv_group_1;
	}
}
