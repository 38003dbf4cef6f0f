/*
 * Binds a list of lottery activities to rows of item_luckdraw, one row per ActivityListBean.
 * getView reuses rows through a ViewHolder kept in each view's tag, cycles three background and
 * button-color styles by position, and fills in the name and remark. A click on a row's tv3 passes
 * that row's bean to the listener set through setLuckDrawLister. The list is held by reference, so
 * changes made through setData or to the passed list show only after the owner calls
 * notifyDataSetChanged.
 */
package io.dcloud.H594625D9.act.luckdraw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawBean;

import java.util.ArrayList;
import java.util.List;

public class LuckDrawAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<LuckDrawBean.ActivityListBean> mDataList;
    /**
     * Receives tv3 clicks and may stay null, in which case clicks do nothing.
     */
    LuckDrawLister luckDrawLister;

    public void setLuckDrawLister(LuckDrawLister luckDrawLister) {
        this.luckDrawLister = luckDrawLister;
    }

    public LuckDrawAdapter(Context context, List<LuckDrawBean.ActivityListBean> datas) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount can call size() without a check.
        if (datas == null) {
            mDataList = new ArrayList<LuckDrawBean.ActivityListBean>();
        } else {
            mDataList = datas;
        }
    }

    /**
     * Replaces only the list reference; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setData(List<LuckDrawBean.ActivityListBean> datas) {
        mDataList = datas;
    }

    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position itself rather than the bean, so callers that want data must index the
     * list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public TextView tv1, tv2, tv3;
        public RelativeLayout bg_rl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up once; the holder rides in the view's tag,
        // so a recycled convertView skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_luckdraw, null);

            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.bg_rl = (RelativeLayout) convertView.findViewById(R.id.bg_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LuckDrawBean.ActivityListBean bean = mDataList.get(position);

        // Styles repeat every three rows: position 4 gives 4 % 3 = 1, so bg_luckdraw2 with #754EEC
        // text. List positions are non-negative, so the default branch is not reached.
        switch (position % 3) {
            case 0:
                holder.bg_rl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_luckdraw1));
                holder.tv3.setTextColor(Color.parseColor("#FF6200"));
                break;
            case 1:
                holder.bg_rl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_luckdraw2));
                holder.tv3.setTextColor(Color.parseColor("#754EEC"));
                break;
            case 2:
                holder.bg_rl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_luckdraw3));
                holder.tv3.setTextColor(Color.parseColor("#1D77F0"));
                break;
            default:
                break;
        }

        holder.tv1.setText(bean.getActivityName());
        holder.tv2.setText(bean.getRemark());


        // The listener is replaced on every bind, so a recycled tv3 reports the bean of the row it
        // now shows, not the one it was built for.
        holder.tv3.setOnClickListener(v -> {//抽奖
            if (luckDrawLister != null) {
                luckDrawLister.luckDraw(bean);
            }
        });

        return convertView;
    }

    public interface LuckDrawLister {
        void luckDraw(LuckDrawBean.ActivityListBean bean);
    }
}
