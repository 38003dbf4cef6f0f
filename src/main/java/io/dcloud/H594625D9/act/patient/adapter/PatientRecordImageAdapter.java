/*
 * Binds FileData entries to thumbnail cells for a grid; the record card adapter feeds it at most
 * four files. An entry whose URL is "-1" shows ic_case_add, and an empty URL shows alpha_bg. Any
 * other URL is loaded through GlideUtls with rounded corners of 6 and alpha_bg as the fallback
 * drawable.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PatientRecordImageAdapter extends BaseAdapter
{
	private Context mContext;
	private List<FileData> mDataList;
	private LayoutInflater mInflater = null;

	public PatientRecordImageAdapter(Context context, List<FileData> dataList)
	{
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (dataList == null)
		{
			this.mDataList = new ArrayList<FileData>();
		} else
		{
			this.mDataList = dataList;
		}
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
			convertView = mInflater.inflate(R.layout.item_record_new_pic, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The delete icon is hidden on every bind, so no cell shows it, including recycled ones.
		holder.iv_del.setVisibility(View.GONE);

		final FileData itemData = mDataList.get(position);
		// "-1" marks the placeholder item for adding a picture
		if ("-1".equals(itemData.getFileUrl()))
		{
			holder.iv_pic.setImageResource(R.drawable.ic_case_add);
		}else{
			// URLs that StringUtil treats as empty get alpha_bg set directly, with no load
			// started.
			if(StringUtil.isEmpty(itemData.getFileUrl())){
				holder.iv_pic.setImageResource(R.drawable.alpha_bg);
			}else{
				GlideUtls.loadRoundedCorners(mContext, itemData.getFileUrl(),holder.iv_pic,R.drawable.alpha_bg,6);
			}
		}
		return convertView;

	}
	static class ViewHolder
	{
		public ImageView iv_pic;
		public ImageView iv_del;
	}


}
