/*
 * Binds each SheetBean as a chip in item_edit_plan_sheet, with its check name in the main color,
 * and passes taps on the chip to one ItemClickListener by position.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

public class EditPlanSheetAdapter extends BaseQuickAdapter<SheetBean, BaseViewHolder> {

    Context context;
    public EditPlanSheetAdapter(Context context){
        super(R.layout.item_edit_plan_sheet, null);
        this.context = context;
    }

    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SheetBean item) {
        helper.setText(R.id.name, item.getCheckName());
        helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.color_main));
        // The clear icon follows the sent flag, which EditPlanAdapter copies from the schedule
        // onto each item before binding.
        helper.setVisible(R.id.clear, !item.isSent());
        helper.getView(R.id.parent_ll).setEnabled(true);

        // This adapter only reports the position; the listener set by EditPlanAdapter removes the
        // item and rebinds.
        helper.getView(R.id.parent_ll).setOnClickListener(view -> {
            if (itemClickListener != null){
                itemClickListener.onClick(helper.getBindingAdapterPosition());
            }
        });
    }

    public interface ItemClickListener{
        void onClick(int position);
    }

}
