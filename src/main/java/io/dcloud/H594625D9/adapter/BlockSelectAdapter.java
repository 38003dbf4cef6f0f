/*
 * Binds a list of selectable chips or tabs and keeps the selection flags on the beans themselves.
 * With is_title set, items act as tabs: only the tapped one is checked, and it is drawn in blue
 * with its underline view toggled. Otherwise items act as buttons with checked and unchecked
 * backgrounds, and a tap toggles the tapped item while clearing all the others. A tap first
 * updates the flags and redraws, then notifies the listener, so the listener already sees the new
 * state; getIsCheckId reads it back as an id.
 */
package io.dcloud.H594625D9.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.BlockSelectBean;
import io.dcloud.H594625D9.utils.ListUtils;

public class BlockSelectAdapter extends BaseQuickAdapter<BlockSelectBean, BaseViewHolder> {
    Context context;
    private ClickListener listener;
    /**
     * Chooses both the rendering and the tap rule; set it before the data is shown, because
     * convert reads it on every bind and the setter triggers no refresh.
     */
    private boolean is_title;

    public void setIs_title(boolean is_title) {
        this.is_title = is_title;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public BlockSelectAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlockSelectBean item) {
        if (item != null) {
            helper.setText(R.id.tv_name, item.getTxt());
            if (is_title) {
                if (item.is_check) {
                    helper.setTextColor(R.id.tv_name, context.getResources().getColor(R.color.blue_36f));
                    helper.setGone(R.id.line, true);
                } else {
                    helper.setTextColor(R.id.tv_name, context.getResources().getColor(R.color.text_666));
                    helper.setGone(R.id.line, false);
                }
            } else {
                if (item.is_check) {
                    helper.setBackground(context, R.id.tv_name, R.drawable.bl_bg_check);
                    helper.setTextColor(R.id.tv_name, context.getResources().getColor(R.color.white));
                } else {
                    helper.setBackground(context, R.id.tv_name, R.drawable.bl_bg_check_un);
                    helper.setTextColor(R.id.tv_name, context.getResources().getColor(R.color.black_33));
                }
            }

            helper.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than captured at bind time, so it
                // follows the item if rows move.
                setSingleCheck(helper.getBindingAdapterPosition());
                if (listener != null) {
                    listener.onClick(item, helper.getBindingAdapterPosition());
                }
            });
        }
    }

    //选中指定部位
    private void setSingleCheck(int postion) {
        if (!ListUtils.isEmpty(getData())) {
            for (int i = 0; i < getData().size(); i++) {
                BlockSelectBean bl = getData().get(i);
                if (is_title) {
                    // Tab mode: tapping index 2 of 4 yields the flags false, false, true, false,
                    // even if index 2 was already checked.
                    bl.is_check = i == postion;
                } else {
                    // Button mode allows zero or one checked item, so tapping the checked item
                    // unchecks it and leaves nothing selected.
                    if (i == postion) {
                        bl.is_check = !bl.is_check;
                    } else {
                        bl.is_check = false;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setAllIsCheck(boolean is_check) {
        if (!ListUtils.isEmpty(getData())) {
            for (int i = 0; i < getData().size(); i++) {
                BlockSelectBean bl = getData().get(i);
                bl.is_check = is_check;
            }
            notifyDataSetChanged();
        }
    }

    public interface ClickListener {
        void onClick(BlockSelectBean bean, int postion);
    }

    /**
     * Returns -2 when nothing is checked or the list is empty. If several items are checked, for
     * example after setAllIsCheck(true), the last one's id wins because the loop never stops
     * early.
     */
    public int getIsCheckId() {
        int is_id = -2;
        if (!ListUtils.isEmpty(getData())) {
            for (int i = 0; i < getData().size(); i++) {
                BlockSelectBean bl = getData().get(i);
                if (bl.is_check) {
                    is_id = bl.getId();
                }
            }
        }
        return is_id;
    }
}
