package io.dcloud.H594625D9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.TimerBean;
import io.dcloud.H594625D9.widget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a time grid: the row's name on the left, its cells in a row that scrolls sideways.
 * All rows share one horizontal offset: a row scrolled by the user reports it, and rows bound
 * later start at it.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ItemViewHolder> {
    private final Context context;
    private List<TimerBean> datas;
    private final List<ItemViewHolder> viewHolderCacheList = new ArrayList<>();
    private int offestX;
    private Lister lister;
    private OnContentScrollListener onContentScrollListener;

    public ContentAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<TimerBean> datas) {
        this.datas = datas;
    }

    /** Told of each cell tap, with the tapped cell after its check mark flipped. */
    public void setLister(Lister lister) {
        this.lister = lister;
    }

    public void setOnContentScrollListener(OnContentScrollListener listener) {
        this.onContentScrollListener = listener;
    }

    /** Every row holder made so far (the ones the list may show). */
    public List<ItemViewHolder> getViewHolderCacheList() {
        return viewHolderCacheList;
    }

    /** The shared horizontal offset of the rows. */
    public int getOffestX() {
        return offestX;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_timer, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        viewHolderCacheList.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        TimerBean row = datas.get(position);
        holder.tvLeft.setText(row.getName());
        holder.rightAdapter.setLeft_pos(position);
        holder.rightAdapter.setDatas(row.getRightDatas());
        holder.rightAdapter.setLister((leftPosition, cellPosition) -> {
            if (lister != null) lister.onClick(holder.itemView, datas.get(leftPosition).getRightDatas().get(cellPosition));
        });
        holder.rightAdapter.notifyDataSetChanged();
        holder.horItemScrollview.post(() -> holder.horItemScrollview.scrollTo(offestX, 0));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final CustomHorizontalScrollView horItemScrollview;
        final TextView tvLeft;
        final RightScrollAdapter rightAdapter;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvLeft = itemView.findViewById(R.id.tv_left_time);
            horItemScrollview = itemView.findViewById(R.id.hor_item_scrollview);
            RecyclerView rv = itemView.findViewById(R.id.rv_item_right);
            rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rv.setNestedScrollingEnabled(false);
            rightAdapter = new RightScrollAdapter(context);
            rv.setAdapter(rightAdapter);
            // A row moved to another x (by the user, or by following the header) makes that the
            // shared offset and reports it; moving to the shared offset reports nothing, so the
            // header and the rows following each other stop there.
            horItemScrollview.setOnCustomScrollChangeListener((view, l, t, oldl, oldt) -> {
                if (l != offestX) {
                    offestX = l;
                    if (onContentScrollListener != null) onContentScrollListener.onScroll(l);
                }
            });
        }
    }

    public interface Lister {
        void onClick(View v, TimerBean.RightBean data);
    }

    public interface OnContentScrollListener {
        void onScroll(int offestX);
    }
}
