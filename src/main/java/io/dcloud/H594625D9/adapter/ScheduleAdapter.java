/*
 * Binds a list of ScheduleBean consultation appointments to rows of an XListView. Each row shows
 * the patient's avatar, name, time, consultation kind and a status label, and shows action buttons
 * that depend on status and kind. Each row has three click paths. The prescription button either
 * opens a prescription detail screen or passes the patient and record ids to a GoOpenOrderLister
 * set by the host. The call button dials the patient through a server request for phone
 * consultations, or starts an EaseCallKit video call for video ones. The row itself opens the
 * schedule detail screen. The call button and the row also clear the item's unread flag and hide
 * its dot in place through notifyDataSetChanged(XListView, int), so setListView must be called
 * before either is clicked.
 */
package io.dcloud.H594625D9.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.base.EaseCallUserInfo;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.index.ScheduleDetailActivity;
import io.dcloud.H594625D9.act.patient.ChufangDetailActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.ScheduleBean;
import io.dcloud.H594625D9.dialog.CDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.callkit.CallKitHelp;
import io.dcloud.H594625D9.hyphenate.callkit.video.VideoCallActivity;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ScheduleBean> mDataList;
    /**
     * Used for inflation, colours, toasts and starting screens; the call button casts it to
     * BaseActivity and Activity, so that path needs an activity of both types.
     */
    Context mContext;
    /**
     * Read only in the row click handler, together with selId.
     */
    boolean isStartVideo = false;
    /**
     * Starts at -1, so the row click's selId check is false until setSelId passes a positive
     * value.
     */
    private int selId = -1;
    /**
     * Handed to notifyDataSetChanged(XListView, int) by the row and call button click handlers,
     * which read its visible positions and children.
     */
    private XListView listView;
    /**
     * Receives the "go prescribe" action; when it is null, that button does nothing.
     */
    GoOpenOrderLister goOpenOrder;

    public GoOpenOrderLister getGoOpenOrder() {
        return goOpenOrder;
    }

    public void setGoOpenOrder(GoOpenOrderLister goOpenOrder) {
        this.goOpenOrder = goOpenOrder;
    }

    public void setStartVideo(boolean startVideo) {
        isStartVideo = startVideo;
    }

    public void setSelId(int selId) {
        this.selId = selId;
    }

    public void setListView(XListView listView) {
        this.listView = listView;
    }

    public ScheduleAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Keeps the caller's list reference as is and does not refresh the view, so the caller must
     * call notifyDataSetChanged afterwards.
     */
    public void setData(List<ScheduleBean> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the ScheduleBean; the click handlers read
        // mDataList by position instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder kept in the view's tag, so every bind below must
        // reset any view state that a previous item may have changed.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_schedule, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_go_video = (TextView) convertView.findViewById(R.id.tv_go_video);
            holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_go_open = convertView.findViewById(R.id.tv_go_open);
            holder.tv_go_examine = convertView.findViewById(R.id.tv_go_examine);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScheduleBean scheduleBean = mDataList.get(position);

        GlideUtls.loadRoundedCorners(mContext, R.drawable.ic_header_default, scheduleBean.getPatientHead(), holder.iv_head, 6);
        holder.tv_name.setText(FunctionHelper.getNotNullString(scheduleBean.getPatientName()));
        String serviceDate = FunctionHelper.getNotNullString(scheduleBean.getServiceDate());
        // The "consultation time" prefix is replaced by an "expected appointment time" prefix when
        // status is 0.
        holder.tv_time.setText(FunctionHelper.getNotNullString("会诊时间：" + serviceDate));
        if (scheduleBean.isUnread()) {
            holder.iv_dot.setVisibility(View.VISIBLE);
        } else {
            holder.iv_dot.setVisibility(View.GONE);
        }
        // Hidden first because rows are recycled; the status switch shows it again only for
        // statuses 2, 4 and 5 when preType is 2 or 4.
        holder.tv_go_video.setVisibility(View.GONE);

        // preType 2 is phone, 3 is offline and 4 is video; any other value leaves tv_type
        // unchanged.
        switch (scheduleBean.getPreType()) {
            case 2:
                // 电话问诊
                holder.tv_type.setText("电话咨询");
                break;
            case 3:
                // 线下问诊
                holder.tv_type.setText("线下咨询");
                break;
            case 4:
                // 视频问诊
                holder.tv_type.setText("视频问诊");
                break;
        }

        // Reset for the same recycling reason; tv_go_examine is never made visible in this
        // adapter.
        holder.tv_go_open.setVisibility(View.GONE);
        holder.tv_go_examine.setVisibility(View.GONE);

        // Status codes map to labels: 0 pending review, 1 awaiting payment, 2 awaiting service, 3
        // closed, 4 ended, 5 evaluated and 6 refunded. Open statuses 0 to 2 are yellow and the
        // rest grey. Any other code leaves the previous label unchanged.
        switch (scheduleBean.getStatus()) {
            case 0:
                holder.tv_time.setText(FunctionHelper.getNotNullString("期望预约时间：" + serviceDate));
                holder.tv_status.setText("待审核");
                holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.xh_element_auxiliary_color_yellow));
                break;
            case 1:
                holder.tv_status.setText("待付款");
                holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.xh_element_auxiliary_color_yellow));
                break;

            case 2:
                holder.tv_status.setText("待服务");
                holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.xh_element_auxiliary_color_yellow));
                // Only phone (2) and video (4) consultations get a "start session" button.
                if (scheduleBean.getPreType() == 2 || scheduleBean.getPreType() == 4) {
                    holder.tv_go_video.setVisibility(View.VISIBLE);
                    holder.tv_go_video.setText("发起会话");
                }
                break;
            case 3:
                holder.tv_status.setText("已关闭");
                holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                break;
            case 4:
                holder.tv_status.setText("已结束");

                holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));

                // For an ended phone or video consultation the same button reads "start again".
                if (scheduleBean.getPreType() == 2 || scheduleBean.getPreType() == 4) {
                    holder.tv_go_video.setVisibility(View.VISIBLE);
                    holder.tv_go_video.setText("重新发起");
                }

                // The prescription button shows "view prescription" when isIsPrescription is true,
                // otherwise "go prescribe"; the click handler branches on the same flag.
                holder.tv_go_open.setVisibility(View.VISIBLE);
                if (scheduleBean.isIsPrescription())
                    holder.tv_go_open.setText("查看处方");
                else holder.tv_go_open.setText("去开方");

                break;

            // Same buttons as status 4, with the evaluated label.
            case 5:
                holder.tv_status.setText("已评价");
                holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                if (scheduleBean.getPreType() == 2 || scheduleBean.getPreType() == 4) {
                    holder.tv_go_video.setVisibility(View.VISIBLE);
                    holder.tv_go_video.setText("重新发起");
                }

                holder.tv_go_open.setVisibility(View.VISIBLE);
                if (scheduleBean.isIsPrescription())
                    holder.tv_go_open.setText("查看处方");
                else holder.tv_go_open.setText("去开方");
                break;
            case 6:
                holder.tv_status.setText("已退款");
                holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_666));
                break;
        }


        // The listener is rebuilt on every bind and captures the position, so at click time it
        // reads whichever bean mDataList holds at that index.
        holder.tv_go_open.setOnClickListener(v -> {

            ScheduleBean item = mDataList.get(position);

            if (item.isIsPrescription()) {
                // 查看处方
                Intent intent;
                // A zx value of "z", in any case, opens ChineseNoOrderDetailAty; any other or
                // empty value opens ChufangDetailActivity. The second test repeats this choice to
                // pick matching extras.
                if (!StringUtil.isEmpty(item.getZx()) && item.getZx().equalsIgnoreCase("z"))
                    intent = new Intent(mContext, ChineseNoOrderDetailAty.class);
                else
                    intent = new Intent(mContext, ChufangDetailActivity.class);
                if (!StringUtil.isEmpty(item.getZx()) && item.getZx().equalsIgnoreCase("z")) {
                    // The Chinese-medicine screen gets the medical id as "medical_id" plus
                    // isFromIm true; the other screen gets the same id under "itemId".
                    intent.putExtra("medical_id", String.valueOf(item.getMedical_id()));
                    intent.putExtra("isFromIm", true);
                } else {
                    intent.putExtra("itemId", "" + item.getMedical_id());
                }
                mContext.startActivity(intent);
            } else {
                // 去开方
                if (item.isDeleted()) {
                    Toast.makeText(mContext, "该用户已注销", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (goOpenOrder != null)
                    goOpenOrder.goOpenOrder(String.valueOf(item.getMid()), String.valueOf(item.getPkid()), 0);
            }
        });

        holder.tv_go_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is fetched again at click time, so a null entry stops the click.
                final ScheduleBean itemData = mDataList.get(position);
                if (itemData == null)
                    return;
                if (itemData.isDeleted()) {
                    Toast.makeText(mContext, "该用户已注销", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The unread flag and dot are cleared before branching, so they stay cleared even
                // if the dialog below is cancelled.
                itemData.setUnread(false);
                notifyDataSetChanged(listView,position);
                BaseActivity activity = ((BaseActivity) mContext);
                // For a phone consultation, a confirmation dialog comes first. Its positive button
                // runs onGo through BaseHttpUtils.goAuthorization, which posts {"id": pkid,
                // "mobile": patient mobile} as JSON to the exhale endpoint.
                if (itemData.getPreType() == 2) {
                    CDialog.getInstance(activity).setHasTittle(true).setTitle("提示")
                            .setMessage("是否拨打给患者？")
                            .setPositive("确定", new CDialog.PopDialogListener() {

                                @Override
                                public void onPopDialogButtonClick(int whichbutton) {
                                    BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                                        @Override
                                        public Object onGo() {
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("id", String.valueOf(itemData.getPkid()));
                                                object.put("mobile", itemData.getPatient_mobile());
                                                RequestBody body = RequestBody
                                                        .create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                                                // The subscription is registered on the activity
                                                // through addSubscribe, and the "calling..." text is
                                                // passed to CommonSubscriber with the activity.
                                                activity.addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("")
                                                        .exhale(body)
                                                        .compose(RxUtil.rxSchedulerHelper())
                                                        .compose(RxUtil.handleResult())
                                                        .subscribeWith(new CommonSubscriber<Object>(activity, true, "正在呼叫....") {
                                                            @Override
                                                            public void onNext(Object o) {
                                                                super.onNext(o);
                                                                ViewHub.showLongToast(activity, "呼叫成功");
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                super.onError(e);
                                                                // A NullPointerException reaching onError is still
                                                                // reported to the user as a successful call.
                                                                if(e instanceof NullPointerException)
                                                                    ViewHub.showLongToast(activity, "呼叫成功");
                                                            }
                                                        }));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // onGo produces no value; the request outcome is
                                            // reported only through the subscriber's toasts.
                                            return null;
                                        }
                                    }, (Activity) mContext);
                                }
                            }).setNegative("取消", i -> {}).show();
                } else if (itemData.getPreType() == 4) {
                    // For a video consultation without a patient chat user id, InvalidChat is
                    // opened with the patient's name, mid and type 4, and no call starts.
                    if (FunctionHelper.isEmpty(itemData.getHz_hx_userid())) {
                        InvalidChat.goInvalidChat((Activity) mContext, itemData.getPatientName(), itemData.getMid() + "", 4);
                        return;
                    }
                    goVideo(itemData);
                }
            }
        });

        // A row tap clears the unread dot and opens ScheduleDetailActivity with pkid as "itemId"
        // and the medical id as "medical_id".
        convertView.setOnClickListener(v -> {

            ScheduleBean item = mDataList.get(position);
            if (selId > 0 && isStartVideo) {
                int pkid = item.getPkid();
            }
            item.setUnread(false);
            notifyDataSetChanged(listView,position);
            Intent intent = new Intent(mContext, ScheduleDetailActivity.class);
            intent.putExtra("itemId", "" + item.getPkid());
            intent.putExtra("medical_id", String.valueOf(item.getMedical_id()));
            mContext.startActivity(intent);
        });

        return convertView;
    }

    /**
     * Does nothing unless the bean is non-null, has a patient chat user id and has a pkid above 0.
     * Otherwise it fills the call's extra map with doctor and patient names, heads and ids. It
     * then registers the patient's display info with the call kit config under the chat user id,
     * so the call screen can show the patient. Finally it starts a single video call in
     * VideoCallActivity.
     */
    private void goVideo(ScheduleBean item) {
        // 开启视频询问
        if (item != null && !TextUtils.isEmpty(item.getHz_hx_userid()) && item.getPkid() > 0) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("drid", BWApplication.getCurrentUserId());
            extra.put("dr_name", PreferenceUtils.getInstance().getNickName());
            extra.put("dr_head", PreferenceUtils.getInstance().getPhoto());
            extra.put("hz_name", item.getPatientName());
            extra.put("hz_head", item.getPatientHead());
            extra.put("bu_chat_id", item.getPkid());
            extra.put("mid", item.getMid());
            EaseCallUserInfo info = new EaseCallUserInfo();
            info.setNickName(item.getPatientName());
            info.setHeadImage(item.getPatientHead());
            info.setUserId(item.getHz_hx_userid());
            // Registered before startSingleCall so that the info for that user id is already in
            // the config when the call starts.
            EaseCallKit.getInstance().getCallKitConfig().setUserInfo(item.getHz_hx_userid(), info);
            Log.i("wll", "userId:" + info.getUserId() + "  nickName:" + info.getNickName() + "  head:" + info.getHeadImage());
            // Stored in a static field before the call starts, so other code in CallKitHelp can
            // read it for this video call.
            CallKitHelp.videoCallOrderId = item.getPkid();
            EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, item.getHz_hx_userid(), extra, VideoCallActivity.class);
        }
    }


    /**
     * An overload that does not refresh the adapter; it only hides the unread dot of the row at
     * position, and only while that row is on screen. The +1 skips one leading child, so with
     * first visible position 3, position 5 maps to child index 5 - 3 + 1 = 3. Rows off screen are
     * skipped; their dot follows the bean's cleared unread flag when they are next bound.
     */
    public void notifyDataSetChanged(XListView xListView, int position) {
        //得到第一个可显示控件的位置
        int visiblePosition = xListView.getFirstVisiblePosition();
        //只有当要更新的view在可见的位置的时候，才更新，不可见时，跳过不更新
        if (position >= visiblePosition && position <= xListView.getLastVisiblePosition()) {
            //得到要更新的item的view
            View view = xListView.getChildAt(position - visiblePosition + 1);
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null) {
                viewHolder.iv_dot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches a row's view lookups; it is stored as the row view's tag and read back both in
     * getView and in notifyDataSetChanged(XListView, int).
     */
    public static class ViewHolder {

        private ImageView iv_dot;
        private ImageView iv_head;

        public TextView tv_name;

        public TextView tv_time;

        public TextView tv_status;

        public TextView tv_type;

        public TextView tv_go_video, tv_go_open, tv_go_examine;

    }

    /**
     * Callback the host implements to start writing a prescription; this adapter always passes
     * type 0.
     */
    public interface GoOpenOrderLister {

        void goOpenOrder(String userId, String medId, int type);
    }
}
