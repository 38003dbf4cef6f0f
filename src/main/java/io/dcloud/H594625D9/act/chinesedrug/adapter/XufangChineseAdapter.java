/*
 * Backs a list in which each row shows one renewal record (ChinaXufBean): its creation time, a
 * clinical-diagnosis line and a nested GridView of its medicines. getView inflates a row or reuses
 * one through ViewHolder, fills the texts, builds a new ChinaGvDrugAdapter over a copy of the
 * record's medicines, then calls setListViewHeightBasedOnChildren so the grid shows at full height
 * inside the row. A tap on the "续方" label passes the row position to the Selistiner, if one has
 * been set; with none set the tap does nothing.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaXufBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class XufangChineseAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    /**
     * Never null after construction: a null list passed to the constructor is replaced by an empty
     * ArrayList, so getCount returns 0 instead of failing. A non-null list is kept by reference,
     * so edits the caller makes to it show up after notifyDataSetChanged.
     */
    private List<ChinaXufBean> mDataList = null;

    private Context mContext;

    /**
     * Optional row-click callback that may be null; getView's listener checks it on every tap, so
     * it can be set or replaced after rows already exist.
     */
    Selistiner selistiner;


    public Selistiner getSelistiner() {
        return selistiner;
    }

    public void setSelistiner(Selistiner selistiner) {
        this.selistiner = selistiner;
    }

    public XufangChineseAdapter(Context context, List<ChinaXufBean> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (datas==null){
            this.mDataList = new ArrayList<>();
        }else {
            this.mDataList = datas;
        }

    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position number itself, not the ChinaXufBean; to get the record, read it from
     * the list passed to the constructor.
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
        // On first use the row layout is inflated and its child views are cached in a ViewHolder
        // stored as the view's tag, so recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_chinesexufang, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.lv_drugs = (GridView) convertView.findViewById(R.id.lv_drugs);
            holder.tv_xufang = (TextView) convertView.findViewById(R.id.tv_xufang);
            holder.foot=convertView.findViewById(R.id.view_foot);
            holder.iv=convertView.findViewById(R.id.iv);
            holder.tv=convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChinaXufBean bean = mDataList.get(position);
        holder.tv_xufang.setText("续方");
        if (bean != null) {
            holder.tv_time.setText(bean.getCreateTime());
            holder.tv_result.setText("临床诊断:" + bean.getCheckResults());
        }

        // Each bind gets its own list, so every nested adapter owns its items. When ListUtils
        // reports the record's medicines empty, the grid gets an empty adapter, which also clears
        // items left over from a recycled row.
        final List<ChinaMedicineBean> mList = new ArrayList<>();
        mList.clear();
        if (!ListUtils.isEmpty(bean.getMedicines())){
            mList.addAll(bean.getMedicines());
        }
        ChinaGvDrugAdapter adapter = new ChinaGvDrugAdapter(mContext, mList);
        holder.lv_drugs.setAdapter(adapter);
        // Must run after setAdapter, because the height is measured from the adapter that was just
        // set.
        setListViewHeightBasedOnChildren(holder.lv_drugs);
        // The lambda captures this bind's position, so a recycled row reports the record it
        // currently shows.
        holder.tv_xufang.setOnClickListener(v->{
            if (selistiner!=null){
                selistiner.click(position);
            }
        });
        return convertView;
    }

    /**
     * Sizes a GridView to fit its content so it does not scroll inside its list row. It measures
     * the item at every second index (0, 2, 4, ...), counting each as one two-column row;
     * measure(0, 0) asks for an unspecified size. It then adds 5 pixels. Example: 5 items that are
     * 40 px high measure indices 0, 2 and 4, giving 3 × 40 + 5 = 125 px. With no adapter the grid
     * is left as it is; with 0 items the height becomes 5.
     */
    public void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter mListAdapter = gridView.getAdapter();
        if (mListAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = mListAdapter.getCount(); i < len; i += 2) { //listAdapter.getCount()返回数据项的数目
            View listItem = mListAdapter.getView(i, null, gridView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //每两项取一项，累加各行高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + 5;
        gridView.setLayoutParams(params);
    }


    static class ViewHolder {
        public TextView tv_time;
        public TextView tv_result;
        public GridView lv_drugs;
        public TextView tv_xufang;
        public View foot;
        public ImageView iv;
        public TextView tv;

    }

    public interface Selistiner{
        void click(int position);
    }
}
