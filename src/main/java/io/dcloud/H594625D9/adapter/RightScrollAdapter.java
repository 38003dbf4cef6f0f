/*
 * RecyclerView adapter for the right-hand column of a two-column picker, where each row shows a
 * flag icon when its TimerBean.RightBean is checked. Tapping a row flips only that item's flag, so
 * several items can be checked at once. It then redraws that row and reports the tapped position
 * together with left_pos, the left-column index the caller set.
 */
package io.dcloud.H594625D9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.TimerBean;

import java.util.List;

public class RightScrollAdapter extends RecyclerView.Adapter<RightScrollAdapter.ScrollViewHolder> {
    private List<TimerBean.RightBean> rightDatas;
    Context context;
    private int left_pos;
    private Lister lister;

    public void setLeft_pos(int left_pos) {
        this.left_pos = left_pos;
    }

    public void setLister(Lister lister) {
        this.lister = lister;
    }

    public RightScrollAdapter(Context context) {
        this.context = context;
    }

    /**
     * Neither this setter nor setLeft_pos notifies the adapter, so callers refresh after swapping
     * data; getItemCount treats a null list as empty.
     */
    public void setDatas(List<TimerBean.RightBean> datas) {
        this.rightDatas = datas;
    }

    @Override
    public ScrollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_timer, parent, false);
        return new ScrollViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScrollViewHolder holder, int position) {
        if (rightDatas.get(position).is_check) {
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            holder.flag.setVisibility(View.GONE);
        }
        // The bind-time position is captured. The flag is flipped before notifying, so the lister
        // sees the new state.
        holder.itemView.setOnClickListener(v -> {
            rightDatas.get(position).is_check = !rightDatas.get(position).is_check;
            notifyItemChanged(position);
            if (lister != null) {
                lister.OnClick(left_pos, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rightDatas == null ? 0 : rightDatas.size();
    }

    static class ScrollViewHolder extends RecyclerView.ViewHolder {
        ImageView flag;

        public ScrollViewHolder(View itemView) {
            super(itemView);
            flag = (ImageView) itemView.findViewById(R.id.flag);
        }
    }

    public interface Lister {
        void OnClick(int leftPosition, int postion);
    }
}
