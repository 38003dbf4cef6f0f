/*
 * Binds each AllDrugsBean to an item_all_drugs row: a rounded picture, a name line, price,
 * standard, producer and a trimmed sixRate figure whose visibility follows a stored preference.
 * Tapping tv6 passes the row's bean to the OnSendMsg callback given through setOnSendMsg.
 */
package io.dcloud.H594625D9.di.http.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.model.AllDrugsBean;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;

public class AllDrugsAdapter extends BaseQuickAdapter<AllDrugsBean, BaseViewHolder> {
    Context context;
    /**
     * Optional callback; while null, tv6 taps do nothing.
     */
    private OnSendMsg onSendMsg;

    public void setOnSendMsg(OnSendMsg onSendMsg) {
        this.onSendMsg = onSendMsg;
    }

    public AllDrugsAdapter(Context context) {
        super(R.layout.item_all_drugs);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllDrugsBean item) {
        ImageView iv = helper.getView(R.id.iv);
        GlideUtls.loadRoundedCorners(context, item.getPicPath(), iv, R.drawable.album_default_image, 6);
        helper.setText(R.id.tv1, item.getDrugName()+"    "+item.getCommonName());
        helper.setText(R.id.tv2, item.getPrice()+"");
        helper.setText(R.id.tv3, item.getStandard()+"");
        // Drops a trailing zero fraction so whole figures show bare: "8.00" becomes "8" and "8.0"
        // becomes "8", while "8.50" matches neither suffix and stays as it is.
        String sixRate = item.getSixRate();
        if (item.getSixRate().endsWith(".00")) {
            sixRate = item.getSixRate().replace(".00", "");
        }
        if (item.getSixRate().endsWith(".0")) {
            sixRate = item.getSixRate().replace(".0", "");
        }
        TextView tv4 = helper.getView(R.id.tv4);
        tv4.setText(sixRate);
        //6折销售打开
        if(PreferenceUtils.getInstance().getIsDrugshow()){
            tv4.setVisibility(View.VISIBLE);
        }else{
            tv4.setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.tv5, item.getProducer()+"");



        TextView tv6 = helper.getView(R.id.tv6);
        // The listener is set again on every bind, so a recycled view always sends the item it now
        // shows.
        tv6.setOnClickListener(v -> {
            if (onSendMsg != null) {
                onSendMsg.onClick(item);
            }
        });

    }

    public interface OnSendMsg {
        void onClick(AllDrugsBean bean);
    }
}
