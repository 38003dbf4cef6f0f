/*
 * Lists the doctor's consultation chats from the EMClient chat SDK and lets the user filter and
 * order them through a popup. A call to refresh() checks the SDK connection and queues MSG_REFRESH
 * on the static handler. The handler calls loggedOutPatients(), which always ends by running
 * DataAsyncTask: it sorts conversations off the main thread by curConverType, then filters and
 * shows them. The connection listener turns SDK events into handler messages that drive the error
 * banner, an offline popup or a re-login. The filter popup changes curConverType and hxidList,
 * which the next refresh reads, and onViewCreated must run first because it creates the handler.
 */
package io.dcloud.H594625D9.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import android.util.Log;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.consultright.adapter.LabelAdapter;
import io.dcloud.H594625D9.act.consultright.bean.LabelBean;
import io.dcloud.H594625D9.activity.ServiceTimeActivity;
import io.dcloud.H594625D9.base.BaseFragment;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.Utils;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.DemoHelper;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.hyphenate.easeui.adapter.EaseConversationAdapter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseConversationList;
import io.dcloud.H594625D9.service.NetworkChangeReceiver;
import io.dcloud.H594625D9.utils.AuthStatusUtls;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  咨询页面
 */
public class ConsultingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflates the layout whose ids (title bar, refreshLayout, data_xlv, fl_error_item, parent_ll)
     * onViewCreated and the popups look up later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consulting, container, false);
    }

    /**
     * Created once in onViewCreated and handed to every filter popup's ListView, so label
     * selection flags survive closing and reopening the popup.
     */
    LabelAdapter labelAdapter;
    /**
     * Holds the most recent filter popup so that its reset, done and backdrop handlers can dismiss
     * it.
     */
    PopupWindow popupWindow;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is a static field, so from here on every message sent through it reaches
        // this instance. Connection callbacks and refresh() both use it, so nothing may call them
        // before this line has run.
        handler = new WeakReferenceHandler(this);

        TextView title_tv;
        ImageView left_iv;

        // getView() is non-null here because onViewCreated receives the view that onCreateView
        // just returned.
        left_iv = getView().findViewById(R.id.left_iv);
        title_tv = getView().findViewById(R.id.title_tv);
        right_tv = getView().findViewById(R.id.right_tv);
        view_right = getView().findViewById(R.id.view_right);

        left_iv.setVisibility(View.GONE);
        title_tv.setText("咨询");
        right_tv.setText("筛选");

        // The label and its container share this fragment as click listener, and onClick sends
        // both ids to getLabelList().
        right_tv.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
        view_right.setOnClickListener(this);

        refreshLayout = getView().findViewById(R.id.refreshLayout);

        // Load-more is turned off, so only the pull-down header is used. The listener sets
        // isRefresh so that each completion path calls finishRefresh().
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            refresh();
        });

        rl_empty_tip = getView().findViewById(R.id.rl_empty_tip);
        rl_empty_none = getView().findViewById(R.id.rl_empty_none);
        conversationListView = getView().findViewById(R.id.data_xlv);
        errorItemContainer = getView().findViewById(R.id.fl_error_item);
        // The network error banner is inflated in code into fl_error_item. errorText is kept so
        // that onConnectionDisconnected() and a failed login can set the connection message on it.
        View errorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
        // The list view is bound to this exact list instance, and DataAsyncTask clears and refills
        // it in place before calling conversationListView.refresh(). Replacing the field with a
        // new list would detach the view from later loads.
        conversationListView.init(conversationList);
        conversationListView.getAdapter().setItemClickListener(new EaseConversationAdapter.ItemClickListener() {
            @Override
            public void itemClick(int pos) {
                // Messages are marked read before any check, so the unread badge clears even when
                // the chat is not opened afterwards.
                EMConversation emConversation = conversationListView.getItem(pos);
                if (emConversation != null) {
                    emConversation.markAllMessagesAsRead();
                    final String userId = emConversation.conversationId();
                    // A conversation whose id equals the logged-in SDK user only shows a toast.
                    // Any other conversation is passed to AuthStatusUtls.checkAuthState with
                    // goToChat as its callback.
                    if (userId.equals(EMClient.getInstance().getCurrentUser())) {
                        Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                    } else {
                        AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message,
                                () -> goToChat(emConversation, userId));
                    }
                }
            }

            @Override
            public void itemDelete(int pos) {
                // Deletes the conversation through the SDK and then calls refresh(), which
                // rebuilds conversationList from the SDK's remaining conversations.
                EMConversation emConversation = conversationListView.getItem(pos);
                EMClient.getInstance().chatManager().deleteConversation(emConversation.conversationId(), false);
                refresh();
            }
        });
        // Registers the listener that onDestroy removes. Any exception during registration is only
        // printed, and the fragment then runs without connection updates.
        try {
            if (EMClient.getInstance() != null) {
                if (connectionListener != null)
                    EMClient.getInstance().addConnectionListener(connectionListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Picking a label switches to mode 4 (by label). setTab() has no case 4, so it only greys
        // out all chips and leaves the label data in place. hxidList is then replaced with that
        // label's ids, and exactly one label is flagged as selected.
        labelAdapter=new LabelAdapter(XHThis,lableList);
        labelAdapter.setSortListener(pos -> {
            curConverType=4;
            setTab();
            hxidList.clear();
            hxidList.addAll(lableList.get(pos).getHxIds());
            for (LabelBean labelBean:lableList
            ) {
                labelBean.setSelect(false);
            }
            lableList.get(pos).setSelect(true);

            // The label is kept as an int so that getLabelList() can reselect it later by
            // comparing String.valueOf. For example, "12" is stored as 12 and matches "12" again,
            // but "012" is also stored as 12 and then no longer matches. A non-numeric label
            // throws NumberFormatException here.
            BWApplication.lastSelConsultLabel=Integer.parseInt(lableList.get(pos).getLabel());
            labelAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Builds the ChatActivity intent. chatType is 3 for chat rooms and 2 for other groups, and it
     * is left unset for one-to-one chats. The activity starts only inside the
     * getCurrentMsgIsClosed callback, and only when that callback returns non-null data.
     */
    private void goToChat(EMConversation emConversation, String userId) {
        // go to chat activity
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        if (emConversation.isGroup()) {
            if (emConversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                intent.putExtra("chatType", 3);
            } else {
                intent.putExtra("chatType", 2);
            }

        }
        //补上ext
        EMMessage lastMessage = emConversation.getLastMessage();
        // With no last message or an empty ext map there are no patient ids to send, so the click
        // silently does nothing.
        if (null == lastMessage) {
            return;
        }
        Map<String, Object> attr = lastMessage.ext();
        if (attr.isEmpty())
            return;
        // bu_chat_id and mid come from the last message ext (or the patient app's "ext" JSON). A
        // missing or empty value gives 0; otherwise the value is parsed as a decimal int.
        int bu_chat_id = StringUtil.isEmpty(EaseConversationAdapter.extValue(attr, "bu_chat_id")) == true ? 0 : Integer.parseInt(EaseConversationAdapter.extValue(attr, "bu_chat_id"));
        String hz_name_right = EaseConversationAdapter.extValue(attr, "hz_name");
        int hzmid = StringUtil.isEmpty(EaseConversationAdapter.extValue(attr, "mid")) == true ? 0 : Integer.parseInt(EaseConversationAdapter.extValue(attr, "mid"));

        intent.putExtra("userId", userId);
        intent.putExtra("bu_chat_id", bu_chat_id);
        intent.putExtra("hz_mid", hzmid);
        // The mid goes out as a string. A missing mid becomes 0 and is sent as "0", and an ext mid
        // of "57" is sent as "57".
        getCurrentMsgIsClosed(hz_name_right, "" + hzmid, (XhMessageStatus data) -> {
            // The returned status supplies the patient's avatar, display name and closed flag, and
            // the whole bean is also passed under EXTRA_Chat_Bean.
            if (data != null) {
                intent.putExtra("hz_head", data.getHz_head());
                intent.putExtra("userName", data.getHz_name());
                intent.putExtra("is_closed", data.isIsClosed());
                intent.putExtra("EXTRA_Chat_Bean", data);
                startActivity(intent);
            } else {
                Toast.makeText(XHThis, "信息为空", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        // showColsePopWindow clears BWApplication.isFisrtStartViceoCall before it shows anything,
        // so the reminder appears on one resume only. Any exception is printed and swallowed.
        super.onResume();
        try {
            if (BWApplication.isFisrtStartViceoCall) {
                showColsePopWindow("尚未设置问诊时段");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        if (event != null) {
            // MSG_TMP_REFRESH simply reloads the list. MSG_NET_RESUME first closes the no-network
            // screen and then waits 3500 ms (2000 + 1500) on the main looper, so the SDK has time
            // to reconnect before it is checked.
            if (event.id == EventBusId.MSG_TMP_REFRESH) {
                refresh();
            } else if (event.id == EventBusId.MSG_NET_RESUME) {
                BWApplication.getInstance().killNoNetActivity();
                Handler newHandler = new Handler(Looper.getMainLooper());
                newHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("wll", "isConnect  " + EMClient.getInstance().isConnected());
                        // After the delay, a connected client only hides the banner. Otherwise the
                        // client is logged out and logged in again.
                        if (EMClient.getInstance().isConnected()) {
                            errorItemContainer.setVisibility(View.GONE);
                        } else {
                            Log.i("wll", "网络恢复后重新登录环信");
                            quitAndReLoginHx();
                        }
                    }
                }, 2000 + 1500);
            }
        }
    }

    /**
     * SDK connection events are not handled here directly. Each event becomes a message on the
     * handler, which is bound to the main thread's looper because onViewCreated creates it there.
     * Codes 207, 216 and 217 send 2, and codes 206, 213, 220 and 214 send 3; both show the offline
     * popup. Code 8 sends 4 (limit toast), any other code sends 0, and a connect sends 1.
     */
    EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            Log.i("wll", "onDisconnected error:" + error);
            if (error == 207 || error == 216 || error == 217) {
                handler.sendEmptyMessage(2);
            } else if (error == 206 || error == 213 || error == 220 || error == 214) {
                handler.sendEmptyMessage(3);
            } else if (error == 8) {
                handler.sendEmptyMessage(4);
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);

        }
    };

    /**
     * Reads isConnected again when the message is handled, because the client may have reconnected
     * since the disconnect callback fired. It only shows the banner when the client is still
     * offline.
     */
    protected void onConnectionDisconnected() {
        if (EMClient.getInstance().isConnected()) {
            errorItemContainer.setVisibility(View.GONE);
        } else {
            errorItemContainer.setVisibility(View.VISIBLE);
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        }

    }

    /**
     * Hides the banner, posts Jude_Net with true on the EventBus and ends any pull-to-refresh that
     * a re-login left running.
     */
    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.Jude_Net, true));
        if (refreshLayout != null) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Shows a full-screen popup that cannot be dismissed by an outside touch. Its confirm button
     * dismisses it and opens the login screen through Utils.gotoLoginActivity. The window is
     * dimmed to 0.7, and the dismiss listener restores 1.
     */
    protected void showOfflinePop() {
        View parent = LayoutInflater.from(XHThis).inflate(R.layout.pop_offerline, null);
        final PopupWindow popPromt = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        parent.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPromt.dismiss();
                Utils.gotoLoginActivity(XHThis);
            }
        });
        backgroundAlpha(0.7f);
        popPromt.setOutsideTouchable(false);
        // The popup is shown only while the fragment is attached to an activity that has a window,
        // which avoids showing it on a window that is gone.
        if (getActivity() != null && getActivity().getWindow() != null) {
            popPromt.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        popPromt.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Three outcomes. A connected client queues one load. A client with network but no connection
     * logs out and back in. A client with no network shows a toast and ends the refresh indicator.
     */
    public void refresh() {
        if (EMClient.getInstance().isConnected()) {
            Log.i("wll", "刷新列表 已经连接");
            errorItemContainer.setVisibility(View.GONE);
            isRefresh = true;
            // Merges bursts of refresh calls. For example, three refresh() calls before the
            // handler runs queue one MSG_REFRESH, so one load happens.
            if (!handler.hasMessages(MSG_REFRESH)) {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        } else {
            Log.i("wll", "刷新列表 网络状态" + (NetworkChangeReceiver.hasNetWork ? "有网络" : "没有网络"));
            if (NetworkChangeReceiver.hasNetWork) {
                quitAndReLoginHx();
            } else {
                // The toast and the indicator update are posted to the UI thread because refresh()
                // can be reached from SDK callbacks as well as from the main thread.
                XHThis.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(XHThis, "请检查网络状态", Toast.LENGTH_SHORT).show();
                        if (refreshLayout != null) {
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * logout(true, ...) is called first, and loginHx() runs only after a successful logout, on the
     * UI thread. A failed logout only stops the refresh indicator, and the banner stays as it was.
     */
    protected void quitAndReLoginHx() {
        DemoHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("wll", "退出IM登录成功");
                XHThis.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginHx();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                Log.i("wll", "退出IM登录失败");
                XHThis.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    protected void showMsg(String msg) {
        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs in with the SDK id and password stored in PreferenceUtils.
     */
    private void loginHx() {
        String hxUserId = PreferenceUtils.getInstance().getHXUserId();
        String hxUserPwd = PreferenceUtils.getInstance().getHXUserPwd();
        EMClient.getInstance().login(hxUserId, hxUserPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("wll", "环信登录成功");
                // UI changes are posted to the UI thread because this callback can run on an SDK
                // thread.
                XHThis.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorItemContainer != null) {
                            errorItemContainer.setVisibility(View.GONE);
                        }
                        if (refreshLayout != null) {
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                });
                // These SDK loads run on the callback thread after the UI work is posted. They
                // load conversations and groups into SDK memory, and rebuilding the visible list
                // waits for a later refresh().
                EMClient.getInstance().setDebugMode(false);
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();
            }

            @Override
            public void onError(int error, String message) {
                Log.i("wll", "环信登录失败 code:" + error + " message:" + message);
                Log.i("wll", "isConnect " + EMClient.getInstance().isConnected());
                // On failure the banner is shown with the connection message, and the refresh
                // indicator is stopped so the pull-down does not spin forever.
                XHThis.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(XHThis, "请检查网络状态", Toast.LENGTH_SHORT).show();
                        if (errorItemContainer != null) {
                            errorItemContainer.setVisibility(View.VISIBLE);
                            errorText.setText(R.string.can_not_connect_chat_server_connection);
                        }
                        if (refreshLayout != null) {
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
            case R.id.view_right:
                // Repeated taps on the filter button are dropped by FunctionHelper.isFastClick. A
                // tap that passes fetches labels, and the popup opens only when that request
                // succeeds.
                if (FunctionHelper.isFastClick()) {
                    return;
                }
                getLabelList();
                break;
            // The chip cases change curConverType and the highlight at once, but the list reloads
            // only when done or reset is pressed. If the user taps the backdrop instead, the new
            // mode still applies to the next refresh.
            case R.id.tv1:
                curConverType=1;
                setTab();
                break;
            case R.id.tv2:
                curConverType=2;
                setTab();
                break;
            case R.id.tv3:
                curConverType=3;
                setTab();
                break;
            case R.id.sort_default:
                curConverType=5;
                setTab();
                break;
            case R.id.sort_unread:
                curConverType=6;
                setTab();
                break;
        }
    }

    /**
     * Puts all five chips back to black text on the gray stroke background so that setTab can
     * highlight at most one chip.
     */
    private void reSet() {
        int colorBlack = ContextCompat.getColor(XHThis, R.color.text_black);
        tv1.setTextColor(colorBlack);
        tv2.setTextColor(colorBlack);
        tv3.setTextColor(colorBlack);
        sort_default.setTextColor(colorBlack);
        sort_unread.setTextColor(colorBlack);

        tv1.setBackgroundResource(R.drawable.bg_stoke_gray);
        tv2.setBackgroundResource(R.drawable.bg_stoke_gray);
        tv3.setBackgroundResource(R.drawable.bg_stoke_gray);
        sort_default.setBackgroundResource(R.drawable.bg_stoke_gray);
        sort_unread.setBackgroundResource(R.drawable.bg_stoke_gray);
    }

    /**
     * Drops the label ids and every selection flag. Choosing any non-label mode therefore discards
     * an earlier label filter.
     */
    private void clearData() {
        if (hxidList!=null){
            hxidList.clear();
        }
        for (LabelBean labelBean:lableList
             ) {
            labelBean.setSelect(false);
        }
        labelAdapter.notifyDataSetChanged();
    }

    /**
     * Needs the chip views, which exist only after showFilterPopWindow has built the popup. Cases
     * 1, 2, 3, 5 and 6 highlight their chip and clear label data. Mode 4 matches no case, so no
     * chip is highlighted and the label selection is kept.
     */
    private void setTab() {
        reSet();
        switch (curConverType) {
//            1 全部 2 收费 3 免费 4 按标签 5 默认排序 6 未读优先
        case 1:
        tv1.setBackgroundResource(R.drawable.bg_box_shenlan);
        tv1.setTextColor(Color.WHITE);
        clearData();
        break;
            case 2:
                tv2.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv2.setTextColor(Color.WHITE);
                clearData();
                break;
                case 3:
                tv3.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv3.setTextColor(Color.WHITE);
                    clearData();
                break;
                case 5:
                sort_default.setBackgroundResource(R.drawable.bg_box_shenlan);
                sort_default.setTextColor(Color.WHITE);
                    clearData();
                break;
                case 6:
                sort_unread.setBackgroundResource(R.drawable.bg_box_shenlan);
                sort_unread.setTextColor(Color.WHITE);
                    clearData();
                break;
        }
    }
//1 全部 2 收费 3 免费 4 按标签 5 默认排序 6 未读优先
    private int curConverType=5;

    /**
     * Each load first fetches the list from loggedOutPatients, whose callbacks then start the
     * conversation load.
     */
    private void loadConversationMessage() {
        loggedOutPatients();
    }

    /**
     * load conversation list
     */
    protected List<EMConversation> loadConversationList() {
        // get all conversations
        List<EMConversation> emConversationList = new ArrayList<EMConversation>();
        if (EMClient.getInstance() != null) {
            if (EMClient.getInstance().chatManager() != null) {
                // loadAllConversations is called before getAllConversations so that the map
                // includes conversations stored on the device.
                EMClient.getInstance().chatManager().loadAllConversations();
                Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
                switch (curConverType) {
                    case 1:
                        emConversationList.addAll(sortAll(conversations));
                        break;
                    case 2:
                        emConversationList.addAll(sortByCharge(conversations, true));
                        break;
                    case 3:
                        emConversationList.addAll(sortByCharge(conversations, false));
                        break;
                    case 4:
                        emConversationList.addAll(sortAllBylable(conversations));
                        break;
                    case 5:
                        emConversationList.addAll(sortAll(conversations));
                        break;
                    case 6:
                        emConversationList.addAll(sortByUnread(conversations));
                        break;
                    default:
                        break;
                }
            }
        }
        return emConversationList;
    }

    /**
     * The request runs through BaseHttpUtils.goAuthorization. Its result replaces the contents of
     * BWApplication.userList, which is cleared even when the server returns an empty or null list.
     */
    public void loggedOutPatients() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .loggedOutPatients(paramsMap)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<String>>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(List<String> data) {
                                    super.onNext(data);
                                    BWApplication.userList.clear();
                                    if (!ListUtils.isEmpty(data)) {
                                        BWApplication.userList.addAll(data);
                                    }
                                    // The conversation load starts in both onNext and onError, so
                                    // a failed request still refreshes the list. On failure
                                    // userList is simply left unchanged.
                                    new DataAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    new DataAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                                    // Only ApiException failures show their server message in a
                                    // toast. Other errors get just what CommonSubscriber.onError
                                    // does.
                                    if (e instanceof ApiException) {
                                        ApiException apiException = (ApiException) e;
                                        String errMsg = apiException.getErrorMessage();
                                        Toast.makeText(XHThis, errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);

    }

    /**
     * Skips conversations that have no last message. A positive sticky time puts a conversation in
     * the pinned group, keyed by that time; all others are keyed by last message time. Both groups
     * are sorted newest first and pinned comes first. Example: A pinned 500, B pinned 900, C last
     * 1000, D last 700 gives B, A, C, D.
     */
    private List<EMConversation> sortAll(Map<String, EMConversation> conversations) {
        List<EMConversation> mTopList = new ArrayList<>();
        List<Pair<Long, EMConversation>> sortData = new ArrayList<Pair<Long, EMConversation>>();
        List<Pair<Long, EMConversation>> topData = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (Collections.unmodifiableMap(conversations)) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getLastMessage() != null) {
                    //是否置顶，没置顶的单独处理
                    boolean isTop = false;
                    String userId = conversation.conversationId();
                    // Sticky times are read only when both the conversation id and the user object
                    // id are non-empty. Otherwise every conversation falls into the unpinned
                    // group.
                    if ((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(PreferenceUtils.getInstance().getUserObjId()))) {
                        long isStickyTime = PreferenceUtils.getInstance().getIsSticky(userId);
                        isTop = isStickyTime > 0;
                        if (isTop) {
                            topData.add(new Pair<Long, EMConversation>(isStickyTime, conversation));
                        }
                    }
                    if (!isTop) {
                        sortData.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }

        // If sorting throws, the exception is printed and the lists are appended in the order they
        // were collected.
        try {
            sortConversationByLastChatTime(topData);
            sortConversationByLastChatTime(sortData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!ListUtils.isEmpty(topData)) {
            for (Pair<Long, EMConversation> sortItem : topData) {
                mTopList.add(sortItem.second);
            }
        }
        if (!ListUtils.isEmpty(sortData)) {
            for (Pair<Long, EMConversation> sortItem : sortData) {
                mTopList.add(sortItem.second);
            }
        }
        return mTopList;
    }

    /**
     * An empty map returns an empty list at once. Otherwise conversations are split on
     * getUnreadMsgCount() > 0, and each half is split into pinned and normal as in sortAll. The
     * order is unread pinned, unread normal, read pinned, read normal. Example: an unread chat
     * from time 100 still comes before a read chat from time 900.
     */
    private List<EMConversation> sortByUnread(Map<String, EMConversation> conversations) {
        List<EMConversation> mTopList = new ArrayList<>();
        Map<String, EMConversation> unreadMap = new HashMap<>();
        Map<String, EMConversation> readMap = new HashMap<>();

        List<Pair<Long, EMConversation>> unreadTopData = new ArrayList<>();
        List<Pair<Long, EMConversation>> unreadSortData = new ArrayList<>();
        List<Pair<Long, EMConversation>> readTopData = new ArrayList<>();
        List<Pair<Long, EMConversation>> readSortData = new ArrayList<>();

        if (ListUtils.isEmpty(conversations)) {
            return mTopList;
        }

        synchronized (Collections.unmodifiableMap(conversations)) {
            Iterator itr = conversations.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, EMConversation> item = (Map.Entry) itr.next();
                EMConversation tmp = item.getValue();
                if (tmp != null) {
                    int unreadMsgCount = tmp.getUnreadMsgCount();
                    if (unreadMsgCount > 0) {
                        unreadMap.put(item.getKey(), item.getValue());
                    } else {
                        readMap.put(item.getKey(), item.getValue());
                    }
                }
            }
        }

        if (!ListUtils.isEmpty(unreadMap)) {
            synchronized (Collections.unmodifiableMap(unreadMap)) {
                for (EMConversation conversation : unreadMap.values()) {
                    // Conversations with no last message are dropped here, after the split, so
                    // they appear in neither the read nor the unread group.
                    if (conversation.getLastMessage() != null) {
                        boolean isTop = false;
                        String userId = conversation.conversationId();
                        if ((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(PreferenceUtils.getInstance().getUserObjId()))) {
                            long isStickyTime = PreferenceUtils.getInstance().getIsSticky(userId);
                            isTop = isStickyTime > 0;
                            if (isTop) {
                                unreadTopData.add(new Pair<Long, EMConversation>(isStickyTime, conversation));
                            }
                        }
                        if (!isTop) {
                            unreadSortData.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                        }
                    }

                }
            }
        }

        if (!ListUtils.isEmpty(readMap)) {
            synchronized (Collections.unmodifiableMap(readMap)) {
                for (EMConversation conversation : readMap.values()) {
                    if (conversation.getLastMessage() != null) {
                        boolean isTop = false;
                        String userId = conversation.conversationId();
                        if ((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(PreferenceUtils.getInstance().getUserObjId()))) {
                            long isStickyTime = PreferenceUtils.getInstance().getIsSticky(userId);
                            isTop = isStickyTime > 0;
                            if (isTop) {
                                readTopData.add(new Pair<Long, EMConversation>(isStickyTime, conversation));
                            }
                        }
                        if (!isTop) {
                            readSortData.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                        }
                    }
                }
            }
        }

        try {
            sortConversationByLastChatTime(unreadTopData);
            sortConversationByLastChatTime(unreadSortData);
            sortConversationByLastChatTime(readTopData);
            sortConversationByLastChatTime(readSortData);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!ListUtils.isEmpty(unreadTopData)) {
            for (Pair<Long, EMConversation> sortItem : unreadTopData) {
                mTopList.add(sortItem.second);
            }
        }

        if (!ListUtils.isEmpty(unreadSortData)) {
            for (Pair<Long, EMConversation> sortItem : unreadSortData) {
                mTopList.add(sortItem.second);
            }
        }

        if (!ListUtils.isEmpty(readTopData)) {
            for (Pair<Long, EMConversation> sortItem : readTopData) {
                mTopList.add(sortItem.second);
            }
        }

        if (!ListUtils.isEmpty(readSortData)) {
            for (Pair<Long, EMConversation> sortItem : readSortData) {
                mTopList.add(sortItem.second);
            }
        }

        return mTopList;
    }

    /**
     * A conversation counts as charged only when its last message's is_charge ext value parses as
     * true. Boolean.parseBoolean accepts only "true" in any case, so "1", "yes" or a missing value
     * count as free. Both groups are built in full, and sortCharge picks which one is returned.
     */
    private List<EMConversation> sortByCharge(Map<String, EMConversation> conversations, boolean sortCharge) {
        List<EMConversation> mTopList = new ArrayList<>();

        Map<String, EMConversation> ChargeMap = new HashMap<>();
        Map<String, EMConversation> FreeMap = new HashMap<>();

        List<Pair<Long, EMConversation>> ChargeTopData = new ArrayList<>();
        List<Pair<Long, EMConversation>> ChargeSortData = new ArrayList<>();
        List<Pair<Long, EMConversation>> FreeTopData = new ArrayList<>();
        List<Pair<Long, EMConversation>> FreeSortData = new ArrayList<>();

        synchronized (Collections.unmodifiableMap(conversations)) {
            Iterator itr = conversations.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, EMConversation> item = (Map.Entry) itr.next();
                EMConversation tmp = item.getValue();
                if (tmp.getLastMessage() != null) {
                    Map<String, Object> attr = tmp.getLastMessage().ext();
                    boolean is_charge = false;
                    if (attr != null) {
                        if (!StringUtil.isEmpty(EaseConversationAdapter.extValue(attr, "is_charge"))) {
                            is_charge = Boolean.parseBoolean(EaseConversationAdapter.extValue(attr, "is_charge"));
                        }
                    }
                    if (is_charge) {
                        ChargeMap.put(item.getKey(), item.getValue());
                    } else {
                        FreeMap.put(item.getKey(), item.getValue());
                    }
                }
            }
        }

        synchronized (Collections.unmodifiableMap(ChargeMap)) {
            for (EMConversation conversation : ChargeMap.values()) {
                if (conversation.getLastMessage() != null) {
                    boolean isTop = false;
                    String userId = conversation.conversationId();
                    if ((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(PreferenceUtils.getInstance().getUserObjId()))) {
                        long isStickyTime = PreferenceUtils.getInstance().getIsSticky(userId);
                        isTop = isStickyTime > 0;
                        if (isTop) {
                            ChargeTopData.add(new Pair<Long, EMConversation>(isStickyTime, conversation));
                        }
                    }
                    if (!isTop) {
                        ChargeSortData.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }

        synchronized (Collections.unmodifiableMap(FreeMap)) {
            for (EMConversation conversation : FreeMap.values()) {
                if (conversation.getLastMessage() != null) {
                    boolean isTop = false;
                    String userId = conversation.conversationId();
                    if ((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(PreferenceUtils.getInstance().getUserObjId()))) {
                        long isStickyTime = PreferenceUtils.getInstance().getIsSticky(userId);
                        isTop = isStickyTime > 0;
                        if (isTop) {
                            FreeTopData.add(new Pair<Long, EMConversation>(isStickyTime, conversation));
                        }
                    }
                    if (!isTop) {
                        FreeSortData.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }
        try {
            sortConversationByLastChatTime(ChargeTopData);
            sortConversationByLastChatTime(ChargeSortData);
            sortConversationByLastChatTime(FreeTopData);
            sortConversationByLastChatTime(FreeSortData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True returns charged pinned then charged normal; false returns the same for free
        // conversations. The other group is left out of the result.
        if (sortCharge) {
            if (!ListUtils.isEmpty(ChargeTopData)) {
                for (Pair<Long, EMConversation> sortItem : ChargeTopData) {
                    mTopList.add(sortItem.second);
                }
            }
            if (!ListUtils.isEmpty(ChargeSortData)) {
                for (Pair<Long, EMConversation> sortItem : ChargeSortData) {
                    mTopList.add(sortItem.second);
                }
            }
        } else {
            if (!ListUtils.isEmpty(FreeTopData)) {
                for (Pair<Long, EMConversation> sortItem : FreeTopData) {
                    mTopList.add(sortItem.second);
                }
            }
            if (!ListUtils.isEmpty(FreeSortData)) {
                for (Pair<Long, EMConversation> sortItem : FreeSortData) {
                    mTopList.add(sortItem.second);
                }
            }
        }
        return mTopList;
    }

    /**
     * With no label ids selected the result is empty, so mode 4 shows an empty list until a label
     * that has ids is chosen. Otherwise conversations whose map key is in hxidList are kept and
     * ordered with pinned first, as in sortAll.
     */
    private List<EMConversation> sortAllBylable(Map<String, EMConversation> conversations) {
        List<EMConversation> mTopList = new ArrayList<>();

        List<Pair<Long, EMConversation>> sortData = new ArrayList<Pair<Long, EMConversation>>();
        List<Pair<Long, EMConversation>> topData = new ArrayList<Pair<Long, EMConversation>>();
        if (ListUtils.isEmpty(hxidList)) {
            return mTopList;
        }
        Map<String, EMConversation> conversationMap = new HashMap<>();
        synchronized (Collections.unmodifiableMap(conversations)) {
            Iterator itr = conversations.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, EMConversation> item = (Map.Entry) itr.next();
                String key = item.getKey();
                // The map key is tested against the label's ids by exact string match. An id that
                // differs only in case is not matched.
                if (hxidList.contains(key)) {
                    conversationMap.put(item.getKey(), item.getValue());
                }
            }
        }
        synchronized (Collections.unmodifiableMap(conversationMap)) {
            for (EMConversation conversation : conversationMap.values()) {
                if (conversation.getLastMessage() != null) {
                    //是否置顶，没置顶的单独处理
                    boolean isTop = false;
                    String userId = conversation.conversationId();
                    if ((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(PreferenceUtils.getInstance().getUserObjId()))) {
                        long isStickyTime = PreferenceUtils.getInstance().getIsSticky(userId);
                        isTop = isStickyTime > 0;
                        if (isTop) {
                            topData.add(new Pair<Long, EMConversation>(isStickyTime, conversation));
                        }
                    }
                    if (!isTop) {
                        sortData.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }

        try {
            sortConversationByLastChatTime(topData);
            sortConversationByLastChatTime(sortData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!ListUtils.isEmpty(topData)) {
            for (Pair<Long, EMConversation> sortItem : topData) {
                mTopList.add(sortItem.second);
            }
        }
        if (!ListUtils.isEmpty(sortData)) {
            for (Pair<Long, EMConversation> sortItem : sortData) {
                mTopList.add(sortItem.second);
            }
        }
        return mTopList;

    }

    //置顶/普通消息分别按时间倒序排序
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first by the pair's first value. equals compares the boxed Long values,
        // whereas == would compare object identity. Example: 900 vs 500 returns -1, so 900 comes
        // first. Collections.sort is stable, so equal times keep the HashMap iteration order they
        // were collected in.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Chosen apart from the connection codes 0 to 4 that share this handler, so that
     * hasMessages(MSG_REFRESH) in refresh() only sees queued reloads.
     */
    static final int MSG_REFRESH = 99;
    /**
     * Tells the completion paths whether to call finishRefresh() or finishLoadMore().
     */
    boolean isRefresh = true;
    private EaseConversationList conversationListView;
    private FrameLayout errorItemContainer;
    private boolean isConflict;
    /**
     * Owned by the fragment and shared with the list adapter through init(). Only onPostExecute
     * clears and refills it, on the main thread.
     */
    List<EMConversation> conversationList = new ArrayList<EMConversation>();
    TextView right_tv;
    LinearLayout view_right;
    private TextView errorText;
    View rl_empty_tip, rl_empty_none;
    private SmartRefreshLayout refreshLayout;

    /**
     * doInBackground runs on the app's executor and returns the sorted list. onPostExecute runs on
     * the main thread, ends the pull-to-refresh, filters the result, updates the view and the
     * empty tip, and posts the unread flag.
     */
    private class DataAsyncTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... arg0) {
            return loadConversationList();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            conversationList.clear();
            List<EMConversation> conversationList1 = (List<EMConversation>) result;
            if (!ListUtils.isEmpty(conversationList1)) {
                for (EMConversation emConversation : conversationList1) {
                    //过滤医生会话列表
                    if ((emConversation.getType() == EMConversation.EMConversationType.Chat)) {
                        if (!StringUtil.isEmpty(PreferenceUtils.getInstance().getHXUserId())) {
                            if (!emConversation.conversationId().equalsIgnoreCase(PreferenceUtils.getInstance().getHXUserId())
                                    && !emConversation.conversationId().contains(PreferenceUtils.getInstance().getHXUserId())) {
                                conversationList.add(emConversation);
                            }
                        }
                    }
                }
            }
            conversationListView.refresh();
            rl_empty_tip.setVisibility((ListUtils.isEmpty(conversationList)) ? View.VISIBLE : View.GONE);
            // The unread flag is true when at least one kept conversation has unread messages. It
            // is posted as UPDATE_CONSULT_UNREAD even when false, so listeners can clear a badge.
            boolean unReadMsg = false;
            if (!ListUtils.isEmpty(conversationList)) {
                for (EMConversation obj : conversationList) {
                    if (obj != null && obj.getUnreadMsgCount() > 0) {
                        unReadMsg = true;
                        break;
                    }
                }
            }

            EventBus.getDefault().post(BusEvent.getEvent(EventBusId.UPDATE_CONSULT_UNREAD, unReadMsg));
        }
    }

    /**
     * Holds the fragment only through a WeakReference. Once the fragment has been collected,
     * messages are dropped instead of touching its views.
     */
    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<ConsultingFragment> reference;

        private WeakReferenceHandler(ConsultingFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConsultingFragment consultingFragment = reference.get();
            if (consultingFragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (null != consultingFragment)
                        consultingFragment.onConnectionDisconnected();
                    break;
                case 1:
                    if (null != consultingFragment)
                        consultingFragment.onConnectionConnected();
                    break;
                // Codes 2 and 3 both lead to the offline popup and then the login screen.
                case 2:
                    if (null != consultingFragment)
                        consultingFragment.showOfflinePop();
                    break;
                case 3:
                    // 同一个帐号在别处登录，回到登录界面
                    if (null != consultingFragment)
                        consultingFragment.showOfflinePop();
                    break;
                case 4:
                    //日活跃或者月活跃数已到达上限
                    if (null != consultingFragment)
                        consultingFragment.showMsg("日活跃或月活跃用户数量已达到上限，请稍后重试");
                    break;
                // The reload starts from loadConversationMessage, so every refresh goes through
                // the logged-out-patients request before conversations are sorted.
                case MSG_REFRESH:
                    consultingFragment.loadConversationMessage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so only one handler exists across instances, and it is replaced each time
     * onViewCreated runs.
     */
    private static WeakReferenceHandler handler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that onViewCreated registered, so SDK events stop queuing messages
        // for this fragment.
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The flag is written to the saved state only when it is true.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    /**
     * lableList is refilled by getLabelList and displayed through labelAdapter. hxidList holds the
     * conversation ids of the chosen label and is read by sortAllBylable in mode 4.
     */
    List<LabelBean> lableList = new ArrayList<>();
    List<String> hxidList = new ArrayList<>();

    /**
     * Assigned only when showFilterPopWindow builds the popup. reSet and setTab dereference them,
     * so they must not run before the popup has been shown.
     */
    TextView tv1, tv2, tv3, sort_default, sort_unread;
    /**
     * Builds a new popup each time it is called and reuses labelAdapter. setTab() then highlights
     * the current mode. Reset goes back to mode 5 and reloads, while done reloads with whatever
     * mode and labels are now set. Tapping the backdrop only closes the popup.
     */
    private void showFilterPopWindow() {
        View parent = LayoutInflater.from(XHThis).inflate(R.layout.pop_consult_right, null);
        popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tv_reset = parent.findViewById(R.id.tv_reset);
        TextView tv_done = parent.findViewById(R.id.tv_done);
        ListView lv = parent.findViewById(R.id.lv);
        lv.setAdapter(labelAdapter);
        labelAdapter.notifyDataSetChanged();

        tv1 = parent.findViewById(R.id.tv1);
        tv2 = parent.findViewById(R.id.tv2);
        tv3 = parent.findViewById(R.id.tv3);
        sort_default = parent.findViewById(R.id.sort_default);
        sort_unread = parent.findViewById(R.id.sort_unread);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        sort_default.setOnClickListener(this);
        sort_unread.setOnClickListener(this);

        setTab();

        tv_reset.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Reset sets curConverType but leaves hxidList as it is; mode 5 does not read it.
            curConverType=5;
            refresh();
        });
        tv_done.setOnClickListener(v -> {
            popupWindow.dismiss();
            refresh();
        });

        parent.findViewById(R.id.view).setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        popupWindow.setOutsideTouchable(true);
        try {
            // The content is measured before it is shown. Any failure is printed, and the popup is
            // still shown.
            parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup is anchored at the bottom of parent_ll and shown with the mypopwindow
        // animation, and the dismiss listener undoes the 0.7 dim.
        popupWindow.showAtLocation((View) getView().findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Clears the first-start flag before showing anything, so the reminder appears once even if
     * the popup fails. The go-to-settings button opens ServiceTimeActivity, and close only
     * dismisses.
     */
    private void showColsePopWindow(String msg) {
        BWApplication.isFisrtStartViceoCall = false;
        View parent = LayoutInflater.from(XHThis).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow popPromt = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = parent.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = parent.findViewById(R.id.tv_item_cancel);
        TextView tv_content = parent.findViewById(R.id.tv_content);
        tv_content.setText(msg);

        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setText("关闭");
        tv_item_ok.setText("去设置");

        tv_item_ok.setOnClickListener(v -> {
            popPromt.dismiss();
            Intent intent = new Intent(XHThis, ServiceTimeActivity.class);
            startActivity(intent);
        });
        tv_item_cancel.setOnClickListener(v -> {
            popPromt.dismiss();
        });
        popPromt.setOutsideTouchable(true);
        try {
            parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popPromt.showAtLocation((View) getView().findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popPromt.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.7 dims it behind a popup and 1 restores
     * it. It does nothing while the fragment has no activity or window.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * The label list returned by the server replaces lableList, which is cleared even when the
     * list is empty. In mode 4 the first label whose text equals
     * String.valueOf(BWApplication.lastSelConsultLabel) is flagged again. The popup opens only on
     * success; on error only CommonSubscriber's handling runs.
     */
    private void getLabelList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                 HashMap<String, Object> paramsMap = new HashMap<>();
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .getLabelList(paramsMap)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<LabelBean>>(XHThis, false, "") {
                                @Override
                                public void onNext(List<LabelBean> data) {
                                    super.onNext(data);
                                    lableList.clear();
                                    if (!ListUtils.isEmpty(data)) {
                                        lableList.addAll(data);
                                    }
                                    if (curConverType==4){
                                        for (LabelBean labelBean:lableList
                                             ) {
                                            if (String.valueOf(BWApplication.lastSelConsultLabel).equals(labelBean.getLabel())){
                                                labelBean.setSelect(true);
                                                break;
                                            }
                                        }
                                    }
                                    showFilterPopWindow();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            }));
                return null;
            }
        }, XHThis);

    }
    }
