/*
 * Lists check sheets in item_followup_seltips with an add toggle. The app-wide
 * BWApplication.sheetMap decides whether each sheet counts as already chosen, which shows the
 * selected icon and disables its add area. Taps on an enabled add area report the row position to
 * the listener.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

public class SheetAdapter extends BaseQuickAdapter<SheetBean, BaseViewHolder> {

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;
    Context context;

    public SheetAdapter(Context context) {
        super(R.layout.item_followup_seltips, null);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder holder, SheetBean item) {
        holder.setText(R.id.name, item.getCheckName());
        // Membership is checked by checkId at bind time, so changes to sheetMap show only after
        // the caller rebinds or notifies the adapter.
        if (BWApplication.sheetMap.containsKey(item.getCheckId())) {
            holder.getView(R.id.icon).setBackgroundResource(R.drawable.addselect);

            // A disabled view does not dispatch clicks, so a sheet already in the map cannot be
            // added a second time even though the listener stays attached.
            holder.getView(R.id.rlAdd).setEnabled(false);

        } else {
            holder.getView(R.id.icon).setBackgroundResource(R.drawable.addunselect);
            holder.getView(R.id.rlAdd).setEnabled(true);
        }
        holder.getView(R.id.rlAdd).setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(holder.getBindingAdapterPosition());
            }
        });
    }


    public interface ItemClickListener {
        void onClick(int position);

    }
}
