/*
 * Renders a patient's record timeline in which each PatientRecordData is either a month header
 * (item type 0) or a record card. A card shows day and time, a source tag set by getType,
 * hospital, department and doctor, the content text, and at most four file thumbnails in a nested
 * GridView backed by PatientRecordImageAdapter. Card height is computed by hand from the content
 * length and whether files exist, so getView resizes the left block on each bind. Tapping a
 * thumbnail opens ImageViewActivity with every file URL, and tapping a card passes its record to
 * the ItemLister given to setLister.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.presenter.data.PatientRecordData;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PatientDetailRecordAdapter extends BaseAdapter
{
	private Context mContext;
	private List<PatientRecordData> mDataList;
	private LayoutInflater mInflater = null;
	private String patientId;

	public PatientDetailRecordAdapter(Context context, List<PatientRecordData> dataList,String patientId)
	{
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (dataList == null)
		{
			this.mDataList = new ArrayList<PatientRecordData>();
		} else
		{
			this.mDataList = dataList;
		}
		this.patientId = patientId;
	}


	@Override
	public int getCount()
	{
		return mDataList.size();
	}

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
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_patient_record, null);
			holder.tv_date_year = (TextView) convertView.findViewById(R.id.tv_date_year);
			holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_left);
			holder.view_date_year = convertView.findViewById(R.id.view_date_year);
			holder.tv_date_day = (TextView) convertView.findViewById(R.id.tv_date_day);
			holder.tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.gv_items = (GridView) convertView.findViewById(R.id.gv_items);
			holder.line = convertView.findViewById(R.id.line);
			holder.line_1 = convertView.findViewById(R.id.line_1);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final PatientRecordData itemData = mDataList.get(position);

		// Item type 0 is a month header, and any other value is drawn as a record card.
		int type = itemData.getItemType();
		if(type==0){
			holder.rl_left.setVisibility(View.GONE);
			holder.view_date_year.setVisibility(View.VISIBLE);
			holder.tv_date_year.setText(""+itemData.getYear_month());
			// Clears the listener so that a recycled card view now used as a header stops
			// reporting clicks.
			convertView.setOnClickListener(null);
		}else{
			holder.rl_left.setVisibility(View.VISIBLE);
			holder.view_date_year.setVisibility(View.GONE);
			holder.tv_date_day.setText(""+itemData.getRcd_time_d());

			holder.tv_date_time.setText(""+itemData.getRcd_time_hm());

			// The arrow is set visible on every bind because type 2 hides it and views are
			// recycled.
			holder.iv_arrow.setVisibility(View.VISIBLE);
			// Types 0 and 1 hide the edit icon and show a read-only tag. Type 2 shows the edit
			// icon and hides the arrow. Other values leave the tag and edit icon as they were last
			// set.
			switch(itemData.getType()){
				case 0:
					holder.iv_edit.setVisibility(View.GONE);
					holder.tv_type.setVisibility(View.VISIBLE);
					holder.tv_type.setText("患者上传");
					holder.tv_type.setTextColor(ContextCompat.getColor(mContext,
							R.color.xh_element_auxiliary_color_yellow));
					holder.tv_type.setBackgroundResource(R.drawable.hd_type_bg_03);
					break;

				case 1:
					holder.iv_edit.setVisibility(View.GONE);
					holder.tv_type.setVisibility(View.VISIBLE);
					holder.tv_type.setText("系统保存处方");
					holder.tv_type.setTextColor(ContextCompat.getColor(mContext,
							R.color.xh_element_txt_red));
					holder.tv_type.setBackgroundResource(R.drawable.hd_type_bg_01);
					break;

				case 2:
					holder.tv_type.setText("医生上传");
					holder.tv_type.setTextColor(ContextCompat.getColor(mContext,
							R.color.xh_element_txt_blue));
					holder.tv_type.setBackgroundResource(R.drawable.hd_type_bg_02);
					holder.iv_edit.setVisibility(View.VISIBLE);
					holder.tv_type.setVisibility(View.VISIBLE);
					holder.iv_arrow.setVisibility(View.GONE);
					break;

				default:
					break;
			}

			holder.tv_hospital.setText(""+ itemData.getHospital_name());
			holder.tv_dept.setText(""+itemData.getCust_name());
			holder.tv_doctor.setText(""+itemData.getDoctor_name());
			// Rough line count of the content, assuming 17 characters per line
			int lines = 0;
			// The text is cleared first so that a recycled card whose record has empty content
			// shows no leftover text.
			holder.tv_content.setText("");
			if(!StringUtil.isEmpty(itemData.getContent())){
				holder.tv_content.setText(""+itemData.getContent());
				// This is integer division, so 40 characters give 2 lines, while fewer than 34
				// give 0 or 1 and add no height below.
				lines = itemData.getContent().length()/17;
			}
			int height = 0;
			// The grid is hidden by default so that recycled views of records without files show
			// no old thumbnails.
			holder.gv_items.setVisibility(View.GONE);
			if(!ListUtils.isEmpty(itemData.getFileList())){
				holder.gv_items.setVisibility(View.VISIBLE);
				List<FileData> picList = new ArrayList<>();
				// subList(0,4) keeps the first four files for display.
				if(itemData.getFileList().size()>4){
					picList.addAll(itemData.getFileList().subList(0,4));
				}else{
					picList.addAll(itemData.getFileList());
				}
				// The base height is sw_188dp with files and sw_140dp without.
				height = mContext.getResources().getDimensionPixelOffset(R.dimen.sw_188dp);
				PatientRecordImageAdapter mAdapter = new PatientRecordImageAdapter(mContext,picList);
				holder.gv_items.setAdapter(mAdapter);
				holder.gv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// Builds the URL array from the full file list, not only the four shown.
						// Because the shown files are its first four, the tapped grid index i
						// points at the same file in the viewer.
						String[] list = new String[itemData.getFileList().size()];
						for(int j = 0;j<itemData.getFileList().size();j++){
							list[j] =  itemData.getFileList().get(j).getFileUrl();
						}
						Intent intent = new Intent(mContext, ImageViewActivity.class);
						intent.putExtra("imgs", list);
						intent.putExtra("pos",i);
						mContext.startActivity(intent);
					}
				});
			}else{
				height = mContext.getResources().getDimensionPixelOffset(R.dimen.sw_140dp);
			}



			holder.tv_content.measure(0,0);
			if (lines > 1) {
				height += (lines * mContext.getResources().getDimensionPixelOffset(R.dimen.sw_15dp));
			}
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			holder.rl_left.setLayoutParams(para);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads the list by position when the tap happens instead of using the
					// captured itemData, so the list must still hold that index then.
					PatientRecordData data = mDataList.get(position);
					if (lister != null) {
						lister.onclick(data);
					}
				}
			});
		}
		return convertView;
	}
	static class ViewHolder
	{
		public TextView tv_date_year;
		public RelativeLayout rl_left;
		public View view_date_year;
		public TextView tv_date_day;
		public TextView tv_date_time;
		public TextView tv_type;
		public TextView tv_hospital;
		public TextView tv_dept;
		public TextView tv_doctor;
		public TextView tv_content;
		public ImageView iv_edit;
		public ImageView iv_arrow;
		public View line;

		public GridView gv_items;
		public View line_1;
	}

	/**
	 * Stays null until setLister is called, and card taps are ignored while it is null.
	 */
	private ItemLister lister;
	public interface ItemLister{
		public void onclick(PatientRecordData data);
	}
	public void setLister(ItemLister itemLister){
		this.lister = itemLister;
	}
}
