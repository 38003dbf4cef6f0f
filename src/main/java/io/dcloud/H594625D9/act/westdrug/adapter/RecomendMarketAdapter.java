/*
 * Binds a list of MarketingBean items into RecyclerView cards inflated from item_market, showing
 * name, price, image, a trimmed sixRate value and a remark. setDatas swaps in the list and redraws
 * all rows. Each bind reads the shared BWApplication.selMarketInfoList map to mark items that are
 * already chosen. Taps on the add button or the whole card go to an ItemClickListener with the
 * holder's current adapter position. setListViewHeightBasedOnChildren is a separate helper that
 * sizes a ListView to fit all of its rows.
 */
package io.dcloud.H594625D9.act.westdrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.market.bean.MarketingBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import java.util.List;

public class RecomendMarketAdapter extends RecyclerView.Adapter<RecomendMarketAdapter.TabViewHolder> {

    Context mContext;
    /**
     * Held by reference, not copied. It stays null until setDatas is called, and getItemCount
     * reports zero rows for null.
     */
    List<MarketingBean> mList;
    /**
     * Optional: both click handlers check it for null, so taps do nothing while it is unset.
     */
    ItemClickListener itemClickListener;

    public RecomendMarketAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(List<MarketingBean> list) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_market, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        MarketingBean bean = mList.get(position);
        holder.tv1.setVisibility(View.GONE);
        holder.tv2.setText(bean.getName());
        // Concatenation with the ¥ sign means the argument is never null, even when the price is.
        holder.tv3.setText(FunctionHelper.getNotNullString("¥"+bean.getPrice()));
        GlideUtls.glideCommonPhotos(mContext,bean.getFilePath(),holder.iv,R.drawable.nopic);
        String sixRate = bean.getSixRate();

        // Drops a trailing ".00", so "12.00" becomes "12". The second check below tests the
        // untouched value, and "12.00" does not end with ".0", so "12" is kept.
        String sixRateString = "";
        if (bean.getSixRate().endsWith(".00")){
            sixRateString = bean.getSixRate().replace(".00","");
        }else {
            sixRateString = sixRate;
        }

        String sixRateString2 = "";
        // Drops a trailing ".0", so "8.0" becomes "8". A value such as "8.50" passes both checks
        // unchanged.
        if (bean.getSixRate().endsWith(".0")){
            sixRateString2 = bean.getSixRate().replace(".0","");
        }else {
            sixRateString2 = sixRateString;
        }

        holder.tv4.setText(sixRateString2);
        // A stored preference decides whether the rate is shown. INVISIBLE still reserves the
        // view's space, so the card layout does not shift.
        boolean drugshow = PreferenceUtils.getInstance().getIsDrugshow();
        if(drugshow){
            holder.tv4.setVisibility(View.VISIBLE);
        }else{
            holder.tv4.setVisibility(View.INVISIBLE);
        }
        holder.tv5.setText(bean.getRemark());
        holder.add.setOnClickListener(view -> {

            if (itemClickListener != null) {
                // The position is read at click time rather than bind time, so it stays right
                // after rows move. It can be RecyclerView.NO_POSITION while a row is being
                // removed.
                itemClickListener.onClickAdd(holder.getBindingAdapterPosition());
            }
        });
        holder.add.setVisibility(View.VISIBLE);
        // Items whose id is already a key in the shared map get the selected icon and a disabled
        // add button, which stops the same item from being added twice.
        if(BWApplication.selMarketInfoList.containsKey(bean.getId())){
            holder.ivadd.setBackgroundResource(R.drawable.addselect);
            holder.add.setEnabled(false);
        }else{
            holder.ivadd.setBackgroundResource(R.drawable.addunselect);
            holder.add.setEnabled(true);
        }

        // 整个卡片可点击
        holder.parent_ll.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {

        public TextView tv1,tv2,tv3,tv4,tv5;
        public RelativeLayout add;
        ImageView ivadd,iv;
        public LinearLayout parent_ll;

        public TabViewHolder(View view){
            super(view);
            add = view.findViewById(R.id.add);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            tv3 = view.findViewById(R.id.tv3);
            tv4 = view.findViewById(R.id.tv4);
            tv5 = view.findViewById(R.id.tv5);
            ivadd = view.findViewById(R.id.ivadd);
            iv = view.findViewById(R.id.iv);
            parent_ll = view.findViewById(R.id.parent_ll);
        }
    }

    /**
     * Sums the measured height of every adapter row plus the dividers between rows, and writes
     * that total as the ListView's height so all rows show at once.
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
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 点击回调
     */
    public interface ItemClickListener {
        void onClickAdd(int position);

        // 整个卡片可点击
        void onItemClick(int position);
    }

}
