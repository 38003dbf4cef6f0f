/*
 * Binds MyliveBean entries to rows of item_selfvideo for a list view. getView inflates a row only
 * when no recycled row is offered. It keeps the row's four child views in a ViewHolder stored as
 * the row's tag. On later calls it takes them back from the tag instead of searching the layout
 * again. The begin time and liveTitle fill the first two text views, and name and title share the
 * host line. The cover picture is loaded through GlideUtls.glideCirclePic.
 */
package io.dcloud.H594625D9.act.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.live.model.MyliveBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;

import java.util.List;

/**
 * Rows of the live-stream list: begin time, title, host line and cover picture.
 */
public class MyLiveAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<MyliveBean> mDataList;

    public MyLiveAdapter(Context context, List<MyliveBean> datas) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mDataList = datas;
    }

    public int getCount() {
        return mDataList.size();
    }

    public Object getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached child views of one row; the holder stays attached as the row's tag for as long as the
     * row is recycled.
     */
    static class ViewHolder {
        TextView time, title, name;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_selfvideo, parent, false);
            holder.time = convertView.findViewById(R.id.time);
            holder.title = convertView.findViewById(R.id.title);
            holder.name = convertView.findViewById(R.id.name);
            holder.icon = convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyliveBean bean = mDataList.get(position);
        holder.time.setText(bean.getBeginTime());
        holder.title.setText(bean.getLiveTitle());
        // Two spaces separate the name from the title.
        holder.name.setText(FunctionHelper.getNotNullString(bean.getName()) + "  " + FunctionHelper.getNotNullString(bean.getTitle()));
        GlideUtls.glideCirclePic(mContext, bean.getPicUrl(), holder.icon, R.drawable.nopic, 8);
        return convertView;
    }
}
