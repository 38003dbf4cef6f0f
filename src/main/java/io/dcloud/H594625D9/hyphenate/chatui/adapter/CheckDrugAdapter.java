/*
 * Feeds a list view with one row per DrugsBean, inflating the drug item layout and reusing rows
 * through a ViewHolder kept in each view's tag. The mode given to setType decides which of the two
 * info lines appear under the drug title. setType does not refresh the list itself, so the mode
 * should be set before the list is shown or followed by a data-set change notification. The
 * adapter reads the caller's list directly rather than a copy.
 */
package io.dcloud.H594625D9.hyphenate.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.DrugsBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckDrugAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<DrugsBean> mDataList;
	private int type; //1显示规格 2显示规格和需求数量 3只显示药名
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 构造器
	 */
	public CheckDrugAdapter(Context con, List<DrugsBean> list) {
		mContext = con;
		mInflater = LayoutInflater.from(con);
		// A null list becomes an empty one, so getCount and getView never dereference null.
		if (list == null) {
			mDataList = new ArrayList<DrugsBean>();
		} else {
			mDataList = list;
		}
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DrugsBean; callers needing the bean must read it
		// from the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are recycled, so every view below is set on each call; a holder is built only for a
		// freshly inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.item_chatmsg_drug, null);
			holder.tv_name=convertView.findViewById(R.id.tv_name);
			holder.tv_info_1=convertView.findViewById(R.id.tv_info_1);
			holder.tv_info_2=convertView.findViewById(R.id.tv_info_2);
			holder.line=convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DrugsBean drugsBean = mDataList.get(position);
		// The divider is hidden only on the first row, e.g. rows 0, 1 and 2 show it on rows 1 and
		// 2.
		if (position==0){
			holder.line.setVisibility(View.INVISIBLE);
		}else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// With a common name the title joins both names with a space, e.g. drug "A" and common "B"
		// give "A B"; otherwise it shows the drug name alone.
		if (!StringUtil.isEmpty(drugsBean.getCommoname())){
			holder.tv_name.setText
					(FunctionHelper.getNotNullString(drugsBean.getDrugName())+" "+drugsBean.getCommoname());
		}else {
			holder.tv_name.setText(drugsBean.getDrugName());
		}

		if (!StringUtil.isEmpty(drugsBean.getStandard())){
			holder.tv_info_1.setText(drugsBean.getStandard());
		}else{
			// Clearing the text keeps a recycled row from showing the previous drug's
			// specification.
			holder.tv_info_1.setText("");
		}
		// Any mode outside 1 to 3, including the default 0, leaves both info lines as inflated or
		// as last set on a recycled row.
		if (type==1){
			//显示规格
			holder.tv_info_1.setVisibility(View.VISIBLE);
			holder.tv_info_2.setVisibility(View.GONE);
		}else if (type==2){
			//显示规格和需求数量
			holder.tv_info_1.setVisibility(View.VISIBLE);
			holder.tv_info_2.setVisibility(View.VISIBLE);
			holder.tv_info_2.setText("需求数量：X"+
					FunctionHelper.trimZero(drugsBean.getQty()));
		}else if (type==3){
			//只显示药名
			holder.tv_info_1.setVisibility(View.GONE);
			holder.tv_info_2.setVisibility(View.GONE);
			// Mode 3 replaces the combined title with the bare drug name, but only when that name
			// is non-empty; otherwise the title set above stays.
			if (!StringUtil.isEmpty(drugsBean.getDrugName())){
				holder.tv_name.setText(drugsBean.getDrugName());
			}
		}

		return convertView;
	}
	
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_info_1;
		public TextView tv_info_2;
		public View line;
	}
}
