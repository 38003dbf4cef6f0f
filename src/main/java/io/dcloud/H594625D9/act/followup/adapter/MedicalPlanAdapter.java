/*
 * Lists medical check plans in item_medical_plan. Each row shows the member's round avatar, name,
 * age, a gender icon, the plan name and its creation date. A tap on a row reports its position to
 * an ItemClickListener that the caller sets.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.MedicalCheckPlanBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.StringUtil;

public class MedicalPlanAdapter extends BaseQuickAdapter<MedicalCheckPlanBean, BaseViewHolder> {

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;
    Context context;

    public MedicalPlanAdapter(Context context) {
        super(R.layout.item_medical_plan, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MedicalCheckPlanBean item) {
        // Loads the avatar as a circle into the icon view, with ic_header_default as the fallback
        // resource. This is why the constructor's context is kept.
        GlideUtls.glideCirclePic(context, item.getHeadPortrait(), (ImageView) holder.getView(R.id.icon), R.drawable.ic_header_default);
        ((TextView) holder.getView(R.id.name)).setText(item.getMemberName());
        ((TextView) holder.getView(R.id.age)).setText(FunctionHelper.getNotNullString(item.getAge() + "岁"));
        // The boy background is used only when gender is non-empty and equals "男". Null, empty or
        // any other value falls through to the girl background.
        if (!StringUtil.isEmpty(item.getGender()) && item.getGender().equals("男")) {
            holder.getView(R.id.sex).setBackgroundResource(R.drawable.sex_boy);
        } else {
            holder.getView(R.id.sex).setBackgroundResource(R.drawable.sex_girl);
        }
        ((TextView) holder.getView(R.id.planName)).setText(item.getPlanName());
        ((TextView) holder.getView(R.id.time)).setText(item.getCreatedDate());
        // The position is taken at tap time, so it stays correct after the list shifts, and the
        // tap does nothing while no listener is set.
        holder.getView(R.id.parent_ll).setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(holder.getBindingAdapterPosition());
            }
        });
    }


    public interface ItemClickListener {

        void itemClick(int position);

    }
}
