/*
 * Binds a list of temporary prescription beans to list rows and forwards delete and row taps to a
 * Delistener by position. Each row shows name, age, diagnosis, drugs, prescription number and
 * creation time, plus a gender icon. getView inflates a row only when no recycled view is offered;
 * otherwise it reuses the ViewHolder stored in the view's tag. The list passed in is kept by
 * reference, so callers that change it or call setData must call notifyDataSetChanged themselves.
 */
package io.dcloud.H594625D9.act.tmprecipel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.tmprecipel.bean.TmpRecipelBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TmpRecipelAdapter extends BaseAdapter {

    List<TmpRecipelBean> mDataList ;
    LayoutInflater mInflater;
    /**
     * Optional receiver of row actions; when it is null, taps on the delete control and on the row
     * do nothing.
     */
    Delistener delistener;

    public Delistener getDelistener() {
        return delistener;
    }

    public void setDelistener(Delistener delistener) {
        this.delistener = delistener;
    }

    /**
     * Swaps in the list by reference without refreshing; the list must not be null, since getCount
     * reads its size directly.
     */
    public void setData(List<TmpRecipelBean> list) {
        mDataList = list;
    }

    Context mContext;

    public TmpRecipelAdapter(Context context, List<TmpRecipelBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount can return 0 instead of failing on the
        // size call.
        if (list == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = list;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position as a boxed Integer, not the bean, so callers must read the bean from
     * the list they supplied.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        // Inflation and view lookups run once per new row; recycled rows reuse the holder cached
        // with setTag.
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_tmp_recipel, null);
            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            holder.tv4 = (TextView) v.findViewById(R.id.tv4);
            holder.tv5 = (TextView) v.findViewById(R.id.tv5);
            holder.tv6 = (TextView) v.findViewById(R.id.tv6);
            holder.del = v.findViewById(R.id.del);
            holder.iv = (ImageView) v.findViewById(R.id.iv);
            holder.all = v.findViewById(R.id.all);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        TmpRecipelBean bean = mDataList.get(position);
        holder.tv1.setText(bean.getMemberName());
        holder.tv2.setText(FunctionHelper.getNotNullString(bean.getAge() + "岁"));
        holder.tv3.setText(FunctionHelper.getNotNullString("临床诊断:" + bean.getCheckResults()));
        holder.tv4.setText(FunctionHelper.getNotNullString("药品:" + bean.getDrugs()));
        holder.tv5.setText(FunctionHelper.getNotNullString("处方编号:" + bean.getRecipeTempId()));
        holder.tv6.setText(bean.getCreateTime());
        // Only the exact value "男" picks the boy icon; null, empty or any other gender falls
        // through to the girl icon.
        if (!StringUtil.isEmpty(bean.getGender())&&bean.getGender().equals("男")){
            holder.iv.setBackgroundResource(R.drawable.sex_boy);
        }else {
            holder.iv.setBackgroundResource(R.drawable.sex_girl);
        }
        // Listeners are set again on every bind, so a recycled row reports the position it is
        // bound to now, not its first one.
        holder.del.setOnClickListener(v1 -> {
            if (delistener!=null){
                delistener.del(position);
            }
        });
        holder.all.setOnClickListener(v1 -> {
            if (delistener!=null){
                delistener.click(position);
            }
        });
        return v;
    }


    static class ViewHolder {
        public TextView tv1, tv2, tv3, tv4, tv5,tv6,del;
        public ImageView iv;
        private LinearLayout all;
    }

    /**
     * del fires from the delete control and click from the whole-row container; both pass the
     * adapter position.
     */
    public interface Delistener{
        void del(int position);
        void click(int position);
    }
}
