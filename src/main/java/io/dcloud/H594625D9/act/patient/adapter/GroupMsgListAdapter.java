/*
 * Binds each NoticeData into a group-message row showing a recipient-scope label, the content and
 * the creation time. The label's text and color are chosen from recive_type, and the other two
 * fields are copied straight from the data object.
 */
package io.dcloud.H594625D9.act.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.NoticeData;

import java.util.ArrayList;
import java.util.List;

public class GroupMsgListAdapter extends BaseAdapter {
    Context mContext;
    List<NoticeData> mDataList;
    LayoutInflater mInflater;

    public GroupMsgListAdapter(Context context, List<NoticeData> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.mDataList = new ArrayList();
        } else {
            this.mDataList = dataList;
        }
    }

    public int getCount() {
        return this.mDataList.size();
    }

    /**
     * Returns the boxed position, not the NoticeData.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    static class ViewHolder {
        public TextView tv_content;
        public TextView tv_name;
        public TextView tv_time;

        ViewHolder() {
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its three TextViews looked up once. A recycled row reads the
        // ViewHolder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_newgroupmsg, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeData data = this.mDataList.get(position);
        int recive_type = data.getRecive_type();
        // The mapping is: 0 shows 所有患者 in text_black, 1 shows 部分收到 in text_mainblue, and 2 shows
        // 部分不可见 in xh_element_txt_red. Any other value sets neither text nor color, so a reused
        // row keeps the label and color it last showed.
        if (recive_type != 0) {
            if (recive_type == 1) {
                holder.tv_name.setText("部分收到");
                holder.tv_name.setTextColor(ContextCompat.getColor(this.mContext, R.color.text_mainblue));
            } else if (recive_type == 2) {
                holder.tv_name.setText("部分不可见");
                holder.tv_name.setTextColor(ContextCompat.getColor(this.mContext, R.color.xh_element_txt_red));
            }
        } else {
            holder.tv_name.setText("所有患者");
            holder.tv_name.setTextColor(ContextCompat.getColor(this.mContext, R.color.text_black));
        }
        // Content and createtime are shown exactly as returned, with no formatting step, unlike
        // the patient adapters that pass times through DateUtil.
        holder.tv_content.setText(data.getContent());
        holder.tv_time.setText(data.getCreatetime());
        return convertView;
    }
}
