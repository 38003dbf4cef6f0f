/*
 * Turns a list of LabelData into single-choice filter rows. Only the row whose position equals
 * selectPos gets a visible tick, blue text and a tinted background. The highlight follows the
 * index, not the label, so the caller must set it again if the list order changes. setSelectItem
 * stores the index and refreshes the rows itself.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class ChoosePatientLabelAdapter extends BaseAdapter {
	Context mContext;
	List<LabelData> mDataList;
	LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem gets a valid index.
	 */
	private int selectPos = -1;

	public ChoosePatientLabelAdapter(Context context, List<LabelData> data) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one; a non-null list is kept by reference, so the caller's
		// later changes appear on refresh.
		if(data == null){
			mDataList = new ArrayList<>();
		}else{
			mDataList = data;
		}
	}
    //设置选中位置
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a new row is inflated and has its views cached in its tag; a reused row takes them
		// back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_select_dept, null);

			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selected);
			holder.line=(RelativeLayout)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contentTv.setText(FunctionHelper.getNotNullString(mDataList.get(position).getName()));
		// Both branches set all three styles, so a reused row that was highlighted goes back to
		// the plain look when it is bound to another position.
		if (position==selectPos){
			holder.selectIv.setVisibility(View.VISIBLE);
			holder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_mainblue));
			holder.line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_f567));

		}else {
			holder.selectIv.setVisibility(View.GONE);
			holder.contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
			holder.line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

		}


		return convertView;
	}

	static class ViewHolder {
		public TextView contentTv;
		public ImageView selectIv;
		public RelativeLayout line;
	}
}
