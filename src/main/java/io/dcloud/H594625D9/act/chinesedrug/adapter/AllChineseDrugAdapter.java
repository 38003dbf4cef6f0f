/*
 * Binds herbal medicine beans to list rows with name, producer, optional changed-spec text, an
 * out-of-stock marker, a substitute link and an add button. Row taps go back through AddListner:
 * the add button reports the row position, and the substitute row reports the position together
 * with the bean's substitutes. A disabled value of 0 means the medicine is usable, and any other
 * value greys out the name and shows the out-of-stock and substitute area.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AllChineseDrugAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<ChinaMedicineBean> mDataList;

	/**
	 * Keeps the caller's list itself rather than a copy, so the caller's later edits show after
	 * notifyDataSetChanged. A null list becomes an empty one.
	 */
	public AllChineseDrugAdapter(Context context, List<ChinaMedicineBean> mList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (mList == null) {
			mDataList = new ArrayList<ChinaMedicineBean>();
		} else {
			mDataList = mList;
		}
	}

	public void setAddListner(AddListner addListner) {
		this.addListner = addListner;
	}

	/**
	 * May stay null, and each click checks for that before calling it.
	 */
	AddListner addListner;

	public interface AddListner {
		public void add(int p);
		public void replace(int position, List<ChinaMedicineBean> mlist);

	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Returns the position, not the bean. Callers must index the data list themselves.
	 */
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
			convertView = mInflater.inflate(R.layout.item_all_cndrug, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv_factory = (TextView) convertView.findViewById(R.id.tv_factory);
			holder.rladd = (RelativeLayout) convertView.findViewById(R.id.rladd);
			holder.ivadd = (ImageView) convertView.findViewById(R.id.ivadd);
			holder.line_replace = (LinearLayout) convertView.findViewById(R.id.line_replace);
			holder.tv_nostock = (TextView) convertView.findViewById(R.id.tv_nostock);
			holder.tv_replace = (TextView) convertView.findViewById(R.id.tv_replace);
			holder.iv_replace = (ImageView) convertView.findViewById(R.id.iv_replace);
			holder.changeunitinfo = (TextView) convertView.findViewById(R.id.changeunitinfo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChinaMedicineBean bean = mDataList.get(position);
		if (bean != null) { // 设置控件数据
			holder.tv1.setText(bean.getMedicineName());
			holder.tv_factory.setText(bean.getProducer());
			// Only 0 counts as enabled for colour and visibility. The substitute check below tests
			// for exactly 1.
			holder.tv1.setTextColor(bean.getDisabled() == 0 ?
					ContextCompat.getColor(mContext, R.color.text_black) : ContextCompat.getColor(mContext, R.color.text_ccc));
			holder.line_replace.setVisibility(bean.getDisabled() == 0 ? View.GONE : View.VISIBLE);
			holder.tv_nostock.setVisibility(bean.getDisabled() == 0 ? View.GONE : View.VISIBLE);

			//如果有变化的规格则显示
			if (StringUtil.isEmpty(bean.getStandard()) || bean.getStandard().trim().equals("")){
				holder.changeunitinfo.setVisibility(View.GONE);
			}else {
				holder.changeunitinfo.setVisibility(View.VISIBLE);
				holder.changeunitinfo.setText(bean.getStandard());
			}

			//是否有代替药品
			if (bean.getDisabled() == 1 && !ListUtils.isEmpty(bean.getReplaces())){
				holder.iv_replace.setVisibility(View.VISIBLE);
				holder.tv_replace.setText("替代药");
				holder.tv_replace.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
				holder.line_replace.setEnabled(true);
			}else {
				holder.iv_replace.setVisibility(View.GONE);
				holder.tv_replace.setText("无替代药");
				holder.tv_replace.setTextColor(ContextCompat.getColor(mContext, R.color.text_ccc));
				holder.line_replace.setEnabled(false);
			}

			final int p = position;
			// Listeners are reattached on every bind because row views are recycled. A listener
			// left from an earlier row would report the wrong position.
			holder.line_replace.setOnClickListener(v -> {
				if (addListner != null)
				 addListner.replace(p, bean.getReplaces());
			});
			holder.rladd.setOnClickListener(v -> {
				if (addListner != null)
				 addListner.add(p);
			});

			// The add button is locked once the bean is marked selected, or when the medicine is
			// unavailable.
			if (bean.getDisabled() == 1 || bean.isSelect()) {
				holder.ivadd.setBackgroundResource(R.drawable.addselect);
				holder.rladd.setEnabled(false);
			} else {
				holder.ivadd.setBackgroundResource(R.drawable.addunselect);
				holder.rladd.setEnabled(true);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		/** 名称 */
		public TextView tv1,tv_factory,tv_nostock,tv_replace,changeunitinfo;
		public RelativeLayout rladd;
		public ImageView ivadd, iv_replace;
		public LinearLayout line_replace;
	}
}
