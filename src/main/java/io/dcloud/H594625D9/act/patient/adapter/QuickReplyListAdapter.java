/*
 * Lists quick-reply entries for the owning activity, numbering each one by its position. In edit
 * mode a checkbox is shown, and tapping it flips the entry's selected flag in the shared list,
 * calls the activity's refreshBottomUI, and redraws. setEditFlag switches the mode and redraws
 * every row. The adapter stores the caller's list reference, so the activity sees the same
 * selection flags.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.patient.QuickReplyListActivity;
import io.dcloud.H594625D9.presenter.data.ReplyData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyListAdapter extends BaseAdapter {

    QuickReplyListActivity mContext;
	LayoutInflater mInflater;

	/**
	 * Starts false, so rows first appear without checkboxes.
	 */
	private boolean isEditFlag = false;

    List<ReplyData> mDataList;

    public QuickReplyListAdapter(QuickReplyListActivity context, List<ReplyData> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one, avoiding a NullPointerException in getCount.
		if (dataList == null) {
            mDataList = new ArrayList<>();
		} else {
            mDataList = dataList;
		}
	}

	public void setEditFlag(boolean isedit){
        isEditFlag=isedit;
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the index rather than the ReplyData.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i,  View convertView, ViewGroup parent) {
		ViewHolder holder = null;
   		if (convertView == null) {
   			holder = new ViewHolder();
   			convertView = mInflater.inflate(R.layout.item_quick_reply, null);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
   			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
   			convertView.setTag(holder);
   		} else {
   			holder = (ViewHolder) convertView.getTag();
   		}

        final ReplyData data = mDataList.get(i);
        if (data != null) {
            // The number is position plus one. For example, index 0 with content "Hi" shows
            // "1、Hi", so numbering shifts whenever entries are reordered or removed.
            holder.tv_name.setText(FunctionHelper.getNotNullString((i+1)+"、"+data.getContent()));
            if (isEditFlag) {
                holder.iv_selected.setVisibility(View.VISIBLE);
                if(data.isSelected()){
                    holder.iv_selected.setImageResource(R.drawable.cb_check);
                }else{
                    holder.iv_selected.setImageResource(R.drawable.cb_check_un);
                }
                // The listener is rebound on each getView so it refers to this row's current
                // index; the entry is read from mDataList when the click happens.
                holder.iv_selected.setOnClickListener(v -> {
                    mDataList.get(i).setSelected(!mDataList.get(i).isSelected());
                    mContext.refreshBottomUI();
                    notifyDataSetChanged();
                });
            } else {
                // GONE removes the checkbox from layout, so the text uses the full width outside
                // edit mode.
                holder.iv_selected.setVisibility(View.GONE);
            }

        }
        return convertView;
	}

	static class ViewHolder {
        public ImageView iv_selected; //选中
		public TextView tv_name;
	}

}
