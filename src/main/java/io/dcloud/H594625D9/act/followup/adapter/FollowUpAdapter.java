/*
 * Binds FollowUpHomeBean.ItemsBeanX entries to item_followup rows, reusing a recycled view when
 * one is given. Each bind also gives the row a new FollowUpRemarksHomeAdapter for its check chips,
 * laid out in wrapping flexbox rows. Taps on the reminder button and on the row both go to one
 * SendLister, which receives only the position.
 */
package io.dcloud.H594625D9.act.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.FollowUpHomeBean;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow-up entries of the older follow-up home: patient, plan with its item count, check date,
 * whether it was checked, note and check items; "send reminder" shows while the entry can still
 * be reminded, a tap on the row opens the plan.
 */
public class FollowUpAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Held as given, not copied, so changes the caller makes to this list show after the next
     * redraw.
     */
    List<FollowUpHomeBean.ItemsBeanX> mDataList;
    /**
     * May be null. Until it is set, taps on the reminder button and on the row do nothing.
     */
    SendLister sendLister;

    public interface SendLister {
        void sendNotice(int pos);

        void seeDetail(int pos);
    }

    public FollowUpAdapter(Context context, List<FollowUpHomeBean.ItemsBeanX> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setSendLister(SendLister sendLister) {
        this.sendLister = sendLister;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_followup, parent, false);
        }
        // A null or empty check list counts as 0 items in the plan label. For example, plan "A"
        // with three checks shows "A(3项)".
        FollowUpHomeBean.ItemsBeanX item = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv1)).setText(item.getMemberName());
        ((TextView) convertView.findViewById(R.id.tv2)).setText(item.getAge() + "岁");
        ((TextView) convertView.findViewById(R.id.tv3)).setText(item.getPlanName() + "(" + (ListUtils.isEmpty(item.getItems()) ? 0 : item.getItems().size()) + "项)");
        ((TextView) convertView.findViewById(R.id.tv4)).setText(item.getCheckDate());
        ((TextView) convertView.findViewById(R.id.desc)).setText(item.getContent());
        // finishType: 1 checked, 2 not checked, 3 partly checked; then the checks as chips
        String finishType = StringUtil.isEmpty(item.getFinishType()) ? "" : item.getFinishType();
        ((TextView) convertView.findViewById(R.id.tv5)).setText("1".equals(finishType) ? "已检查" : "2".equals(finishType) ? "未检查" : "3".equals(finishType) ? "部分检查" : "");
        // A new chip adapter and layout manager are made on every bind, so a recycled row never
        // keeps the chips of the entry it showed before.
        FollowUpRemarksHomeAdapter checks = new FollowUpRemarksHomeAdapter(mContext);
        RecyclerView rvChecks = convertView.findViewById(R.id.rv_remark);
        rvChecks.setLayoutManager(new FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP));
        rvChecks.setAdapter(checks);
        // A null check list is replaced by an empty list, so the chip adapter always receives a
        // non-null list.
        checks.setNewData(ListUtils.isEmpty(item.getItems()) ? new ArrayList<>() : item.getItems());
        // Only a gender of exactly "男" shows the boy icon. Null, empty or any other value shows
        // the girl icon.
        convertView.findViewById(R.id.ivsex).setBackgroundResource(
                !StringUtil.isEmpty(item.getGender()) && item.getGender().equals("男") ? R.drawable.sex_boy : R.drawable.sex_girl);
        View send = convertView.findViewById(R.id.sendnotice);
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a reminder
        // keep the same layout.
        send.setVisibility(item.isSend() ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again on every bind, so a recycled view reports the position it is
        // now showing rather than its old one.
        send.setOnClickListener(view -> {
            if (sendLister != null) {
                sendLister.sendNotice(position);
            }
        });
        // The chat button is hidden on every row.
        convertView.findViewById(R.id.goChat).setVisibility(View.GONE);
        convertView.findViewById(R.id.parent_ll).setOnClickListener(view -> {
            if (sendLister != null) {
                sendLister.seeDetail(position);
            }
        });
        return convertView;
    }
}
