/*
 * Supplies a ListView with rows from DrActivityBean records: issue time, recipe number, amount
 * passed through trimZero, quantity and a delivery label. setData swaps the list reference and
 * getCount reports zero when ListUtils finds the list empty. getView caches the five TextViews in
 * a ViewHolder tag when a row is first inflated.
 */
package io.dcloud.H594625D9.di.http.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.DrActivityBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class DrActivityAdapter extends BaseAdapter  {
	private List<DrActivityBean> mDataList;
	Context mContext;
	LayoutInflater mInflater;

	public void setData(List<DrActivityBean> mDataList) {
		this.mDataList = mDataList;
	}

	public DrActivityAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		// Only a null convertView is inflated; a reused view brings its holder back through
		// getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_activity_records, null);
			holder.tv_01 = (TextView) convertView.findViewById(R.id.tv_01);
			holder.tv_02 = (TextView) convertView.findViewById(R.id.tv_02);
			holder.tv_03 = (TextView) convertView.findViewById(R.id.tv_03);
			holder.tv_04 = (TextView) convertView.findViewById(R.id.tv_04);
			holder.tv_05 = (TextView) convertView.findViewById(R.id.tv_05);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DrActivityBean item = mDataList.get(position);
		if (item != null) {
			// Appending "" turns the field into a String before getNotNullString takes it.
			holder.tv_01.setText(FunctionHelper.getNotNullString(item.getIssue_time() + ""));
			holder.tv_02.setText(FunctionHelper.getNotNullString(item.getRecipe_no()));
			// trimZero formats the amount before getNotNullString is applied.
			holder.tv_03.setText(FunctionHelper.getNotNullString(FunctionHelper.trimZero(item.getAmount())));
			holder.tv_04.setText(FunctionHelper.getNotNullString(item.getQuantity() + ""));
			// Only delivery_status 1 reads 已发货 (shipped). Every other value, 0 included, reads 未发货
			// (not shipped), and both branches set the text so reused rows stay correct.
			if (item.getDelivery_status() == 1) {
				holder.tv_05.setText("已发货");
			} else {
				holder.tv_05.setText("未发货");
			}

		}
		return convertView;
	}


	public static class ViewHolder {

		public TextView tv_01, tv_02, tv_03, tv_04, tv_05;


	}


}
