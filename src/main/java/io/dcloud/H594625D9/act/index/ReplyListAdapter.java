/*
 * Binds EvaluateData rows from ReplyListActivity into list items showing the patient's name and
 * avatar, the comment, the time, a reward badge and a five-star score. The adapter reads the
 * activity's own list, so refreshes appear after notifyDataSetChanged. Each getView call reuses a
 * recycled view through ViewHolder and resets every conditional view before filling it. Taps on
 * the reward text or icon go back to the activity's showRewardDlg with the row's id.
 */
package io.dcloud.H594625D9.act.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.EvaluateData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends BaseAdapter {

	/**
	 * Typed as ReplyListActivity rather than a plain Context so rows can call showRewardDlg on it.
	 */
	ReplyListActivity mContext;
	LayoutInflater mInflater;
	List<EvaluateData> mDataList;

	public ReplyListAdapter(ReplyListActivity context, List<EvaluateData> dataList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		// A null list is replaced by a private empty list that nothing else adds to. Any other
		// list is kept as the same instance the caller passed in.
		if(dataList == null){
			this.mDataList = new ArrayList<EvaluateData>();
		} else{
			this.mDataList = dataList;
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself rather than the EvaluateData; code that needs the row
		// data reads mDataList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Inflating a new row and looking up its views happens only when there is no recycled row;
    	// otherwise the holder stored in the tag is reused.
    	ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_index_newui_reply, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rl_stars = (LinearLayout) convertView.findViewById(R.id.rl_stars);
			holder.iv_star_1  = (ImageView) convertView.findViewById(R.id.iv_star_1);
			holder.iv_star_2  = (ImageView) convertView.findViewById(R.id.iv_star_2);
			holder.iv_star_3  = (ImageView) convertView.findViewById(R.id.iv_star_3);
			holder.iv_star_4  = (ImageView) convertView.findViewById(R.id.iv_star_4);
			holder.iv_star_5  = (ImageView) convertView.findViewById(R.id.iv_star_5);
			holder.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
			holder.iv_reward = (ImageView) convertView.findViewById(R.id.iv_reward);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EvaluateData data = mDataList.get(position);
		// When the entry is null, nothing is rebound, so a recycled row keeps whatever it last
		// displayed.
		if(data!=null) {
			holder.tv_name.setText(FunctionHelper.getNotNullString(data.getPatient_name()));
			
			GlideUtls.glideCirclePic(
	    			mContext, data.getPatient_head(),
	        		holder.iv_logo,
	        		R.drawable.ic_header_default);
			
			// An empty comment hides the content view, so the row collapses instead of leaving a
			// blank gap.
			if (StringUtil.isEmpty(data.getContent())) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(data.getContent());
			}
			
			holder.tv_time.setText(FunctionHelper.getNotNullString(data.getCreatetime()));
			
			// Both reward views are hidden first because a recycled row may still show a previous
			// row's badge; they reappear only for entries whose getIs_zs is true. For example, 20
			// points shows "+20".
			holder.tv_reward.setVisibility(View.GONE);
			holder.iv_reward.setVisibility(View.GONE);
			if (data.getIs_zs()) {
				holder.tv_reward.setVisibility(View.VISIBLE);
				holder.iv_reward.setVisibility(View.VISIBLE);
				holder.tv_reward.setText(FunctionHelper.getNotNullString("+"+data.getZs_points()));
			}
			// Listeners are reattached on every bind so each click uses this row's id rather than
			// the id of the row the view last showed. Hidden reward views get no taps.
			holder.tv_reward.setOnClickListener(v -> {
                mContext.showRewardDlg(data.getId());
            });
			holder.iv_reward.setOnClickListener(v -> {
                mContext.showRewardDlg(data.getId());
            });

			// Scores 1 to 5 light that many stars from the left and darken the rest; for example,
			// 3 gives three light stars and two dark ones. Any other score shows all five dark.
			// Every branch makes the stars visible again, so this GONE never lasts.
			holder.rl_stars.setVisibility(View.GONE);
			switch(data.getScore()){
			case 1:
				holder.rl_stars.setVisibility(View.VISIBLE);
				holder.iv_star_1.setImageResource(R.drawable.lightstark);
				holder.iv_star_2.setImageResource(R.drawable.drakstark);
				holder.iv_star_3.setImageResource(R.drawable.drakstark);
				holder.iv_star_4.setImageResource(R.drawable.drakstark);
				holder.iv_star_5.setImageResource(R.drawable.drakstark);
				break;
			case 2:
				holder.rl_stars.setVisibility(View.VISIBLE);
				holder.iv_star_1.setImageResource(R.drawable.lightstark);
				holder.iv_star_2.setImageResource(R.drawable.lightstark);
				holder.iv_star_3.setImageResource(R.drawable.drakstark);
				holder.iv_star_4.setImageResource(R.drawable.drakstark);
				holder.iv_star_5.setImageResource(R.drawable.drakstark);
				break;
			case 3:
				holder.rl_stars.setVisibility(View.VISIBLE);
				holder.iv_star_1.setImageResource(R.drawable.lightstark);
				holder.iv_star_2.setImageResource(R.drawable.lightstark);
				holder.iv_star_3.setImageResource(R.drawable.lightstark);
				holder.iv_star_4.setImageResource(R.drawable.drakstark);
				holder.iv_star_5.setImageResource(R.drawable.drakstark);
				break;
			case 4:
				holder.rl_stars.setVisibility(View.VISIBLE);
				holder.iv_star_1.setImageResource(R.drawable.lightstark);
				holder.iv_star_2.setImageResource(R.drawable.lightstark);
				holder.iv_star_3.setImageResource(R.drawable.lightstark);
				holder.iv_star_4.setImageResource(R.drawable.lightstark);
				holder.iv_star_5.setImageResource(R.drawable.drakstark);
				break;
			case 5:
				holder.rl_stars.setVisibility(View.VISIBLE);
				holder.iv_star_1.setImageResource(R.drawable.lightstark);
				holder.iv_star_2.setImageResource(R.drawable.lightstark);
				holder.iv_star_3.setImageResource(R.drawable.lightstark);
				holder.iv_star_4.setImageResource(R.drawable.lightstark);
				holder.iv_star_5.setImageResource(R.drawable.lightstark);
				break;
			default:
				holder.rl_stars.setVisibility(View.VISIBLE);
				holder.iv_star_1.setImageResource(R.drawable.drakstark);
				holder.iv_star_2.setImageResource(R.drawable.drakstark);
				holder.iv_star_3.setImageResource(R.drawable.drakstark);
				holder.iv_star_4.setImageResource(R.drawable.drakstark);
				holder.iv_star_5.setImageResource(R.drawable.drakstark);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so later binds of a recycled row skip the findViewById lookups.
	 */
	static class ViewHolder {
        public ImageView iv_logo;
		public TextView tv_name;
		LinearLayout rl_stars;
        public ImageView iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5;
        public TextView tv_content;
        public TextView tv_time;
        public TextView tv_reward;
        public ImageView iv_reward;
	}
}
