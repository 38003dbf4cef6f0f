/*
 * Shows filter options with BaseQuickAdapter, styling each as selected or unselected from its
 * bean's isSelect flag. A tap is passed to the optional ItemClickListener as an adapter position.
 * The adapter never changes selection itself, so the listener's owner has to update the beans and
 * refresh for the colours to change.
 */
package io.dcloud.H594625D9.act.person.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.bean.PointFilterBean;

public class PointFilterAdapter extends BaseQuickAdapter<PointFilterBean, BaseViewHolder> {

    Context mContext;
    private ItemClickListener lister;

    public void setLister(ItemClickListener lister) {
        this.lister = lister;
    }

    public PointFilterAdapter(Context context) {
        // The adapter starts with no data; the option beans are supplied later through the
        // library's data methods.
        super(R.layout.item_point_filter, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PointFilterBean item) {
        TextView name = helper.getView(R.id.name);
        name.setText(item.getName());
        name.setTextColor(item.isSelect() ? ContextCompat.getColor(mContext,R.color.white) : ContextCompat.getColor(mContext,R.color.text_black));
        helper.getView(R.id.name).setBackgroundResource(item.isSelect() ? R.drawable.bg_box_shenlan : R.drawable.bg_stoke_gray);
        // The position is read when the click happens, not at bind time, so it reflects later
        // moves. Taps are ignored while no listener is set.
        helper.getView(R.id.parent_ll).setOnClickListener(v -> {
            if(lister!= null) lister.itemClick(helper.getBindingAdapterPosition());
        });
    }

    public interface ItemClickListener{
        void itemClick(int pos);
    }
}
