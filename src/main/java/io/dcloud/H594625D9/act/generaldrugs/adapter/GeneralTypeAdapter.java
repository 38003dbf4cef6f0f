/*
 * Shows a list of plain strings, such as category names, with a check mark on at most one row.
 * selectPos holds the marked index, and -1 means no row is marked. setSelectItem stores a new
 * index and redraws the list, and getView shows the mark only on the row whose position equals it.
 */
package io.dcloud.H594625D9.act.generaldrugs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

import java.util.ArrayList;
import java.util.List;

public class GeneralTypeAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no check mark is shown until setSelectItem is called.
     */
    int selectPos = -1;
    Context mContext;
    LayoutInflater mInflater;
    List<String> mDataList;

    public GeneralTypeAdapter(Context mContext,  List<String> mDataList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        // A null list is replaced by an empty one, so getCount can call size() without a null
        // check.
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = mDataList;
        }
    }

    /**
     * Any index outside the list, such as -1, clears the visible mark, because no row position can
     * equal it.
     */
    public void setSelectItem(int position) {
        this.selectPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the string; callers read the text from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_dept2, null);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.line = (RelativeLayout) convertView.findViewById(R.id.line);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.contentTv.setText(mDataList.get(position));
        // The mark is set on every bind, both shown and hidden, so recycled rows never keep a
        // stale check from another position.
        holder.iv_selected.setVisibility(position == selectPos ? View.VISIBLE : View.GONE);

        return convertView;
    }

    static class ViewHolder {
        public TextView contentTv;
        public ImageView iv_selected;
        public RelativeLayout line;
    }
}
