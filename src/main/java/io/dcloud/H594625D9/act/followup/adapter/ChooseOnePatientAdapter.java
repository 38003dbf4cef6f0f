/*
 * Binds each PatientNewData to an item_selpeople row showing name, age, label, phone, a gender
 * icon and a rounded avatar, and reports a tap on a whole row to one ItemClickListener by
 * position.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.presenter.data.PatientNewData;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

public class ChooseOnePatientAdapter extends BaseQuickAdapter<PatientNewData, BaseViewHolder> {

    Context context;
    private ItemClickListener lister;
    public void setLister(ItemClickListener lister){
        this.lister = lister;
    }
    public ChooseOnePatientAdapter(Context context){
        super(R.layout.item_selpeople, null);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, PatientNewData item) {
        helper.setText(R.id.tv1, item.getMembername());//名字
        helper.setText(R.id.tv2, item.getAge()+"岁");//年龄

        helper.setText(R.id.tv3, item.getLabelName());
        helper.setText(R.id.tv4, item.getMobile());//电话

        // Only the exact gender text 男 gets the boy icon; anything else, including an empty
        // gender, gets the girl icon.
        if (!StringUtil.isEmpty(item.getGender()) && item.getGender().equals("男")){
            helper.getView(R.id.iv2).setBackgroundResource(R.drawable.sex_boy);
        } else {
            helper.getView(R.id.iv2).setBackgroundResource(R.drawable.sex_girl);
        }

        GlideUtls.loadRoundedCorners(mContext, R.drawable.ic_header_default, item.getHead(),(ImageView) helper.getView(R.id.iv1),6);


        helper.itemView.setOnClickListener(view ->{

            if(lister != null) {
                // The position is read at tap time, so it stays correct after rows shift; it is
                // RecyclerView.NO_POSITION (-1) if the row is no longer bound.
                lister.itemClick(helper.getBindingAdapterPosition());
            }

        });
    }

    public interface ItemClickListener {
        void itemClick(int indexmono);
    }
}
