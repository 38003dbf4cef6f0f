/*
 * Binds the drug entries of a marketing detail to item_market_detail_drug rows through
 * BaseQuickAdapter. Each row shows the name, a yen-prefixed price, an "x" quantity and a picture,
 * and a per-item flag shows or hides the second icon.
 */
package io.dcloud.H594625D9.act.market.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.market.bean.MarketingDetailBean;
import io.dcloud.H594625D9.utils.GlideUtls;

public class MarketDetailDrugadapter extends BaseQuickAdapter<MarketingDetailBean.DrugsBean,BaseViewHolder> {

    Context context;
    public MarketDetailDrugadapter(Context context) {
        // Starts with no data; the items are handed to the base adapter later.
        super(R.layout.item_market_detail_drug, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MarketingDetailBean.DrugsBean item) {
        helper.setText(R.id.tv1, item.getName());
        helper.setText(R.id.tv2,  "¥" + item.getDurgPrice());
        helper.setText(R.id.tv3, "x" + item.getNum()+"  ");


        // Uses the base adapter's mContext, not the context field this constructor stores.
        GlideUtls.glideCommonPhotos(
                mContext, item.getFilePath(), (ImageView) helper.getView(R.id.iv1), R.drawable.nopic);

        if (item.isShowadd()) {
            helper.getView(R.id.iv2).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row width the same whether or not the icon
            // shows.
            helper.getView(R.id.iv2).setVisibility(View.INVISIBLE);
        }

    }
}
