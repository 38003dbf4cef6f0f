/*
 * Lists groups of remark phrases. Each group row has a title and a nested flexbox RecyclerView of
 * phrase chips. Groups of type 0 also show a flag and an "n/10" count, and only they pass chip
 * long-clicks to the outer ClickListener. Chip taps are passed through for every group.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.CnDrugRemark;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class CnDrugRemarkAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<CnDrugRemark> mDataList;

	ClickListener clickListener;

	public CnDrugRemarkAdapter(Context context, List<CnDrugRemark> mList) {
		mContext = context;
		mDataList = mList;
		mInflater = LayoutInflater.from(context);
	}

	public ClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(ClickListener listener) {
		this.clickListener = listener;
	}

	public interface ClickListener{
		void onClick(String value, String name);
		void onLongClick(View view, String value, String name);
	}

	@Override
	public int getCount() {
		// Handles a null or empty list as zero rows, unlike getView, which expects the list to be
		// present.
		return ListUtils.isEmpty(mDataList)?0:mDataList.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_cndrug_remark, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.tvnum = (TextView) convertView.findViewById(R.id.tvnum);//不能超过10条
			holder.tvflag = (TextView) convertView.findViewById(R.id.tvflag);
			holder.rv_remark = convertView.findViewById(R.id.rv_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CnDrugRemark bean = mDataList.get(position);
		if (bean != null) { // 设置控件数据
			// The flag and the counter are shown only for type 0 groups.
			holder.tvflag.setVisibility(bean.getType()==0?View.VISIBLE:View.GONE);
			holder.tvnum.setVisibility(bean.getType()==0?View.VISIBLE:View.GONE);
			holder.tv.setText(bean.getName());
			int s = 0;
			if (!ListUtils.isEmpty(bean.getAdvices()))
			{
				s = bean.getAdvices().size();//计数
			}
			// For example, a group with 3 advices shows "3/10". Null advices count as 0.
			holder.tvnum.setText(s +"/10");
			// A new inner adapter and layout manager are built on every bind, so a recycled row
			// never keeps the previous group's chips or listener.
			CnDrugRemarkItemsAdapter itemsAdapter = new CnDrugRemarkItemsAdapter(mContext);
			FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext,
					FlexDirection.ROW, FlexWrap.WRAP) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			itemsAdapter.setClickItemListener(new CnDrugRemarkItemsAdapter.ClickItemListener() {
				@Override
				public void onClick(String value, String name) {
					if (clickListener != null)
					clickListener.onClick(value, name);
				}

				@Override
				public void onLongClick(View view, String value, String name) {
					// Long-clicks on chips of groups other than type 0 are dropped here.
					if (clickListener != null && bean.getType()==0)
					clickListener.onLongClick(view, value, name);
				}
			});

			if (bean!=null && !ListUtils.isEmpty(bean.getAdvices())){
				itemsAdapter.setNewData(bean.getAdvices());
				holder.rv_remark.setLayoutManager(flexboxLayoutManager);
				holder.rv_remark.setAdapter(itemsAdapter);
			} else {
				// Clearing the adapter keeps a recycled row from showing the chips of the group it
				// held before.
				holder.rv_remark.setAdapter(null);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		/** 名称 */
		TextView tv, tvnum, tvflag;//tvnum:不能超过10的记数
		private RecyclerView rv_remark;
	}
}
