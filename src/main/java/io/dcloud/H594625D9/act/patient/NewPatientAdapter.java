/*
 * Feeds a list widget with PatientData rows of two kinds. Rows whose data type is 0 are section
 * headers, and each shows its initials followed by "年" only if it is the first row with those
 * initials. Every other row shows a patient's age, gender icon, added date, name and avatar.
 * getView asks getPositionForSection whether a header is first, and that method scans the same
 * list the adapter renders. The list passed in is kept by reference, and null becomes an empty
 * list.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewPatientAdapter extends BaseAdapter
{
	private Activity mContext;
	private List<PatientData> mDataList;
	private LayoutInflater mInflater = null;
	private int selectPos = -1;

	public NewPatientAdapter(Activity context, List<PatientData> dataList)
	{
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (dataList == null)
		{
			this.mDataList = new ArrayList<PatientData>();
		} else
		{
			this.mDataList = dataList;
		}
	}

	public void setSelectItem(int selectPos)
	{
		this.selectPos = selectPos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	/**
	 * Returns the position itself as a boxed Integer, so callers get an index back rather than the
	 * PatientData record.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each row's child views are looked up once and cached in a ViewHolder stored as the
		// view's tag, and a recycled convertView reuses that holder.
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_patient_new, null);
			holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.iv_logo = (ImageView)convertView.findViewById(R.id.iv_logo);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final PatientData item = mDataList.get(position);
		if (item != null)
		{
			if(item.isUnread()) {
				holder.iv_dot.setVisibility(View.VISIBLE);
			}else{
				holder.iv_dot.setVisibility(View.GONE);
			}
			// Type 0 marks a header row, so the patient block is hidden and only the sort label
			// may show.
			if(item.getDataType() == 0){
				holder.rl_item.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(item.getInitils())) {
					// For example, if rows 3 and 4 both have initials X, getPositionForSection
					// returns 3, so row 3 shows "X年" and row 4 hides the label.
					if (position == getPositionForSection(item.getInitils())) {
						holder.tv_sort.setVisibility(View.VISIBLE);
						holder.tv_sort.setText(item.getInitils()+"年");

					} else {
						holder.tv_sort.setVisibility(View.GONE);
					}
				} else {
					holder.tv_sort.setVisibility(View.GONE);
				}
			}else{
				// Patient rows hide the sort label explicitly because they may reuse a view that
				// was last bound as a header.
				holder.tv_sort.setVisibility(View.GONE);
				holder.rl_item.setVisibility(View.VISIBLE);
				holder.tv_age.setText(item.getAge()+"岁");

				// Null, empty or blank gender hides the icon; exactly "男" picks h_man, and any
				// other text picks h_women.
				if(item.getGender() == null || TextUtils.isEmpty(item.getGender().trim())){
					holder.iv_sex.setVisibility(View.GONE);
				}else{
					holder.iv_sex.setVisibility(View.VISIBLE);
					if(item.getGender().equals("男")){
						holder.iv_sex.setImageResource(R.drawable.h_man);
					}else{
						holder.iv_sex.setImageResource(R.drawable.h_women);
					}
				}

				if (!StringUtil.isEmpty(item.getCreatetime())) {
					holder.tv_info.setVisibility(View.VISIBLE);
					holder.tv_info.setText("添加于："+ DateUtil.formateString2Date2(""+item.getCreatetime()));
				} else {
					holder.tv_info.setVisibility(View.GONE);
				}

				// Concatenating with "" turns a null name into the text "null" instead of passing
				// null to setText.
				holder.tv_name.setText(""+item.getPatient_name());
				GlideUtls.loadRoundedCorners(mContext, R.drawable.ic_header_default,item.getHead(),holder.iv_logo, 6);
			}
		}
		return convertView;
	}

	/**
	 * Does a linear scan for the first index whose initials equal strInitial ignoring case, or
	 * returns -1 if none match. strInitial must not be null, and each header row costs one full
	 * scan.
	 */
	public int getPositionForSection(String strInitial) {
		for (int i = 0; i < getCount(); i++) {
			if (strInitial.equalsIgnoreCase(mDataList.get(i).getInitils())) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder
	{
		public ImageView iv_sex;
		public TextView tv_sort;
		public RelativeLayout rl_item;
		public TextView tv_name;
		public TextView tv_age;
		public TextView tv_info;
		public ImageView iv_logo;
		public TextView tv_label;
		public ImageView iv_dot;

	}

}
