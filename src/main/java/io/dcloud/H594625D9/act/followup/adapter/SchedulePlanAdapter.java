/*
 * Builds a schedule from two row kinds: type 1 rows are year headers, and type 2 rows are dated
 * plan entries. A plan row shows how many days away it is, its date, optional content, a
 * check-state label, an upload-dependent button and a nested, non-scrolling wrap layout of its
 * check sheets. Only the seeCheckSheet button reports back, through ItemClickListener.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.model.ScheduleBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

public class SchedulePlanAdapter extends BaseMultiItemQuickAdapter<ScheduleBean, BaseViewHolder> {

    public SchedulePlanAdapter(Context mContext) {
        super(null);
        this.mContext = mContext;
        // Each ScheduleBean must return 1 or 2 as its item type. The switch in convert binds only
        // those two layouts.
        addItemType(1, R.layout.item_schedule_title);
        addItemType(2, R.layout.item_schedule_plan);

    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleBean item) {
        // Branches on the type that chose the layout, so a row is bound only with the views its
        // layout contains.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.year, item.getYear());
                break;
            case 2:
                int day = item.getDayAfter();   //几天后
                helper.setVisible(R.id.dayAfter, false);
                // A positive day count shows as that number plus "天后", so 3 becomes "3天后".
                // Negative counts leave the label hidden by the reset just above.
                if (day > 0) {
                    helper.setVisible(R.id.dayAfter, true);
                    helper.setText(R.id.dayAfter, day + "天后");
                }
                // Zero days shows "当天" instead of a number.
                if (day == 0) {
                    helper.setVisible(R.id.dayAfter, true);
                    helper.setText(R.id.dayAfter, "当天");
                }

                helper.setText(R.id.time, item.getDate());
                helper.setVisible(R.id.content, false);
                if (!StringUtil.isEmpty(item.getContent())) {
                    helper.setText(R.id.content, item.getContent());
                    helper.setVisible(R.id.content, true);
                }
                // The content view stays visible only when the check above found content. Only the
                // default finish-type branch below hides it again.
                helper.setVisible(R.id.content, !StringUtil.isEmpty(item.getContent()));

                // Codes "1", "2" and "3" set the state text and a colour, with "1" in the done
                // colour and "2" and "3" in red. Any other code leaves the state label as the
                // recycled view had it and hides the content.
                switch (item.getFinishType()) {
                    case "1":
                        helper.setText(R.id.state, "已检查");
                        helper.setTextColor(R.id.state, ContextCompat.getColor(mContext, R.color.color_done));
                        break;
                    case "2":
                        helper.setText(R.id.state, "未检查");
                        helper.setTextColor(R.id.state, ContextCompat.getColor(mContext, R.color.text_red46));
                        break;
                    case "3":
                        helper.setText(R.id.state, "部分检查");
                        helper.setTextColor(R.id.state, ContextCompat.getColor(mContext, R.color.text_red46));
                        break;
                    default:
                        helper.setVisible(R.id.content, false);
                        break;
                }
                // The position is read at tap time. The button is visible only when the bean
                // reports an upload, so taps can come only from uploaded plans.
                helper.getView(R.id.seeCheckSheet).setOnClickListener(view -> {
                    if (itemClickListener != null) {
                        itemClickListener.seeCheckSheet(helper.getBindingAdapterPosition());
                    }
                });
                helper.getView(R.id.seeCheckSheet).setVisibility(item.isIsUpload() ? View.VISIBLE : View.GONE);
                // Every bind creates a new nested adapter and layout manager for the row's sheets.
                // The nested adapter gets no click listener, so taps on those labels do nothing.
                // Disabling vertical scrolling lets the inner list lay out at full height inside
                // the outer list.
                if (!ListUtils.isEmpty(item.getItems())) {
                    FollowUpRemarksHomeAdapter adapter = new FollowUpRemarksHomeAdapter(mContext);
                    // row direction, wrapping lines
                    FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext, 0, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            //禁止滑动
                            return false;
                        }
                    };
                    helper.setVisible(R.id.recyclerView, true);
                    ((RecyclerView) helper.getView(R.id.recyclerView)).setLayoutManager(manager);
                    ((RecyclerView) helper.getView(R.id.recyclerView)).setAdapter(adapter);
                    adapter.setNewData(item.getItems());
                } else {
                    // Rows without items hide the nested list, so a recycled row does not show
                    // another plan's sheets.
                    helper.setVisible(R.id.recyclerView, false);
                }


                break;
        }

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    ItemClickListener itemClickListener;


    public interface ItemClickListener {
        void seeCheckSheet(int position);

    }
}
