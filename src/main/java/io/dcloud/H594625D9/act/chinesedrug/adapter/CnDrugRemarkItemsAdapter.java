/*
 * Renders one remark phrase per chip and forwards chip taps and long-presses to ClickItemListener,
 * with the phrase ID as a string and its full text. Data arrives later through setNewData, since
 * the list starts null.
 */
package io.dcloud.H594625D9.act.chinesedrug.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.CnDrugRemark;
import io.dcloud.H594625D9.utils.StringUtil;

public class CnDrugRemarkItemsAdapter extends BaseQuickAdapter<CnDrugRemark.AdvicesBean, BaseViewHolder> {

    private Context context;

    public CnDrugRemarkItemsAdapter(Context context) {
        super(R.layout.item_cndrug_adviceremark, null);
        this.context =context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CnDrugRemark.AdvicesBean bean) {
        if (!StringUtil.isEmpty(bean.getContent())){
            // Text longer than 7 characters is cut to its first 7 and given "..." on the chip. For
            // example, a 10-character phrase shows 7 characters and then "...". Listeners still
            // receive the full text.
            if (bean.getContent().length()>7){
                viewHolder.setText(R.id.tv_name, bean.getContent().substring(0,7)+"...");
            }else {
                viewHolder.setText(R.id.tv_name, bean.getContent());
            }
        }else {
            // A single space is set so an empty phrase still shows a chip of some size.
            viewHolder.setText(R.id.tv_name, " ");
        }
        TextView textView = viewHolder.getView(R.id.tv_name);
        textView.setOnClickListener(v -> {
            if (clickItemListener!=null)
            clickItemListener.onClick(String.valueOf(bean.getId()), bean.getContent());
        });
        textView.setOnLongClickListener(view -> {
            if (clickItemListener!=null)
            clickItemListener.onLongClick(view, String.valueOf(bean.getId()), bean.getContent());
            // Returning false leaves the long press unconsumed, so the view's click handling can
            // still run when the finger lifts.
            return false;
        });
    }

    ClickItemListener clickItemListener;

    public void setClickItemListener(ClickItemListener listener) {
        this.clickItemListener = listener;
    }

    public interface ClickItemListener{
        void onClick(String value, String name);
        void onLongClick(View view, String value, String name);
    }
}
