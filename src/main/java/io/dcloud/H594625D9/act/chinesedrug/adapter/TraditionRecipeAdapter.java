/*
 * Lists traditional prescriptions; each row shows the name, its function text and a GridView of
 * its medicines. On every bind it copies the bean's medicine list into a new list and wraps it in
 * a fresh ChinaGvDrugAdapter. It then fixes the grid's height by measuring its items, so the grid
 * shows its entries inside the outer list. Taps on the use button and on the more area go to
 * ItemClickLisitener with the row position, and the adapter never changes the data.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.TraditionRpBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TraditionRecipeAdapter extends BaseAdapter {


    private Context mContext; //上下文
    private List<TraditionRpBean> mDataList; // 数据集合
    private LayoutInflater mInflater = null;
    /**
     * Optional callback; both click handlers skip it when null.
     */
    ItemClickLisitener itemClickLisitener;

    public TraditionRecipeAdapter(Context mContext, List<TraditionRpBean> list) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if (list == null) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = list;
        }
    }

    public ItemClickLisitener getItemClickLisitener() {
        return itemClickLisitener;
    }

    public void setItemClickLisitener(ItemClickLisitener itemClickLisitener) {
        this.itemClickLisitener = itemClickLisitener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_cn_traditionrecipe, null);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
            vh.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            vh.more = (LinearLayout) convertView.findViewById(R.id.more);
            vh.lv_drugs = (GridView) convertView.findViewById(R.id.lv_drugs);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        TraditionRpBean model = mDataList.get(position);
        if (model != null) {
            vh.name.setText(model.getName());
            vh.tv_result.setText("功效:" + model.getFunction());
        }
        // A new list on each bind means the inner adapter never shares the bean's own list; a bean
        // with no medicines gives an empty grid.
        List<ChinaMedicineBean> drugs = new ArrayList<>();
        drugs.clear();
        if (model != null && !ListUtils.isEmpty(model.getMediclines())) {
            drugs.addAll(model.getMediclines());
        }
        ChinaGvDrugAdapter adapter = new ChinaGvDrugAdapter(mContext, drugs);
        vh.lv_drugs.setAdapter(adapter);
        // 解决listview嵌套listview显示不全的问题
        setListViewHeightBasedOnChildren(vh.lv_drugs);
        vh.tv_use.setOnClickListener(v -> {
            if (itemClickLisitener != null) {
                itemClickLisitener.clickUse(position);
            }
        });
        vh.more.setOnClickListener(v -> {
            if (itemClickLisitener != null) {
                itemClickLisitener.clickMore(position);
            }
        });
        return convertView;
    }

    /**
     * Sets the grid's layout height from the measured heights of its items, using the adapter
     * already attached to it.
     */
    public void setListViewHeightBasedOnChildren(GridView listview) {
        ListAdapter listAdapter = listview.getAdapter();

        if (listAdapter == null) {
            // pre-condition

            return;
        }

        int totalHeight = 0;
        // Steps by two, adding the heights of items 0, 2, 4 and so on. With five drugs it measures
        // items 0, 2 and 4, so the grid gets three item heights plus 5 pixels. That equals one
        // item per row when the grid lays out two columns.
        for (int i = 0; i < listAdapter.getCount(); i += 2) {
            // Passing null as convertView makes the inner adapter build a new view just for
            // measuring.
            View listItem = listAdapter.getView(i, null, listview);
            // A value of 0 for both measure specs is MeasureSpec.UNSPECIFIED, so each item reports
            // its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();

        // The height is in pixels; an empty adapter gives a height of 5.
        params.height = totalHeight + 5;

        listview.setLayoutParams(params);
    }


    // 定义接口
    public interface ItemClickLisitener {
        void clickUse(int position);

        void clickMore(int position);

    }

    // 标识
    static class ViewHolder {
        public TextView name, tv_use, tv_result;
        public GridView lv_drugs;
        public LinearLayout more;
    }
}
