/*
 * Shows XufangData records as cards, each with a creation time, a "临床诊断" diagnosis line and a
 * nested ListView of drug items fed by XufangDrugAdapter. A record with more than two items starts
 * collapsed to its first two and shows a footer that flips the record's isExpand flag and then
 * rebinds every row. After each bind, the nested ListView is set to its full content height so all
 * of its rows show inside the card. A tap on tv_xufang passes the bound position to
 * ItemClickListener.
 */
package io.dcloud.H594625D9.act.westdrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.XufangDrugAdapter;
import io.dcloud.H594625D9.presenter.data.XufangData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

public class XufangAdapter extends RecyclerView.Adapter<XufangAdapter.TabViewHolder> {

    Context mContext;
    /**
     * Held by reference, and null until setDatas is called. The expand state lives on these items,
     * so it survives holder recycling.
     */
    private List<XufangData> mList;
    ItemClickListener itemClickListener;

    public XufangAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(List<XufangData> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_xufang1, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        XufangData bean = mList.get(position);
        // Holds the number of drug items, or 0 when the list is empty. It decides whether the
        // collapse footer appears.
        int count = 0;
        if(ListUtils.isEmpty(bean.getItemList())){
            count = 0;
        }else{
            count = bean.getItemList().size();
        }
        // Only records that have items fill the card. The else branch clears the texts and hides
        // the list, so a recycled holder shows no values from an earlier record.
        if(bean.getItemList() != null && bean.getItemList().size() > 0){
            //有数据
            holder.tv_time.setText(FunctionHelper.getNotNullString(bean.getCreatetime()));
            holder.tv_result.setText(FunctionHelper.getNotNullString("临床诊断："+bean.getCheckResult()));
            holder.lv_drugs.setVisibility(View.VISIBLE);
            // The adapter is built with the full list. The setData calls below then choose either
            // every item or only the first two.
            XufangDrugAdapter adapter = new XufangDrugAdapter(mContext,bean.getItemList());
            if (count > 2){
                //购药数量大于2
                holder.foot.setVisibility(View.VISIBLE);
                // This captures the bind-time position and toggles the flag stored on the data
                // item. notifyDataSetChanged then rebinds all rows, so this card redraws with the
                // new icon, label and item count.
                holder.foot.setOnClickListener(view -> {
                    if(mList.get(position).isExpand){
                        mList.get(position).isExpand = false;
                    }else{
                        mList.get(position).isExpand = true;
                    }
                    notifyDataSetChanged();
                });
                if(bean.isExpand){
                    //收起全部
                    holder.iv.setImageResource(R.drawable.iv_up);
                    holder.tv.setText("收起全部");
                    adapter.setData(bean.getItemList());
                }else{
                    holder.iv.setImageResource(R.drawable.iv_down);
                    holder.tv.setText("查看剩余");
                    // Example: with five items collapsed, subList(0, 2) shows items 0 and 1, and
                    // the footer reads "查看剩余".
                    adapter.setData(bean.getItemList().subList(0,2));
                }
            }else{
                holder.foot.setVisibility(View.GONE);
                adapter.setData(bean.getItemList());
            }
            holder.lv_drugs.setAdapter(adapter);
            // This must run after setAdapter, because the helper reads the adapter back from the
            // ListView and returns early when there is none.
            setListViewHeightBasedOnChildren(holder.lv_drugs);
        }else{
            holder.tv_time.setText("");
            holder.tv_result.setText("");
            holder.foot.setVisibility(View.GONE);
            holder.lv_drugs.setVisibility(View.GONE);
        }
        holder.tv_xufang.setOnClickListener(view -> {
            if(itemClickListener!=null){
                // Reports the position captured when the row was bound.
                itemClickListener.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_time,tv_result;
        public ListView lv_drugs;
        public TextView tv_xufang,tv;
        public View foot;
        public ImageView iv;

        public TabViewHolder(View view){
            super(view);
            tv_time=view.findViewById(R.id.total);
            tv_result=view.findViewById(R.id.tv_result);
            lv_drugs=view.findViewById(R.id.lv_drugs);
            tv_xufang=view.findViewById(R.id.tv_xufang);
            foot=view.findViewById(R.id.view_foot);
            iv=view.findViewById(R.id.iv);
            tv=view.findViewById(R.id.tv);
        }
    }

    /**
     * Measures every row at its natural size, adds the divider height count − 1 times, and sets
     * the sum as the ListView's height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: two rows of 80 px with a 1 px divider give 160 + 1 = 161.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 点击回调
     */
    public interface ItemClickListener {
        /**
         * 点击续方
         * @param position
         */
        void itemClick(int position);
    }

}
