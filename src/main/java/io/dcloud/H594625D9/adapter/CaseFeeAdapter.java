/*
 * Renders one row per consultation type, with its icon, a fixed label and the payment remark. The
 * remark is grey when it equals the "未开通" marker and dark otherwise, and visit_type picks the icon
 * and the label.
 */
package io.dcloud.H594625D9.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.VisitData;

public class CaseFeeAdapter extends BaseQuickAdapter<VisitData, BaseViewHolder> {

    Context context;

    public CaseFeeAdapter(Context context) {
        super(R.layout.item_case_fee);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitData item) {
        if (item != null) {
            helper.setText(R.id.tv_remarks, item.getPay_remark());
            // Calling equals on the remark requires getPay_remark to be non-null. The match is
            // exact, so any other wording gets the dark colour.
            if (item.getPay_remark().equals("未开通")) {
                helper.setTextColor(R.id.tv_remarks, ContextCompat.getColor(context, R.color.txt_999));
            } else {
                helper.setTextColor(R.id.tv_remarks, ContextCompat.getColor(context, R.color.black_33));
            }
            // Only types 1 to 4 set an icon and a name; any other value leaves both views as they
            // were last bound.
            switch (item.getVisit_type()) {
                case 4:
                    //四：视频
                    helper.setImageResource(R.id.iv_logo, R.drawable.set_cash_04);
                    helper.setText(R.id.tv_name, "视频问诊");
                    break;
                case 3:
                    //三：线下
                    helper.setImageResource(R.id.iv_logo, R.drawable.set_cash_03);
                    helper.setText(R.id.tv_name, "线下咨询");
                    break;
                case 2:
                    //两：语音
                    helper.setImageResource(R.id.iv_logo, R.drawable.set_cash_02);
                    helper.setText(R.id.tv_name, "电话咨询");
                    break;
                case 1:
                    //一：图文
                    helper.setImageResource(R.id.iv_logo, R.drawable.set_cash_01);
                    helper.setText(R.id.tv_name, "图文咨询");
                    break;
            }

        }
    }
}
