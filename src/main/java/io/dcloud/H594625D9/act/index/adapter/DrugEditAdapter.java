/*
 * Binds UseInfoData entries to item_title tag views. The entry whose use name equals the string
 * given to setSelectItem is drawn highlighted. A delete icon appears on checked entries with a
 * positive drid, and taps on it go to the DelLister with the entry, the value set through setType,
 * and the position.
 */
package io.dcloud.H594625D9.act.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.UseInfoData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品信息列表
 */
public class DrugEditAdapter extends BaseAdapter {

	Context mContext;
	List<UseInfoData> mDataList;
	LayoutInflater mInflater;
	/**
	 * Empty means no entry is highlighted.
	 */
	private String titleInfo = "";
	/**
	 * Passed back unchanged to DelLister.del; getView does not otherwise read it.
	 */
	int type;

	public void setType(int type) {
		this.type = type;
	}

	private DelLister delLister;

	public void setDelLister(DelLister delLister) {
		this.delLister = delLister;
	}

	public DrugEditAdapter(Context context, List<UseInfoData> list) {
		super();
		mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (list == null) {
			this.mDataList = new ArrayList<UseInfoData>();
		} else {
			this.mDataList = list;
		}
	}

	public void setSelectItem(String content) {
		this.titleInfo = content;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.item_title, null);

			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_name);
			vh.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final UseInfoData itemData = mDataList.get(position);

		// The delete icon shows only when is_check is true and drid is above 0. Every other case
		// hides it, so recycled rows are reset.
		if (itemData.is_check ){
			if(itemData.getDrid()>0){
				vh.iv_del.setVisibility(View.VISIBLE);
			}else{
				vh.iv_del.setVisibility(View.GONE);
			}
		}else{
			vh.iv_del.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(itemData.getUse_name())) {
			// Names longer than 10 characters show the first five, a newline, the next five, then
			// "...". A 12-character name therefore loses its last two characters, while names of
			// 10 or fewer are shown whole.
			if (itemData.getUse_name().length()>10){
				vh.tv_title.setText(FunctionHelper.getNotNullString(itemData.getUse_name().substring(0,5)+"\n"+itemData.getUse_name().substring(5,10)+"..."));
			}else{
				vh.tv_title.setText(itemData.getUse_name());
			}
		} else {
			vh.tv_title.setText("");
		}

		// Highlighting needs an exact, case-sensitive match between the use name and titleInfo. If
		// either is empty, the entry is drawn plain.
		if (StringUtil.isEmpty(titleInfo)|| StringUtil.isEmpty(itemData.getUse_name())||!itemData.getUse_name().equals(titleInfo)) {
			vh.tv_title.setBackgroundResource(R.drawable.bg_box_littlegray);
			vh.tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.text_black));
		} else {
			vh.tv_title.setBackgroundResource(R.drawable.bg_box_shenlan);
			vh.tv_title.setTextColor(Color.WHITE);
		}

		vh.iv_del.setOnClickListener(v -> {
			// The list is read at tap time at the bound position, so the entry reported is
			// whichever one is at that index when the tap happens.
			final UseInfoData data = mDataList.get(position);
			if (delLister != null) {
				delLister.del(data, type, position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_title;
		private ImageView iv_del;
	}

	public interface DelLister{
		void del(UseInfoData data, int type, int position);
	}

}
