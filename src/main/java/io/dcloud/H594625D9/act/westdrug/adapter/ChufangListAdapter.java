/*
 * Fills RecyclerView rows from ChufangData records, and each row's drugs are shown by a
 * ChufangItemAdapter inside a ListView. The fold state lives in the record's isExpand flag rather
 * than in the holder, so it survives recycling. A footer tap just flips that flag and rebinds
 * every row. Because the ListView sits inside a row, every bind sets its height by hand to the
 * summed height of its items and dividers.
 */
package io.dcloud.H594625D9.act.westdrug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.adapter.ChufangItemAdapter;
import io.dcloud.H594625D9.presenter.data.ChufangData;
import io.dcloud.H594625D9.utils.DiagnosisUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.List;

/**
 * Common prescriptions to pick from: diagnosis, drug count and the drugs (folded to two when there
 * are more). A tap on the row reports its position.
 */
public class ChufangListAdapter extends RecyclerView.Adapter<ChufangListAdapter.Holder> {
    Context mContext;
    private List<ChufangData> mList;
    ItemClickListener itemClickListener;

    public ChufangListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself and redraws all rows; a null list gives zero rows through
     * getItemCount.
     */
    public void setDatas(List<ChufangData> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_chufang1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChufangData data = mList.get(position);
        // This list never shows the selection line, the set-top button or the top flag; INVISIBLE
        // keeps the flag's space while the other two collapse.
        holder.selline.setVisibility(View.GONE);
        holder.tv_settop.setVisibility(View.GONE);
        holder.topflag.setVisibility(View.INVISIBLE);
        holder.tv_result.setText(FunctionHelper.getNotNullString("临床诊断：" + DiagnosisUtils.getCheckResult(data.getDiagnosis())));
        // A null or empty item list counts as 0 and leaves the count text empty; 5 drugs give
        // "共5个品种".
        int size = ListUtils.isEmpty(data.getItemList()) ? 0 : data.getItemList().size();
        holder.total.setText(size > 0 ? "共" + size + "个品种" : "");
        if (size > 0) {
            holder.lv_drugs.setVisibility(View.VISIBLE);
            // Folding: with 5 drugs and isExpand false, only the first two go to the adapter and
            // the footer shows; when expanded, all 5 are shown; 2 or fewer drugs are always shown
            // whole and the footer hides.
            ChufangItemAdapter adapter = new ChufangItemAdapter(mContext, data.isExpand || size <= 2 ? data.getItemList() : data.getItemList().subList(0, 2));
            holder.foot.setVisibility(size > 2 ? View.VISIBLE : View.GONE);
            holder.iv.setImageResource(data.isExpand ? R.drawable.iv_up : R.drawable.iv_down);
            holder.tv.setText(data.isExpand ? "收起全部" : "查看剩余");
            // Flipping the record's flag and refreshing the whole list makes the next bind pick
            // the full or folded list and the matching arrow and label.
            holder.foot.setOnClickListener(v -> {
                data.isExpand = !data.isExpand;
                notifyDataSetChanged();
            });
            holder.lv_drugs.setAdapter(adapter);
            // Each item is built and measured with unspecified width and height, and the heights
            // are added; with 3 items of 60 px and a 1 px divider the list gets 180 + 2 × 1 = 182
            // px.
            int height = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, holder.lv_drugs);
                item.measure(0, 0);
                height += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = holder.lv_drugs.getLayoutParams();
            params.height = height + holder.lv_drugs.getDividerHeight() * (adapter.getCount() - 1);
            holder.lv_drugs.setLayoutParams(params);
        } else {
            holder.lv_drugs.setVisibility(View.GONE);
            holder.foot.setVisibility(View.GONE);
        }
        // position is captured at bind time while the listener is read at tap time, so a listener
        // set after binding is still used.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.itemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_result, total, topflag, tv_settop, tv;
        ListView lv_drugs;
        View foot, selline;
        ImageView iv;

        Holder(View view) {
            super(view);
            tv_result = view.findViewById(R.id.tv_result);
            total = view.findViewById(R.id.total);
            topflag = view.findViewById(R.id.topflag);
            tv_settop = view.findViewById(R.id.tv_settop);
            tv = view.findViewById(R.id.tv);
            lv_drugs = view.findViewById(R.id.lv_drugs);
            foot = view.findViewById(R.id.view_foot);
            selline = view.findViewById(R.id.selline);
            iv = view.findViewById(R.id.iv);
            lv_drugs.setEnabled(false);
        }
    }
}
