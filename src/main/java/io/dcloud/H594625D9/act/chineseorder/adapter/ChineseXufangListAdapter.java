/*
 * Shows the saved Chinese-medicine prescriptions (ChinaRpBean) as list rows, each with its
 * diagnosis, a pinned flag, a grid of its drugs and, in edit mode, a selection circle. Row actions
 * go to a SetTopListiner supplied by the host: pin taps go to setTop and selection taps go to
 * selToDel. Tapping anywhere else on the row opens EditChineseCommonChufangAty with the bean. The
 * constructor keeps the caller's list by reference, so the host changes bean flags (isSetTop,
 * isSelect) and then calls notifyDataSetChanged or setEditFlag to redraw. Rows with more than four
 * drugs can fold to the first four, and that fold state is stored on the bean.
 */
package io.dcloud.H594625D9.act.chineseorder.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.EditChineseCommonChufangAty;
import io.dcloud.H594625D9.act.chinesedrug.adapter.XufangChineseDrugAdapter;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRpBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 复诊处方 adapter
 */
public class ChineseXufangListAdapter extends BaseAdapter {

    /**
     * An Activity rather than a plain Context, because the row click calls startActivity on it.
     */
    private Activity mContext;
    private List<ChinaRpBean> mDataList;
    private LayoutInflater mInflater = null;

    /**
     * When true, rows show the selection line and hide the pin button; the click lambdas read this
     * field when clicked, not when the row was bound.
     */
    private boolean isEdit = false;

    public void setEditFlag(boolean flag) {
        this.isEdit = flag;
        notifyDataSetChanged();
    }

    SetTopListiner setTopListiner;

    /**
     * A null list becomes an empty one, so getCount returns 0; any other list is shared with the
     * caller, not copied.
     */
    public ChineseXufangListAdapter(Activity context,
                                    List<ChinaRpBean> datas) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

