/*
 * Supplies a ListView with rows built from CashHisyoryBean.ItemsBean entries: time, cash point,
 * arrival point trimmed by FunctionHelper.trimZero, arrival time and a bracketed, coloured status.
 * setData only swaps the list reference, so the caller must refresh the list view afterwards.
 * getView reuses inflated rows through a ViewHolder kept in the view's tag.
 */
package io.dcloud.H594625D9.di.http.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.CashHisyoryBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class CashHisyoryAdapter extends BaseAdapter  {
	private List<CashHisyoryBean.ItemsBean> mDataList;
	Context mContext;
	LayoutInflater mInflater;

	public void setData(List<CashHisyoryBean.ItemsBean> mDataList) {
		this.mDataList = mDataList;
	}

	public CashHisyoryAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// When ListUtils.isEmpty reports the list empty, the list view asks for no rows, so
		// getView is never called for it.
		if (ListUtils.isEmpty(mDataList)) {
			return 0;
		}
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
		ViewHolder holder;
		// On a row's first use the layout is inflated and its five TextViews are cached in a
		// ViewHolder stored as the tag. Recycled rows read the holder back and skip the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_drawcashhis, null);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.tv_mid = (TextView) convertView.findViewById(R.id.tv_mid);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			holder.tvstate = (TextView) convertView.findViewById(R.id.tvstate);
			holder.tv_rr = (TextView) convertView.findViewById(R.id.tv_rr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashHisyoryBean.ItemsBean item = mDataList.get(position);
		if (item != null) {
			holder.tv_left.setText(item.getCashTime());
			holder.tv_mid.setText(FunctionHelper.getNotNullString(item.getCashPoint() + ""));
			holder.tv_right.setText(FunctionHelper.trimZero(item.getArrival_point()));
			holder.tv_rr.setText(FunctionHelper.getNotNullString(item.getArrival_time()));
			// The status is wrapped in brackets, so "abc" shows as "(abc)".
			holder.tvstate.setText(FunctionHelper.getNotNullString("(" + item.getStatus() + ")"));
			// The colour is chosen by substring: a status containing 已打款 (paid out) gets the first
			// colour, one containing 不通过 (not approved) the second, and anything else the third.
			// Every branch sets a colour, so a recycled row never keeps an earlier row's colour.
			if (item.getStatus().contains("已打款")) {
				holder.tvstate.setTextColor(Color.parseColor("#59BE25"));
			} else if (item.getStatus().contains("不通过")) {
				holder.tvstate.setTextColor(Color.parseColor("#F94336"));
			} else {
				holder.tvstate.setTextColor(Color.parseColor("#FF8F00"));
			}


		}
		return convertView;
	}


	public static class ViewHolder {

		public TextView tv_left, tv_mid, tv_right, tvstate, tv_rr;


	}


}
