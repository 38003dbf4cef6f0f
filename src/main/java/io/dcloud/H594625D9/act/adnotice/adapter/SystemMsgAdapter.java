/*
 * Renders SysmsgBean rows of item_systemmessage, splitting the layout by type. For type 2, the
 * title view shows the bean's title, the expiry line is shown and the content view is hidden. For
 * any other type, the title view is blanked and the content view shows the same title. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package io.dcloud.H594625D9.act.adnotice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.SysmsgBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

/**
 * Rows of system messages: a drug-expiry message (type 2) shows its title with the expiry line,
 * any other its title as the content; each with its time.
 */
public class SystemMsgAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SysmsgBean> mDataList;

    public SystemMsgAdapter(Context mContext, List<SysmsgBean> mDataList) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(this.mDataList) ? 0 : this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_systemmessage, parent, false);
            holder.title = convertView.findViewById(R.id.title);
            holder.lineexpired = convertView.findViewById(R.id.lineexpired);
            holder.content = convertView.findViewById(R.id.content);
            holder.time = convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SysmsgBean bean = mDataList.get(position);
        // For example, type 2 titled "X" gives title "X", the line visible and the content gone;
        // type 1 gives an empty title and content "X".
        boolean expired = bean.getType() == 2;
        // The title is cleared rather than left alone, so a recycled row that last showed a type 2
        // message does not keep its old title.
        holder.title.setText(expired ? bean.getTitle() : "");
        // Both visibilities are set on every bind because a recycled row may come from the other
        // type.
        holder.lineexpired.setVisibility(expired ? View.VISIBLE : View.GONE);
        holder.content.setVisibility(expired ? View.GONE : View.VISIBLE);
        // The content text is set even when the view is GONE, which keeps the text current if
        // visibility later changes.
        holder.content.setText(bean.getTitle());
        holder.time.setText(bean.getCreateTime());
        return convertView;
    }

    public class ViewHolder {
        public View lineexpired;
        public TextView title, content, time;
    }
}
