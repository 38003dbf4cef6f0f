/*
 * Lists quick-reply entries for the owning activity. Each row shows the entry's content, and while
 * edit mode is on it also shows a checkbox and a sort handle. The adapter keeps a reference to the
 * list it was given, so selection flags toggled here are the same objects the activity reads.
 * Tapping a checkbox flips that entry's selected flag, calls the activity's refreshBottomUI, and
 * then redraws the list. setEditFlag switches the mode and redraws every row.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.patient.NewQuickReplyListActivity;
import io.dcloud.H594625D9.presenter.data.ReplyData;
import io.dcloud.H594625D9.utils.FunctionHelper;

import java.util.ArrayList;
import java.util.List;

public class NewQuickReplyListAdapter extends BaseAdapter {

    NewQuickReplyListActivity mContext;
    LayoutInflater mInflater;

    /**
     * Starts false, so rows first appear as plain text with no checkbox or sort handle.
     */
    private boolean isEditFlag = false;

    List<ReplyData> mDataList;

    public NewQuickReplyListAdapter(NewQuickReplyListActivity context, List<ReplyData> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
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
        // Returns the position index, not the ReplyData; callers that need the entry must index
        // mDataList themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i,  View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is stored in the row's tag, so a recycled row skips inflation and the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_newquick_reply, null);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.sort = (ImageView) convertView.findViewById(R.id.sort);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReplyData data = mDataList.get(i);
        // A null entry skips all binding for that row.
        if (data != null) {
            holder.tv_name.setText(FunctionHelper.getNotNullString(data.getContent()));
            if (isEditFlag) {
                holder.iv_selected.setVisibility(View.VISIBLE);
                holder.sort.setVisibility(View.VISIBLE);
                if(data.isSelected()){
                    holder.iv_selected.setImageResource(R.drawable.cb_check);
                }else{
                    holder.iv_selected.setImageResource(R.drawable.cb_check_un);
                }
                // The listener is set again on every bind so it captures the row's current
                // position; the entry is looked up by that index when the click happens.
                holder.iv_selected.setOnClickListener(v -> {
                    mDataList.get(i).setSelected(!mDataList.get(i).isSelected());
                    mContext.refreshBottomUI();
                    notifyDataSetChanged();
                });
            } else {
                // GONE instead of INVISIBLE, so the text takes the freed width when not editing.
                holder.iv_selected.setVisibility(View.GONE);
                holder.sort.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView iv_selected; //选中
        public ImageView sort; //排序
        public TextView tv_name;
    }

}