        if (datas == null) {
            this.mDataList = new ArrayList<ChinaRpBean>();
        } else {
            this.mDataList = datas;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position itself, not the bean; callers that need the bean must index their own
     * list.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public void setSetTopListiner(SetTopListiner setTopListiner) {
        this.setTopListiner = setTopListiner;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; otherwise the holder cached
        // in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_chinesechufang,
                    null);
            viewHolder.total = (TextView) convertView
                    .findViewById(R.id.total);
            viewHolder.tv_result = (TextView) convertView
                    .findViewById(R.id.tv_result);
            viewHolder.lv_drugs = (GridView) convertView
                    .findViewById(R.id.lv_drugs);
            viewHolder.foot = convertView.findViewById(R.id.view_foot);

            viewHolder.selline = convertView.findViewById(R.id.selline);
            viewHolder.rlsel = convertView.findViewById(R.id.rlsel);
            viewHolder.sel = convertView.findViewById(R.id.sel);
            viewHolder.topflag = convertView.findViewById(R.id.topflag);
            viewHolder.tv_settop = convertView.findViewById(R.id.tv_settop);

            viewHolder.iv = convertView.findViewById(R.id.iv);
            viewHolder.tv = convertView.findViewById(R.id.tv);
            // With the grid disabled and not clickable, its touch handling does not consume taps,
            // so they reach the row's own click listener that opens the editor.
            viewHolder.lv_drugs.setEnabled(false);//重点！！
            viewHolder.lv_drugs.setClickable(false);
            viewHolder.lv_drugs.setFocusable(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ChinaRpBean bean = mDataList.get(position);
        // Cleared first because a recycled row may still show the previous row's count; it is set
        // again only when this bean has drugs.
        viewHolder.total.setText("");

        viewHolder.tv_result.setText("临床诊断：" + bean.getCheckResults());


        // A null or empty medicine list both give 0, which sends the row to the hide-grid branch
        // below.
        final int size_med = ListUtils.isEmpty(bean.getMedicines()) ? 0 : bean
                .getMedicines().size();

        if (bean.isSetTop()) {
            viewHolder.topflag.setVisibility(View.VISIBLE);
            viewHolder.tv_settop.setText("取消置顶");
            viewHolder.tv_settop.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        } else {
            // INVISIBLE rather than GONE, so the flag's space stays reserved and the row layout
            // does not shift between pinned and unpinned rows.
            viewHolder.topflag.setVisibility(View.INVISIBLE);
            viewHolder.tv_settop.setText("置顶处方");
            viewHolder.tv_settop.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        }

        if (isEdit) {
            viewHolder.selline.setVisibility(View.VISIBLE);
            viewHolder.tv_settop.setVisibility(View.INVISIBLE);
            if (bean.isSelect())
                viewHolder.sel.setImageResource(R.drawable.oval_sel);
             else
                viewHolder.sel.setImageResource(R.drawable.oval_unsel);

        } else {
            viewHolder.selline.setVisibility(View.GONE);
            viewHolder.tv_settop.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so that recycled views capture the current bean
        // and position.
        viewHolder.tv_settop.setOnClickListener(v -> {
            if (isEdit) {
                return;
            }
            // Passes the inverted pin state; the adapter does not change the bean itself, so the
            // host must update it and refresh.
            if (setTopListiner != null)
                setTopListiner.setTop(bean.getCommonRecipeId() + "", !bean.isSetTop());

        });
        // The selection line and the circle area both report the current isSelect; the host
        // decides what to toggle.
        viewHolder.selline.setOnClickListener(v -> {
            if (isEdit) {
                if (setTopListiner != null)
                    setTopListiner.selToDel(position, bean.isSelect());
            }
        });
        viewHolder.rlsel.setOnClickListener(v -> {
            if (isEdit) {
                if (setTopListiner != null)
                    setTopListiner.selToDel(position, bean.isSelect());
            }
        });
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, EditChineseCommonChufangAty.class);
            intent.putExtra("commonRecipeId", bean.getCommonRecipeId() + "");
            intent.putExtra("isEdit", true); // 编辑 否则新增
            intent.putExtra("Recipe", bean);

            mContext.startActivity(intent);
        });
        if (bean.getMedicines() != null && size_med > 0) {
            viewHolder.total.setText("共" + bean.getMedicines().size() + "个品种");
            viewHolder.lv_drugs.setVisibility(View.VISIBLE);

            // A copy, so the subList view passed to the drug adapter does not alias the bean's own
            // list.
            final List<ChinaMedicineBean> reList = new ArrayList<ChinaMedicineBean>();
            reList.addAll(bean.getMedicines());

            final XufangChineseDrugAdapter drugsadapter = new XufangChineseDrugAdapter(mContext, reList);
            // Example: with 6 drugs, the folded state shows items 0 to 3 and the "查看剩余" footer,
            // and the expanded state shows all 6.
            if (size_med > 4) {//超过4个有折叠功能
                viewHolder.foot.setVisibility(View.VISIBLE);
                viewHolder.foot.setOnClickListener(v -> {
                    // The bean is read from mDataList when clicked, and notifyDataSetChanged
                    // rebinds the row with the flipped expand state.
                    ChinaRpBean clickedBean = mDataList.get(position);
                    clickedBean.setExpand(!clickedBean.isExpand());
                    notifyDataSetChanged();
                });

                if (bean.isExpand()) {//已展开
                    viewHolder.iv.setImageResource(R.drawable.iv_up);
                    viewHolder.tv.setText("收起全部");
                    drugsadapter.setData(reList);

                } else {//已折叠
                    viewHolder.iv.setImageResource(R.drawable.iv_down);
                    viewHolder.tv.setText("查看剩余");
                    drugsadapter.setData(reList.subList(0, 4));
                }

            } else {
                viewHolder.foot.setVisibility(View.INVISIBLE);
                drugsadapter.setData(reList);
            }

            viewHolder.lv_drugs.setAdapter(drugsadapter);
            // The grid sits inside a list row, so its height is set from its content instead of
            // letting it scroll.
            setListViewHeightBasedOnChildren(viewHolder.lv_drugs);
        } else {
            viewHolder.lv_drugs.setVisibility(View.GONE);
            viewHolder.foot.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Sums the measured height of the first item of each two-column row and adds 5 px. Example: 5
     * drugs gives i = 0, 2, 4, so three rows are measured. The other item in a row is assumed to
     * be no taller than the first. Returns early when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {

        // 获取listview的adapter

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {

            return;

        }

        // 固定列宽，有多少列

        int col = 2;

        int totalHeight = 0;

        // i每次加等于列数

        for (int i = 0, len = listAdapter.getCount(); i < len; i += col) {

            // 获取listview的每一个item

            View listItem = listAdapter.getView(i, null, listView);

            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
            // natural height.
            listItem.measure(0, 0);

            // 获取item的高度和

            totalHeight += listItem.getMeasuredHeight();

        }

        // 获取listview的布局参数

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();

        // 设置高度

        params.height = totalHeight + 5;

        // 设置参数

        listView.setLayoutParams(params);

    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView total, tv_result;
        public GridView lv_drugs;
        public View foot;


        public LinearLayout selline;
        public RelativeLayout rlsel;
        public TextView topflag, tv_settop;
        public ImageView sel, iv;
        public TextView tv;
    }

    /**
     * Callbacks to the host; neither callback changes adapter state by itself.
     */
    public interface SetTopListiner {
        void setTop(String commonRecipeId, boolean settop);

        void selToDel(int position, boolean isSelect);
    }


}
