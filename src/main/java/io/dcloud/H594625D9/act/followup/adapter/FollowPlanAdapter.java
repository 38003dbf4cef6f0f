/*
 * Binds each FollowItemBean to a follow-up card showing patient name, age, gender icon, plan name
 * with item count, check date, content, check status, and a wrapping list of the plan's items from
 * a nested FollowUpRemarksHomeAdapter. Taps on the card, the all link, the item list and its
 * children lead to SendLister.seeDetail, while the notice and chat buttons call sendNotice and
 * goChat. Plans with more than two items collapse to two. The expand flag is kept on the bean, so
 * a rebind through notifyItemChanged shows the new state.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.FollowItemBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;

public class FollowPlanAdapter extends BaseQuickAdapter<FollowItemBean, BaseViewHolder> {

    Context context;

    public FollowPlanAdapter(Context context){
        super(R.layout.item_followup, null);
        this.context = context;
    }

    public interface SendLister{
        void sendNotice(int pos);//发送通知
        void goChat(int pos);//去聊天
        void seeDetail(int pos);
    }

    SendLister sendLister;
    public void setSendLister(SendLister sendLister){
        this.sendLister = sendLister;
    }


    @Override
    protected void convert(final BaseViewHolder helper, FollowItemBean item) {
        helper.setText(R.id.tv1, item.getMemberName());
        helper.setText(R.id.tv2, item.getAge()+"岁");
        // The count in brackets is 0 when items are null or empty; a plan with 4 items reads
        // name(4项).
        helper.setText(R.id.tv3, item.getPlanName()+"("+(ListUtils.isEmpty(item.getItems()) ? 0 : item.getItems().size())+"项)");
        helper.setText(R.id.tv4, item.getCheckDate());
        helper.setText(R.id.desc, item.getContent());

        if (!StringUtil.isEmpty(item.getGender()) && item.getGender().equals("男")){
            helper.getView(R.id.ivsex).setBackgroundResource(R.drawable.sex_boy);
        } else {
            helper.getView(R.id.ivsex).setBackgroundResource(R.drawable.sex_girl);
        }

        //finishType	是否完成检查
        //1 已检查；2 未检查；3 部分检查
        helper.getView(R.id.sendnotice).setOnClickListener(view -> {
            // Each handler reads the position at tap time, so it is current even after rows move.
            if(sendLister != null){
                sendLister.sendNotice(helper.getBindingAdapterPosition());
            }
        });
        helper.getView(R.id.goChat).setOnClickListener(view -> {
            if(sendLister != null){
                sendLister.goChat(helper.getBindingAdapterPosition());
            }
        });
        helper.getView(R.id.parent_ll).setOnClickListener(view -> {
            if(sendLister != null){
                sendLister.seeDetail(helper.getBindingAdapterPosition());
            }
        });
        helper.getView(R.id.all).setOnClickListener(view -> {
            if (sendLister != null){
                sendLister.seeDetail(helper.getBindingAdapterPosition());
            }
        });
        // The touch handler returns false, so the touch is not consumed and the list still gets
        // its events and its own click.
        helper.getView(R.id.rv_remark).setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                if (sendLister != null){
                    sendLister.seeDetail(helper.getBindingAdapterPosition());
                }
            }
            return false;
        });
        helper.getView(R.id.rv_remark).setOnClickListener(view -> {
            if (sendLister != null){
                sendLister.seeDetail(helper.getBindingAdapterPosition());
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the layout when sending is not
        // allowed.
        if (item.isSend()){
            helper.getView(R.id.sendnotice).setVisibility(View.VISIBLE);
            helper.getView(R.id.sendnotice).setEnabled(true);
        } else {
            helper.getView(R.id.sendnotice).setVisibility(View.INVISIBLE);
            helper.getView(R.id.sendnotice).setEnabled(false);
        }

        // finishType is compared as a string; 未检查 is shown in red and the other two known states
        // in black.
        switch (item.getFinishType()){
            case "1":
                helper.setText(R.id.tv5, "已检查");
                ((TextView)helper.getView(R.id.tv5)).setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                break;
            case "2":
                helper.setText(R.id.tv5, "未检查");
                ((TextView)helper.getView(R.id.tv5)).setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                break;
            case "3":
                helper.setText(R.id.tv5, "部分检查");
                ((TextView)helper.getView(R.id.tv5)).setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                break;
            // Any other value clears the text, and the color set for an earlier item on this
            // recycled view stays.
            default:
                ((TextView)helper.getView(R.id.tv5)).setText("");
                break;
        }

        // A new inner adapter and layout manager are created on every bind.
        FollowUpRemarksHomeAdapter homeAdapter = new FollowUpRemarksHomeAdapter(mContext);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        int size = ListUtils.isEmpty(item.getItems()) ? 0 : item.getItems().size();
        // Two or fewer items are shown in full, with no toggle and no end marker.
        if (size <= 2){
            helper.getView(R.id.upordown).setVisibility(View.GONE);
            helper.getView(R.id.end).setVisibility(View.GONE);
            homeAdapter.setNewData(!ListUtils.isEmpty(item.getItems()) ? item.getItems() : new ArrayList<>());
        } else {
            helper.getView(R.id.upordown).setVisibility(View.VISIBLE);
            if (item.isExpand()){
                ((ImageView)helper.getView(R.id.upordown)).setImageResource(R.drawable.iv_up);
                homeAdapter.setNewData(item.getItems());
                // While expanded, the end view appears only past 40 items: 45 items show it, 40 do
                // not.
                if (item.getItems().size() > 40) {
                    helper.getView(R.id.end).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.end).setVisibility(View.GONE);
                }
            } else {
                ((ImageView)helper.getView(R.id.upordown)).setImageResource(R.drawable.iv_down);
                // A collapsed row shows a subList view of the first two items, for example 2 of 5.
                homeAdapter.setNewData(item.getItems().subList(0, 2));
                helper.getView(R.id.end).setVisibility(View.GONE);
            }
            helper.getView(R.id.upordown).setOnClickListener(v -> {
                // Flipping the flag on the bean and then rebinding the row makes the state survive
                // recycling.
                item.setExpand(!item.isExpand());
                notifyItemChanged(helper.getBindingAdapterPosition());
            });
        }

        // Taps on an inner item also go to seeDetail with this card's position.
        homeAdapter.setItemClickListener(() -> {
            if (sendLister != null){
                sendLister.seeDetail(helper.getBindingAdapterPosition());
            }
        });
        ((RecyclerView) helper.getView(R.id.rv_remark)).setLayoutManager(layoutManager);
        ((RecyclerView) helper.getView(R.id.rv_remark)).setAdapter(homeAdapter);
    }

}
