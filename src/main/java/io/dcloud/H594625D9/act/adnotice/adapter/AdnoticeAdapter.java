/*
 * Binds a list of SysNoticeBean to rows of item_adnotice for a ListView-style adapter, keeping the
 * looked-up views in a ViewHolder stored as each row's tag so recycled rows skip findViewById. The
 * list is kept as passed in, and the adapter never calls notifyDataSetChanged itself.
 */
package io.dcloud.H594625D9.act.adnotice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

/**
 * Rows of platform notices: title, publisher, time, and the unread dot for read_flag "0".
 */
public class AdnoticeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SysNoticeBean> mDataList;

    public AdnoticeAdapter(Context mContext, List<SysNoticeBean> mDataList) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // The count is 0 whenever ListUtils.isEmpty reports the list empty; otherwise it is the
        // list size.
        return ListUtils.isEmpty(this.mDataList) ? 0 : this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no range check, so position must be below getCount().
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the notice's pkid, so ids follow list order rather than
        // the notice.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its holder in its tag, so only a fresh row is inflated
        // and looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_adnotice, parent, false);
            holder.readflag = convertView.findViewById(R.id.readflag);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SysNoticeBean bean = mDataList.get(position);
        // Only read_flag "0" shows the dot; "1", null or anything else hides it with INVISIBLE,
        // which keeps its space so the title does not shift.
        holder.readflag.setVisibility("0".equals(bean.getRead_flag()) ? View.VISIBLE : View.INVISIBLE);
        holder.tv1.setText(bean.getTitle());
        holder.tv2.setText("发布人：" + bean.getCreateUser());
        holder.tv3.setText("发布时间：" + bean.getCreateTime());
        return convertView;
    }

    public class ViewHolder {
        public View readflag;
        public TextView tv1, tv2, tv3;
    }
}
