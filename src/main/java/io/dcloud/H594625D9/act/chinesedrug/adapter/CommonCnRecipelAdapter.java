/*
 * Fills one list row per prescription record, showing the clinical diagnosis, the number of drug
 * varieties, a nested GridView of that prescription's medicines and a "使用处方" button. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag and gives each grid a new
 * ChinaGvDrugAdapter. It then calls setListViewHeightBasedOnChildren to fix the grid's height from
 * its measured items. A tap on the button is passed with the row position to the Selistiner set by
 * the owner; with no listener set, the tap does nothing.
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
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRpBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonCnRecipelAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    /**
     * Backing list, never null: the constructor swaps a null argument for an empty list, so
     * getCount can call size() without a check.
     */
    private List<ChinaRpBean> mDataList;
    private Context mContext;

    public CommonCnRecipelAdapter(Context context, List<ChinaRpBean> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (dataList == null) mDataList = new ArrayList<>();
        else mDataList = dataList;
    }
    /**
     * Callback for the button in each row; it may stay null, and each click checks it before
     * calling.
     */
    Selistiner selistiner;

    public Selistiner getSelistiner() {
        return selistiner;
    }

    public void setSelistiner(Selistiner selistiner) {
        this.selistiner = selistiner;
    }

    public interface Selistiner {
        void click(int pos);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ChinaRpBean, so callers that need the bean must
        // read it from their own list.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonCnRecipelAdapter.ViewHolder holder = null;
        // A new row is inflated and its child views looked up once; recycled rows get the same
        // holder back from the tag and skip findViewById.
        if (convertView == null) {
            holder = new CommonCnRecipelAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.item_chinesexufang, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.lv_drugs = (GridView) convertView.findViewById(R.id.lv_drugs);
            holder.tv_xufang = (TextView) convertView.findViewById(R.id.tv_xufang);
            holder.foot = convertView.findViewById(R.id.view_foot);
            holder.iv = convertView.findViewById(R.id.iv);
            holder.tv = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (CommonCnRecipelAdapter.ViewHolder) convertView.getTag();
        }

        holder.tv_xufang.setText("使用处方");
        ChinaRpBean bean = mDataList.get(position);
        if (bean != null) {
            holder.tv_result.setText("临床诊断:" + bean.getCheckResults());
            // The medicines are copied into a fresh list, so the grid adapter never receives null,
            // and a missing or empty list shows "共0个品种".
            List<ChinaMedicineBean> medicineLists = new ArrayList<>();
            int count = 0;
            if (!ListUtils.isEmpty(bean.getMedicines())) {
                count = bean.getMedicines().size();
                medicineLists.addAll(bean.getMedicines());
            }

            holder.tv_time.setText("共" + count + "个品种");
            // A new grid adapter is made on every bind because a recycled row may have shown a
            // different prescription's medicines.
            ChinaGvDrugAdapter adapter = new ChinaGvDrugAdapter(mContext, medicineLists);
            holder.lv_drugs.setAdapter(adapter);
            setListViewHeightBasedOnChildren(holder.lv_drugs);
            // The listener captures this bind's position and replaces the one from any earlier
            // bind, so the callback gets the row currently shown.
            holder.tv_xufang.setOnClickListener(v -> {
                if (selistiner != null) {
                    selistiner.click(position);
                }
            });
        }

        return convertView;
    }

    /**
     * Sets the grid's fixed height to one measured item per row plus 5 pixels, assuming two items
     * per row: with 5 medicines it measures items 0, 2 and 4 and adds three heights. It returns
     * early when the grid has no adapter, and it must run after setAdapter.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i += 2) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec for width and height, so each item reports
            // its natural height with no parent limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 每两项取一项，累计每行的高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + 5;
        // params.height最后得到整个GridView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    static class ViewHolder {
        public TextView tv_time;
        public TextView tv_result;
        public GridView lv_drugs;
        public TextView tv_xufang;
        public TextView tv;
        public View foot;
        public ImageView iv;
    }


}
