/*
 * Runs the main four-tab screen shown after login and the background wiring it owns: receivers,
 * instant-messaging listeners and server fetches that feed its fragments. Five fragments share one
 * container. Tabs 1–3 map to the consulting, contacts and me fragments, while tab 0 shows either
 * SelfHomeFragment or IndexFragment depending on isSelfHome, which server personalization and
 * EventBus events can flip. onCreate registers receivers and listeners, logs into the IM client
 * with credentials fetched from the server, restores or adds the fragments, and starts the banner,
 * index, personalization and update requests. onResume refreshes global data and notices. EventBus
 * events either refresh the visible fragment or open a detail screen for a push notification, and
 * the head-photo flow runs popup, permission, picker or camera, crop, multipart upload and then
 * updateDrHead.
 */
package io.dcloud.H594625D9.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMMultiDeviceListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;

import de.greenrobot.event.EventBus;

import devin.com.picturepicker.activity.PictureCropActivity;
import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.CropOptions;
import devin.com.picturepicker.options.PickOptions;
import devin.com.picturepicker.pick.PicturePicker;
import devin.com.picturepicker.view.CropImageView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeBean;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.followup.FollowPlanListActivity;
import io.dcloud.H594625D9.act.globaldata.GlobalDataBean;
import io.dcloud.H594625D9.act.index.DrugUseDetailActivity;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.index.ScheduleDetailActivity;
import io.dcloud.H594625D9.act.index.model.MsgIndexBean;
import io.dcloud.H594625D9.act.selfdefinehome.bean.ConfigFunctionBean;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.act.subaccount.model.AssInfoBean;
import io.dcloud.H594625D9.activity.ServiceTimeActivity;
import io.dcloud.H594625D9.base.BaseFragmentActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.BannerAdModel;
import io.dcloud.H594625D9.di.http.model.HxBean;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.fragments.ConsultingFragment;
import io.dcloud.H594625D9.fragments.ContactsFragment;
import io.dcloud.H594625D9.fragments.IndexFragment;
import io.dcloud.H594625D9.fragments.MeFragment;
import io.dcloud.H594625D9.fragments.SelfHomeFragment;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.DemoHelper;
import io.dcloud.H594625D9.hyphenate.chatui.db.DemoDBManager;
import io.dcloud.H594625D9.hyphenate.chatui.runtimepermissions.PermissionsManager;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.hyphenate.chatui.ui.GroupsActivity;
import io.dcloud.H594625D9.hyphenate.easeui.utils.EaseCommonUtils;
import io.dcloud.H594625D9.jpush.NotifyBean;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.service.ListenNetState;
import io.dcloud.H594625D9.service.NetworkChangeReceiver;
import io.dcloud.H594625D9.upgrade.UCheckUpdate;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses XHThis (inherited from BaseFragmentActivity) and Vthis interchangeably as the activity
 * context. Vthis and the static mInstance are only assigned in onCreate, before the early-return
 * checks, so they hold this instance even when it finishes at once.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Static, so the double-back-to-exit state is shared by every instance. The first back press
     * sets it, and a Timer clears it 2000 ms later.
     */
    private static Boolean isExit = false;
    protected static final String TAG = "TabMainActivity";
    /**
     * Set to this in onCreate. It is used for the IM login network check, the isFinishing test
     * before showing the exception dialog, and as the context of the HX user-info subscriber.
     */
    MainActivity Vthis;
    View view_01, view_02, view_03, view_04;
    /**
     * Tab the user last asked for (0–3), set by onClick before goToTab. goToTab copies it into
     * currentTabIndex, and onResume derives isPause from it.
     */
    private int index;
    /**
     * Tab currently shown, 0 at start. Both tab indexes are used to index fragments, whose first
     * four slots line up with the four tabs.
     */
    private int currentTabIndex;
    ImageView iv_01, iv_02, iv_03, iv_04;
    TextView tv_01, tv_02, tv_03, tv_04;
    /**
     * Red-dot views over the four tabs. They are toggled between VISIBLE and INVISIBLE, never
     * GONE, so the tab layout does not shift.
     */
    TextView unreadIndexTv;
    TextView unreadConsultTv;
    TextView unreadMsgTv;
    TextView unreadMineTv;
    /**
     * Public so other classes can reach the classic home fragment. It can be null after a restore
     * if it was never added before the state was saved.
     */
    public IndexFragment indexFragment;
    private ConsultingFragment consultingFragment;
    private ContactsFragment msgFragment;
    private MeFragment meFragment;
    private SelfHomeFragment selfHomeFragment;
    /**
     * Chooses which fragment tab 0 shows: true means selfHomeFragment, false means indexFragment.
     * It starts true and is not saved in onSaveInstanceState, so a recreated activity shows the
     * self home until getPersonalization or ACTION_CHANGE_SELFHOMEUI changes it.
     */
    private boolean isSelfHome = true;
    /**
     * Order is index, consult, msg, me, self. Slots 0–3 match tab positions and the tags array,
     * and the self home fragment sits last, so goToTab reaches it only through its tab-0 branch.
     */
    private Fragment[] fragments;

    //账号在别处登录
    public boolean isConflict = false;
    //账号被移除
    boolean isCurrentAccountRemoved = false;
    /**
     * Keeps a second conflict, removed or forbidden dialog from stacking on the first. It is
     * cleared when OK is tapped or in onDestroy.
     */
    private boolean isExceptionDialogShow = false;
    /**
     * Read from preferences in onCreate. Only the value 0 triggers the signature check.
     */
    int checkStatus;
    /**
     * Last personalization config returned by the server. A tab-0 click refetches it while it is
     * still null.
     */
    ConfigFunctionBean configFunctionBean;
    /**
     * Receiver for the system connectivity broadcast, registered in onCreate and unregistered in
     * onDestroy.
     */
    NetworkChangeReceiver networkChangeReceiver;
    /**
     * Static handle to the live activity. onDestroy clears it only when it still points at the
     * instance being destroyed, so an older instance finishing late does not erase a newer one.
     */
    public static MainActivity mInstance;
    /**
     * Reused across exception dialogs and set back to null once the user taps OK. onDestroy
     * dismisses exceptionDialog only while this builder is non-null.
     */
    private AlertDialog.Builder exceptionBuilder;
    private Dialog exceptionDialog;
    /**
     * LocalBroadcastManager pair created in registerBroadcastReceiver, which only initHX calls. On
     * an early-return onCreate both stay null, which is why unregistering checks for null.
     */
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    /**
     * 监听新消息,设置提示等，刷新UI
     */
    EMMessageListener messageListener = new EMMessageListener() {

        // For each message, vibrates and plays a tone unless the sender is marked
        // no-interruptions. That lookup only runs when both the sender and the stored user object
        // id are non-empty, so an empty sender always rings. One UI refresh follows the whole
        // batch. refreshUIWithMessage posts to the UI thread itself, so this may run on the SDK's
        // callback thread.
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //提示新消息
            for (EMMessage message : messages) {
                // Defaults to ringing. Only a stored no-interruptions flag for this sender
                // suppresses the tone.
                boolean flag = false;
                String msgFrom = message.getFrom();
                if (!TextUtils.isEmpty(msgFrom) && !TextUtils.isEmpty(PreferenceUtils.getInstance().getUserObjId())) {
                    flag = PreferenceUtils.getInstance().getIsNoInterruptions(msgFrom);
                }
                if (!flag) {
                    DemoHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
                }
            }
            refreshUIWithMessage();
        }

        // Command messages refresh the conversation list but never play a tone.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        // Read and delivery receipts do not change anything on this screen.
        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        // A recalled message can change the last-message preview, so the list is refreshed the
        // same way as for new messages.
        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    /**
     * Called on the main thread by the greenrobot EventBus for every posted BusEvent, and switches
     * on event.id. Notification cases build an Intent from the application context with
     * FLAG_ACTIVITY_NEW_TASK, since they do not start from this activity's task. They fire it
     * through a PendingIntent with request code 0 and FLAG_IMMUTABLE, and only a CanceledException
     * is caught. Most are gated by SubUtils.isOpenFunction with a function name, and a closed
     * function means nothing opens.
     */
    @Override
    public void onEventMainThread(BusEvent event) {
        if (event == null) {
            return;
        }
        switch (event.id) {
            // Network-change and IM push events fall through to the same pair of ChatUtls calls,
            // with -1 passed as the third argument to setHXNotify.
            case EventBusId.HX_PUSH_NOTIFY:
            case EventBusId.Jude_Net:
                ChatUtls.setHXNotify(event, this, -1);
                ChatUtls.setNetChang(event, this);
                break;
            // Refreshes only the fragment of the tab currently shown. For tab 0 it picks the self
            // home or classic home by isSelfHome. The event data must be non-null, but its value
            // is not read.
            case EventBusId.Set_Data_Refesh:
                if (event.data != null) {
                    if (currentTabIndex == 0) {
                        if (isSelfHome) {
                            if (selfHomeFragment != null) {
                                selfHomeFragment.refreshData();
                            }
                        } else {
                            if (indexFragment != null) {
                                indexFragment.refreshData();
                            }
                        }
                    } else if (currentTabIndex == 1) {
                        if (consultingFragment != null) {
                            consultingFragment.refresh();
                        }
                    } else if (currentTabIndex == 2) {
                        if (msgFragment != null) {
                            msgFragment.refreshShowData();
                        }
                    } else if (currentTabIndex == 3) {
                        if (meFragment != null) {
                            meFragment.refreshData();
                        }
                    }
                }
                break;
            // The data is cast to boolean, so any other payload type throws ClassCastException.
            // After the patient-tab dot is set, the same ChatUtls calls as the push case run.
            case EventBusId.MAIN_UNRED_CONNACT:
                if (event.data != null) {
                    boolean hasUnread = (boolean) event.data;
                    updatePatientUnreadLabel(hasUnread);
                }
                ChatUtls.setHXNotify(event, this, -1);
                ChatUtls.setNetChang(event, this);
                break;
            // Despite the name, updateUnreadLabel only refreshes the consulting fragment's list.
            case EventBusId.UPDATE_MSGCOUNT:
                updateUnreadLabel();
                break;
            // The data is cast to boolean and toggles the dot over the consulting tab.
            case EventBusId.UPDATE_CONSULT_UNREAD:
                if (event.data != null) {
                    boolean hasUnread = (boolean) event.data;
                    unreadConsultTv.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            // Opens the follow-up plan list at inner tab position 1. No function gate applies to
            // this case.
            case EventBusId.ACTION_MEDICALCHECK_PLAN_NOTIFY:
                try {
                    Intent intent = new Intent(BWApplication.applicationContext, FollowPlanListActivity.class);
                    intent.putExtra("curTabPos", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            // The data is the patient id as a String, passed on as "pid". When the stored
            // Chinese-first preference is true, the Chinese drug screen opens; otherwise the room
            // recommendation screen does. msgId is always 0 here.
            case EventBusId.ACTION_PATIENT_COMPLETEDINFO_NOTIFY:
                if (SubUtils.isOpenFunction("推荐用药")) {
                    String recipientId = (String) event.data;
                    boolean isOpenChineseFirst = PreferenceUtils.getInstance().getChineseFirst();
                    try {
                        Intent intent;
                        if (isOpenChineseFirst) {
                            intent = new Intent(BWApplication.applicationContext, OpenChineseDrugAty.class);
                        } else {
                            intent = new Intent(BWApplication.applicationContext, RoomRecommendActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("pid", recipientId);
                        intent.putExtra("msgId", 0);
                        PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Example: a NotifyBean with zx "Z" and recipeId 42 opens ChineseNoOrderDetailAty with
            // recipeId "42", because the zx compare ignores case. Any other zx, including empty,
            // opens DrugUseDetailActivity with the id under the "id" extra instead. If the
            // prescription-record function is closed, the main screen is brought forward instead.
            case EventBusId.ACTION_LESSBUY_NOTIFY:
                if (event.data != null) {
                    NotifyBean notifyBean = (NotifyBean) event.data;
                    int recipeId = notifyBean.getRecipeId();
                    String status = notifyBean.getRecipeStatus();
                    String payStatus = notifyBean.getRecipePayStatus();//1-未支付，2-已经支付
                    if (SubUtils.isOpenFunction("处方记录")) {
                        if (!StringUtil.isEmpty(notifyBean.getZx()) && notifyBean.getZx().equalsIgnoreCase("z")) {
                            try {
                                Intent intent = new Intent(BWApplication.applicationContext, ChineseNoOrderDetailAty.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("recipeId", recipeId + "");
                                intent.putExtra("status", status);
                                intent.putExtra("payStatus", payStatus);
                                intent.putExtra("isPush", true);
                                PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent intent = new Intent(BWApplication.applicationContext, DrugUseDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("id", recipeId + "");
                                intent.putExtra("status", status);
                                intent.putExtra("payStatus", payStatus);
                                intent.putExtra("isPush", true);
                                PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            Intent intent = new Intent(BWApplication.applicationContext, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // An open chat screen is finished before a new one is started for the notified
            // patient. That leaves just the chat opened here, with hz_mid set to the bean's mid
            // and chatType 1.
            case EventBusId.HX_ACTION_NO_REPLY_FOR_LONG_TIME:
                if (event.data != null) {
                    NotifyBean notifyBean = (NotifyBean) event.data;
                    if (SubUtils.isOpenFunction("咨询")) {
                        if (ChatActivity.activityInstance != null) {
                            ChatActivity.activityInstance.finish();
                        }
                        try {
                            Intent intent = new Intent(BWApplication.applicationContext, ChatActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("hz_mid", notifyBean.getMid());
                            intent.putExtra("chatType", 1);
                            intent.putExtra("EXTRA_Chat_Get", true);
                            PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Same flow as the long-time-no-reply case, but the mid arrives as a String and goes
            // through Integer.parseInt. A non-numeric mid throws NumberFormatException, which the
            // CanceledException catch does not cover.
            case EventBusId.ACTION_GOTOPATIENTDETAIL:
                if (event.data != null) {
                    String mid = (String) event.data;
                    if (!StringUtil.isEmpty(mid) && SubUtils.isOpenFunction("咨询")) {
                        if (ChatActivity.activityInstance != null) {
                            ChatActivity.activityInstance.finish();
                        }
                        try {
                            Intent intent = new Intent(BWApplication.applicationContext, ChatActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("hz_mid", Integer.parseInt(mid));
                            intent.putExtra("chatType", 1);
                            intent.putExtra("EXTRA_Chat_Get", true);
                            PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // The order id is passed to the schedule detail screen as a String under "itemId".
            case EventBusId.HX_ACTION_PRE_ORDER_APP:
                if (event.data != null) {
                    NotifyBean notifyBean = (NotifyBean) event.data;
                    if (SubUtils.isOpenFunction("我的日程")) {
                        int orderId = notifyBean.getOrderId();
                        try {
                            Intent intent = new Intent(BWApplication.applicationContext, ScheduleDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("itemId", orderId + "");
                            PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Opens the service-time settings screen with no extras when the paid-settings
            // function is open.
            case EventBusId.HX_ACTION_SERVICE_TIME_NOTIFY:
                if (SubUtils.isOpenFunction("付费设置")) {
                    try {
                        Intent intent = new Intent(BWApplication.applicationContext, ServiceTimeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent.getActivity(BWApplication.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The data is an "is personal" flag, so isSelfHome becomes its inverse. When the self
            // home is turned on, the server config is fetched as well, and that response can set
            // isSelfHome again. changeSelfHomeUI applies the current value at once, without
            // waiting for it.
            case EventBusId.ACTION_CHANGE_SELFHOMEUI:
                if (event.data != null) {
                    boolean isPersonal = (boolean) event.data;
                    isSelfHome = !isPersonal;
                    if (isSelfHome) {
                        getPersonalization();
                    }
                    changeSelfHomeUI();
                }
                break;
            case EventBusId.ACTION_REFRESH_CONSULTFRAGLIST:
                if (consultingFragment != null) {
                    consultingFragment.refresh();
                }
                break;
        }
    }

    /**
     * Registered with the global registerReceiver in onCreate for BROADCAST_REFRESH_MINEPATIENT.
     * The "hasNew" extra, false by default, drives the patient-tab dot, and intents without an
     * action are ignored.
     */
    private final BroadcastReceiver broadcastReceiver1 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == null)
                return;
            if (intent.getAction().equals("BROADCAST_REFRESH_MINEPATIENT")) {
                boolean hasNew = intent.getBooleanExtra("hasNew", false);
                updatePatientUnreadLabel(hasNew);
            }
        }
    };

    /**
     * Hops to the UI thread because the IM listener callbacks call it. It refreshes only when the
     * consulting tab (index 1) is showing; the other tabs pick up new data when clicked, since
     * onClick refreshes the chosen fragment.
     */
    private void refreshUIWithMessage() {
        runOnUiThread(() -> {
            if (currentTabIndex == 1) {
                // 当前页面如果为会话列表，刷新页面
                if (consultingFragment != null) {
                    consultingFragment.refresh();
                }
            }
        });
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent in-process with the same
     * manager arrive. On a group change, when GroupsActivity is on top, its onResume is called
     * directly so it reloads without a lifecycle change.
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateUnreadLabel();
                updateUnreadAddressLable();
                if (intent.getAction().equals("action_group_changed")) {
                    if (EaseCommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * broadcastReceiver is null when onCreate returned before initHX. The null check keeps
     * onDestroy from unregistering a receiver that never existed.
     */
    private void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Also reached from the local contact and group receiver. Any consulting-list refresh
     * triggered here is done by the fragment itself.
     */
    public void updateUnreadLabel() {
        if (consultingFragment != null) {
            consultingFragment.refresh();
        }
    }


    /**
     * Empty hook, still called from the contact receiver and MyContactListener, so those callers
     * currently have no effect on labels.
     */
    public void updateUnreadAddressLable() {
    }

    /**
     * Maps the three known exception types to message strings. Any other type, null excepted (a
     * switch on a null String throws), falls back to Network_error.
     */
    private int getExceptionMessageId(String exceptionType) {
        switch (exceptionType) {
            case "conflict":
                return R.string.connect_conflict;
            case "account_removed":
                return R.string.em_user_remove;
            case "user_forbidden":
                return R.string.user_forbidden;
        }
        return R.string.Network_error;
    }

    /**
     * Logs the IM client out before any UI, so the session ends even when the activity is
     * finishing and no dialog appears. The dialog is non-cancelable and can only be closed with
     * its OK button.
     */
    private void showExceptionDialog(String exceptionType) {
        isExceptionDialogShow = true;
        DemoHelper.getInstance().logout(false, null);
        String st = getResources().getString(R.string.Logoff_notification);
        if (!Vthis.isFinishing()) {
            try {
                // The builder is created lazily and kept, so a repeat call reuses it. create()
                // still returns a new Dialog every time.
                if (exceptionBuilder == null)
                    exceptionBuilder = new android.app.AlertDialog.Builder(XHThis);
                exceptionBuilder.setCancelable(false);
                Dialog alertDialog = exceptionBuilder.create();
                exceptionDialog = alertDialog;
                View view = LayoutInflater.from(XHThis).inflate(R.layout.squeeze_dialog, null);
                TextView messageTv = (TextView) view.findViewById(R.id.tv_message);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                title.setText(st);
                messageTv.setText(getExceptionMessageId(exceptionType));
                Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                btn_ok.setText("确定");
                // OK dismisses the dialog and resets the dialog state so another can show. It
                // finishes this screen and opens login on a cleared task.
                btn_ok.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    exceptionBuilder = null;
                    isExceptionDialogShow = false;
                    finish();
                    Intent intent = new Intent(XHThis, LoginActivity.class);
                    //两个flag表示跳转登录后，清空task栈。
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                });
                // setContentView on the window has to follow show(), because AlertDialog builds
                // its own content when first shown. Set earlier, the custom squeeze_dialog layout
                // would be replaced.
                alertDialog.show();
                alertDialog.getWindow().setContentView(view);
                // Set for every exception type, not just conflict, and saved under "isConflict" in
                // onSaveInstanceState.
                isConflict = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
            }

        }
    }

    /**
     * Saves the two account flags, then stores each added fragment under its simple class name.
     * onCreate reads the fragments back with exactly those names, so renaming a fragment class
     * breaks the restore. fragments is only assigned after onCreate's early-return checks pass.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fm.putFragment(outState, fragment.getClass().getSimpleName(), fragment);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 点击两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and never reaches super, so back never finishes this screen
        // directly; only the double press in exitBy2Click does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 进行双击退出的处理.
     */
    private void exitBy2Click() {
        // Example: a first press at t shows the toast and schedules the reset for t+2000 ms. A
        // second press before then finishes the activity and ends the whole process with
        // System.exit(0). The timer task runs on the Timer's own thread and only writes the static
        // flag.
        Timer tExit = null;
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态
        } else {
            finish();
            /**退出程序*/
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showExceptionDialogFromIntent(intent);
    }

    /**
     * Checks the flags in priority order: conflict, then account_removed, then user_forbidden,
     * each skipped while a dialog is already up. An intent carrying both conflict and
     * account_removed shows only the conflict message. The kicked_by_* flags also map to the
     * conflict message but ignore isExceptionDialogShow, so they can open a second dialog.
     */
    private void showExceptionDialogFromIntent(Intent intent) {
        if (intent != null) {
            if (!isExceptionDialogShow && intent.getBooleanExtra("conflict", false)) {
                showExceptionDialog("conflict");
            } else if (!isExceptionDialogShow && intent.getBooleanExtra("account_removed", false)) {
                showExceptionDialog("account_removed");
            } else if (!isExceptionDialogShow && intent.getBooleanExtra("user_forbidden", false)) {
                showExceptionDialog("user_forbidden");
            } else if (intent.getBooleanExtra("kicked_by_change_password", false) || intent.getBooleanExtra("kicked_by_another_device", false)) {
                showExceptionDialog("conflict");
            }
        }
    }

    /**
     * Sub-accounts (non-zero assist id) skip this. Otherwise the push registration id from JPush
     * is posted as "cid" with device_type "1", inside goAuthorization. The response body is not
     * used.
     */
    private void saveClient() {
        if (PreferenceUtils.getInstance().getAssistId() != 0) {
            return;
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cid", JPushInterface.getRegistrationID(BWApplication.getInstance()));
                    jsonObject.put("device_type", String.valueOf(1));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).saveClient(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object object) {
                                    super.onNext(object);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            }));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, this);
    }

    /**
     * Order matters. The receivers are registered and the static handles set before the account
     * checks, so onDestroy can unregister them even when onCreate returns early. Only the full
     * path runs initHX, restores or adds the fragments, and starts the server fetches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BWApplication.getInstance().addActivity(this);
        checkStatus = PreferenceUtils.getInstance().getCheckStatus();
        saveClient();
        // Starts the network-state service alongside the dynamic CONNECTIVITY_CHANGE receiver
        // below.
        startService(new Intent(this, ListenNetState.class));
        //1.实例化BroadcastReceiver对象
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        //动态注册网络监听器
        registerReceiver(networkChangeReceiver, filter);
        registerReceiver(broadcastReceiver1, new IntentFilter("BROADCAST_REFRESH_MINEPATIENT"));
        // Hands the main-thread looper to DemoHelper before any IM callbacks can arrive.
        DemoHelper.getInstance().initHandler(Looper.myLooper());
        Vthis = this;
        mInstance = this;
        // A removed or kicked launch intent logs out and goes straight to login without the
        // dialog. An "isConflict" extra goes to login without logging out. Either way nothing
        // below runs.
        if (getIntent() != null && (getIntent().getBooleanExtra("account_removed", false)
                || getIntent().getBooleanExtra("kicked_by_change_password", false)
                || getIntent().getBooleanExtra("kicked_by_another_device", false))) {
            DemoHelper.getInstance().logout(false, null);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else if (getIntent() != null && getIntent().getBooleanExtra("isConflict", false)) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Login is done once this screen is up, so any open login screen is closed.
        if (LoginActivity.mInstance != null)
            LoginActivity.mInstance.finish();

        // Shows the exception dialog for a launch intent that only carries conflict or
        // user_forbidden, which the early-return checks above do not catch.
        showExceptionDialogFromIntent(Vthis.getIntent());
        initView();
        initHX();
        initFolder();
        // Clears the stored logout flag now that a signed-in session has started.
        PreferenceUtils.getInstance().setLogout(false);
        if (checkStatus == 0) {
            getSignatureInfo();
        }
        //解决fragmnet重复创建的问题
        if (savedInstanceState != null) {
            EMLog.d(TAG, "get fragments from saveInstanceState");
            indexFragment = (IndexFragment) getSupportFragmentManager().getFragment(savedInstanceState, "IndexFragment");
            selfHomeFragment = (SelfHomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "SelfHomeFragment");
            consultingFragment = (ConsultingFragment) getSupportFragmentManager().getFragment(savedInstanceState, "ConsultingFragment");
            msgFragment = (ContactsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "ContactsFragment");
            meFragment = (MeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "MeFragment");
            fragments = new Fragment[]{indexFragment, consultingFragment, msgFragment, meFragment, selfHomeFragment};
            getSupportFragmentManager().beginTransaction()
                    .show(isSelfHome ? selfHomeFragment : indexFragment)
                    .hide(isSelfHome ? indexFragment : selfHomeFragment).hide(consultingFragment).hide(msgFragment)
                    .hide(meFragment)
                    .commit();
        } else {
            // Fresh start: all five are added under fixed tags and hidden in one transaction. Only
            // the home variant chosen by isSelfHome is shown, matching currentTabIndex 0.
            selfHomeFragment = new SelfHomeFragment();
            indexFragment = new IndexFragment();
            consultingFragment = new ConsultingFragment();
            msgFragment = new ContactsFragment();
            meFragment = new MeFragment();
            fragments = new Fragment[]{indexFragment, consultingFragment, msgFragment, meFragment, selfHomeFragment};
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, indexFragment, "index").hide(indexFragment)
                    .add(R.id.fragment_container, selfHomeFragment, "self").hide(selfHomeFragment)
                    .add(R.id.fragment_container, consultingFragment, "consult").hide(consultingFragment)
                    .add(R.id.fragment_container, msgFragment, "msg").hide(msgFragment)
                    .add(R.id.fragment_container, meFragment, "me").hide(meFragment)
                    .show(isSelfHome ? selfHomeFragment : indexFragment).commit();
        }

        //切换至子账号时，延迟0.5秒获取子账号权限
        if (PreferenceUtils.getInstance().getAssistId() != 0) {
            new Handler().postDelayed(() -> getAssistInfo(PreferenceUtils.getInstance().getAssistId()), 500);
        }
        // These requests run in parallel, and each writes to preferences or the fragments when it
        // returns. The update check runs on the application's shared executor.
        unreadForNewPatients();
        getIndexInfo();
        getBanner();
        getPersonalization();
        new UCheckUpdate(mInstance, true).executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    /**
     * Last image path from the camera result or the copied gallery pick, used for upload or crop.
     */
    String picPath = "";

    /**
     * The local receiver is registered first, so it is active even when the IM client or its
     * contact manager is unavailable. That case returns before the listeners and the HX account
     * fetch. The message listener added here is removed in onDestroy.
     */
    private void initHX() {
        registerBroadcastReceiver();
        //设置全局监听
        try {
            if (EMClient.getInstance() == null || EMClient.getInstance().contactManager() == null) {
                return;
            }
            EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
            EMMultiDeviceListener listener = new MyMultiDeviceListener();
            EMClient.getInstance().addMultiDeviceListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getHXUseInfo();
    }

    /**
     * Fetches this doctor's IM account and chat settings, caches the profile and credentials in
     * preferences, rebuilds the per-conversation flags, then logs in. A null body shows a toast
     * and skips the login.
     */
    private void getHXUseInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getHXUseInfo(BWApplication.getCurrentUserId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<HxBean>(Vthis) {
                            @Override
                            public void onNext(HxBean hxBean) {
                                super.onNext(hxBean);
                                if (hxBean != null) {
                                    PreferenceUtils.getInstance().saveNickname(hxBean.getDrname());
                                    PreferenceUtils.getInstance().savePhoto(hxBean.getHead());
                                    PreferenceUtils.getInstance().saveHXUserId(hxBean.getUserid());
                                    PreferenceUtils.getInstance().saveHXUserPwd(hxBean.getPwd());
                                    if (hxBean.getMsgSetInfo() != null) {
                                        // Entries with a non-empty hx id go into application-wide
                                        // maps: type 1 into the pinned map, any other type into
                                        // the no-disturb map. Keys double as values, so a repeated
                                        // id is kept once.
                                        for (HxBean.MsgSetInfoBean bean : hxBean.getMsgSetInfo()) {

                                            if (!StringUtil.isEmpty(bean.getHxId())) {
                                                if (bean.getType() == 1) {
                                                    BWApplication.setTophxList.put(bean.getHxId(), bean.getHxId());
                                                } else {
                                                    BWApplication.noDisturbHxList.put(bean.getHxId(), bean.getHxId());
                                                }
                                            }
                                        }

                                        // Every stored flag for ids in the maps is cleared before
                                        // the new ones are written. The maps are never cleared
                                        // here, so ids from earlier calls are cleared too.
                                        // Example: user object id "u1" and hx id "h9" remove the
                                        // key "u1_h9_IsSticky".
                                        for (Map.Entry<String, String> entry : BWApplication.setTophxList.entrySet()) {

                                            PreferenceUtils.getInstance().removeKey(PreferenceUtils.getInstance().getUserObjId() + "_" + entry.getKey() + "_IsSticky");
                                        }
                                        for (Map.Entry<String, String> entry : BWApplication.noDisturbHxList.entrySet()) {

                                            PreferenceUtils.getInstance().removeKey(PreferenceUtils.getInstance().getUserObjId() + "_" + entry.getKey() + "_isNoInterruptions");
                                        }
                                        // Only type 1 (pinned, stored with its time) and type 2
                                        // (no-interruptions) are written back. Other types reach
                                        // the no-disturb map above but get no preference.
                                        for (HxBean.MsgSetInfoBean bean : hxBean.getMsgSetInfo()) {
                                            if (bean.getType() == 1) {
                                                if (!TextUtils.isEmpty(bean.getHxId()))
                                                    PreferenceUtils.getInstance().saveIsSticky(bean.getHxId(), bean.getTime());
                                            } else if (bean.getType() == 2) {
                                                if (!TextUtils.isEmpty(bean.getHxId()))
                                                    PreferenceUtils.getInstance().saveIsNoInterruptions(bean.getHxId(), true);
                                            }
                                        }
                                    }
                                    Login(hxBean);
                                } else {
                                    Toast.makeText(XHThis, "IM账号为空", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, this);
    }

    /**
     * Needs a network connection up front and otherwise only shows a toast. Any exception from the
     * IM calls is printed and swallowed, and login errors only reach the log, so this screen does
     * not change on a failed login.
     */
    private void Login(HxBean hxBean) {

        // 判断是否有网络
        if (!EaseCommonUtils.isNetWorkConnected(Vthis)) {
            Toast.makeText(Vthis, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The local chat database is closed before the current user name is reset, so it is
            // not left open for the previous user when the new login starts.
            DemoDBManager.getInstance().closeDB();
            // reset current user name before login
            DemoHelper.getInstance().setCurrentUserName(hxBean.getUserid());
            Log.i("wll", "登录环信   id--->" + hxBean.getUserid());
            EMClient.getInstance().login(hxBean.getUserid(), hxBean.getPwd(), new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.d(TAG, "login: onSuccess");
                    // After login, the server conversation list is fetched, and only on that
                    // success are all groups and conversations loaded locally. A fetch error
                    // leaves them unloaded.
                    EMClient.getInstance().setDebugMode(false);
                    DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                    // 获取服务器上的会话
                    EMClient.getInstance().chatManager()
                            .asyncFetchConversationsFromServer(new EMValueCallBack<Map<String, EMConversation>>() {

                                @Override
                                public void onSuccess(Map<String, EMConversation> stringEMConversationMap) {
                                    // 加载所有群和会话
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                }

                                @Override
                                public void onError(int i, String s) {

                                }
                            });
                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.d(TAG, "login: onProgress");
                }

                @Override
                public void onError(final int code, final String message) {
                    Log.d(TAG, "login: onError: " + code);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the image and APK cache folders when absent. Failures are printed and ignored, so
     * later code writing there must cope with a missing folder.
     */
    private void initFolder() {
        try {
            File cacheFile = new File(SDCardPath.IMAGE_PATH_CACHE);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }

            File apkFile = new File(SDCardPath.APK_PATH_CACHE);
            if (!apkFile.exists()) {
                apkFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The four tab containers share this activity as click listener. Tab 0 is highlighted at start
     * to match currentTabIndex 0.
     */
    private void initView() {
        view_01 = findViewById(R.id.view_01);
        view_02 = findViewById(R.id.view_02);
        view_03 = findViewById(R.id.view_03);
        view_04 = findViewById(R.id.view_04);
        view_01.setOnClickListener(this);
        view_02.setOnClickListener(this);
        view_03.setOnClickListener(this);
        view_04.setOnClickListener(this);
        iv_01 = (ImageView) findViewById(R.id.iv_01);
        iv_02 = (ImageView) findViewById(R.id.iv_02);
        iv_03 = (ImageView) findViewById(R.id.iv_03);
        iv_04 = (ImageView) findViewById(R.id.iv_04);
        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        tv_03 = (TextView) findViewById(R.id.tv_03);
        tv_04 = (TextView) findViewById(R.id.tv_04);

        unreadIndexTv = (TextView) findViewById(R.id.unread_index_number);
        unreadConsultTv = (TextView) findViewById(R.id.unread_consult_number);
        unreadMsgTv = (TextView) findViewById(R.id.unread_msg_number);
        unreadMineTv = (TextView) findViewById(R.id.unread_person_number);
        setTabViewCheck(0);
    }

    /**
     * When the self home is active, the index dot is hidden; otherwise the classic home reloads.
     * Fragments are only swapped while tab 0 is showing. commitAllowingStateLoss is used because
     * this also runs from network callbacks that can land after onSaveInstanceState, where
     * commit() would throw.
     */
    private void changeSelfHomeUI() {
        if (isSelfHome) {
            updateIndexUnreadLabel(false);
        } else {
            if (indexFragment != null) {
                indexFragment.refreshData();
            }
        }

        if (currentTabIndex != 0) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .hide(indexFragment)
                .hide(selfHomeFragment)
                .hide(consultingFragment)
                .hide(msgFragment)
                .hide(meFragment)
                .show(isSelfHome ? selfHomeFragment : indexFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Gives the chosen tab its selected icon and colour and resets the other three. Any position
     * outside 0–3 leaves every tab unchanged.
     */
    public void setTabViewCheck(int position) {
        switch (position) {
            case 0:
                iv_01.setImageResource(R.drawable.tab_01_sel);
                iv_02.setImageResource(R.drawable.tab_02_un);
                iv_03.setImageResource(R.drawable.tab_03_un);
                iv_04.setImageResource(R.drawable.tab_04_un);
                tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_sel));
                tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                break;
            case 1:
                iv_02.setImageResource(R.drawable.tab_02_sel);
                iv_01.setImageResource(R.drawable.tab_01_un);
                iv_03.setImageResource(R.drawable.tab_03_un);
                iv_04.setImageResource(R.drawable.tab_04_un);
                tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_sel));
                tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                break;
            case 2:
                iv_03.setImageResource(R.drawable.tab_03_sel);
                iv_02.setImageResource(R.drawable.tab_02_un);
                iv_01.setImageResource(R.drawable.tab_01_un);
                iv_04.setImageResource(R.drawable.tab_04_un);
                tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_sel));
                tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                break;
            case 3:
                iv_04.setImageResource(R.drawable.tab_04_sel);
                iv_02.setImageResource(R.drawable.tab_02_un);
                iv_03.setImageResource(R.drawable.tab_03_un);
                iv_01.setImageResource(R.drawable.tab_01_un);
                tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_sel));
                tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.tab_text_un));
                break;
        }
    }

    /**
     * For sub-accounts each tap calls getAssistInfo, which returns asynchronously. The
     * SubUtils.isOpenFunction checks that follow therefore run before that response arrives. Tabs
     * 1 and 2 are gated that way and toast without switching when closed; tabs 0 and 3 always
     * switch. isPause is false only for the home tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_01:
                if (PreferenceUtils.getInstance().getAssistId() != 0) {
                    getAssistInfo(PreferenceUtils.getInstance().getAssistId());
                }
                // On the home tab, the self home also refreshes its title and refetches the
                // personalization config while none has been received.
                index = 0;
                isPause = false;
                if (isSelfHome) {
                    if (selfHomeFragment != null) {
                        selfHomeFragment.refreshTitle();
                        selfHomeFragment.refreshData();
                        if (configFunctionBean == null) {
                            getPersonalization();
                        }
                    }
                } else {
                    if (indexFragment != null) {
                        indexFragment.refreshData();
                    }
                }
                goToTab();
                break;
            case R.id.view_02:
                if (PreferenceUtils.getInstance().getAssistId() != 0) {
                    getAssistInfo(PreferenceUtils.getInstance().getAssistId());
                    if (SubUtils.isOpenFunction("咨询")) {
                        index = 1;
                        isPause = true;
                        if (consultingFragment != null) {
                            consultingFragment.refresh();
                        }
                        goToTab();
                    } else {
                        Toast.makeText(XHThis, "请联系您的主管医生开通该权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    index = 1;
                    isPause = true;
                    if (consultingFragment != null) {
                        consultingFragment.refresh();
                    }
                    goToTab();
                }
                break;
            case R.id.view_03:
                if (PreferenceUtils.getInstance().getAssistId() != 0) {
                    getAssistInfo(PreferenceUtils.getInstance().getAssistId());
                    if (SubUtils.isOpenFunction("患者")) {
                        index = 2;
                        isPause = true;
                        if (msgFragment != null) {
                            msgFragment.refreshData();
                        }
                        goToTab();
                    } else {
                        Toast.makeText(XHThis, "请联系您的主管医生开通该权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    index = 2;
                    isPause = true;
                    if (msgFragment != null) {
                        msgFragment.refreshData();
                    }
                    goToTab();
                }
                break;
            case R.id.view_04:
                if (PreferenceUtils.getInstance().getAssistId() != 0) {
                    getAssistInfo(PreferenceUtils.getInstance().getAssistId());
                }
                index = 3;
                isPause = true;
                if (meFragment != null) {
                    meFragment.refreshData();
                }
                goToTab();
                break;
        }
    }

    /**
     * When the tab changes, the shown fragment is hidden. The target is added only if it is
     * neither added nor findable by its tag, then all five are hidden and the target shown in one
     * commit. Tab 0 shows selfHomeFragment or indexFragment by isSelfHome. currentTabIndex and the
     * tab icons are updated even when the same tab is tapped again.
     */
    private void goToTab() {
        if (currentTabIndex != index) {// 如果点击的不是当前tab
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);// 把当前显示的fragment隐藏
            // 判断点击的tab是否是第一次添加进来的
            if (index == 0) {
                if (!selfHomeFragment.isAdded() && getSupportFragmentManager().findFragmentByTag(selfHomeFragment.getTag()) == null) {
                    trx.add(R.id.fragment_container, selfHomeFragment, "self");
                }
                if (!indexFragment.isAdded() && getSupportFragmentManager().findFragmentByTag(indexFragment.getTag()) == null) {
                    trx.add(R.id.fragment_container, indexFragment, "index");
                }
                trx.hide(indexFragment)
                        .hide(selfHomeFragment)
                        .hide(consultingFragment)
                        .hide(msgFragment)
                        .hide(meFragment)
                        .show(isSelfHome ? selfHomeFragment : indexFragment)
                        .commit();
            } else {
                // tags[index] gives the add tag for tabs 1–3. The array has four entries, and this
                // branch never sees index 0, whose fragments use "index" and "self" above.
                if (!fragments[index].isAdded() && getSupportFragmentManager().findFragmentByTag(fragments[index].getTag()) == null) {
                    trx.add(R.id.fragment_container, fragments[index], tags[index]);
                }
                trx.hide(indexFragment)
                        .hide(selfHomeFragment)
                        .hide(consultingFragment)
                        .hide(msgFragment)
                        .hide(meFragment)
                        .show(fragments[index])
                        .commit();
            }
        }
        // 把currentTabIndex更新为当前tab
        currentTabIndex = index;
        // 切换tab按钮
        setTabViewCheck(index);
    }

    /**
     * Parallel to the first four slots of fragments and to the tags used in onCreate's fresh add.
     */
    private final String[] tags = {"index", "consult", "msg", "me"};

    /**
     * Everything after the mInstance reset shares one try block. An exception in an earlier step,
     * such as an unregister that fails, skips the later ones. unregisterReceiver throws
     * IllegalArgumentException for a receiver not registered, and the catch keeps that from
     * crashing the teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
        try {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            if (exceptionBuilder != null) {
                if (exceptionDialog != null) {
                    exceptionDialog.dismiss();
                    exceptionDialog = null;
                }
                exceptionBuilder = null;
                isExceptionDialogShow = false;
            }
            unregisterBroadcastReceiver();
            unregisterReceiver(broadcastReceiver1);
            //解除广播
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the self home active the dot is always hidden, whatever hasUnread says.
     */
    public void updateIndexUnreadLabel(boolean hasUnread) {
        if (isSelfHome) {
            unreadIndexTv.setVisibility(View.INVISIBLE);
        } else {
            unreadIndexTv.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Called by both the EventBus case and broadcastReceiver1 to toggle the patient-tab dot.
     */
    public void updatePatientUnreadLabel(boolean hasUnread) {
        unreadMsgTv.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Request code whose result uploads cameraFile as-is, without cropping. A null or missing file
     * only shows a toast.
     */
    public final static int REQUEST_CODE_CAMERA = 18;
    File cameraFile;

    /*
        检查权限后的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // REQ_CAMERA and REQ_PHOTO are sent from showHeaderPopWindow for camera and gallery. When
        // FunctionHelper.isGrant rejects the results, one toast covers both codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded to PermissionsManager first, so other pending
        // requests it tracks are notified whatever the request code.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        if (FunctionHelper.isGrant(grantResults)) {
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    selectPicFromCamera();
                    break;
                // REQ_PHOTO is the last case, so its missing break has no effect. Any other
                // request code that passes isGrant does nothing here.
                case Constants.REQ_PHOTO:
                    selectPicFromPhoto();
            }
        } else {
            Toast.makeText(XHThis, "请授予存储和相机权限后重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request codes of the picture picker and the crop screen, handled in onActivityResult.
     */
    private final int PICK_IMG_REQUEST = 1;
    /**
     * Request codes 1 and 3 must differ from REQUEST_CODE_CAMERA (18) and
     * Constants.SELECT_FROM_PHOTO, because onActivityResult switches on all four.
     */
    final int CROP_IMG_REQUEST = 3;

    /**
     * Full-screen focusable popup with camera, gallery and cancel choices. The window is dimmed to
     * 0.7 alpha while it shows, and the dismiss listener restores 1, so every close path (button,
     * empty area, outside touch) undims. Camera checks only CAMERA before asking for the set from
     * getNeedPermission(1). Gallery checks READ_EXTERNAL_STORAGE and asks for set 5. Below API 23
     * it goes straight to the picker.
     */
    public void showHeaderPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_select_pic, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView takePhotoTv = (TextView) view.findViewById(R.id.takePhoto);
        TextView selPicTv = (TextView) view.findViewById(R.id.selPic);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel);
        takePhotoTv.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断版本
                if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] permission = FunctionHelper.getNeedPermission(1);
                    // REQ_CAMERA makes onRequestPermissionsResult start the camera picker
                    // after a grant.
                    ActivityCompat.requestPermissions(XHThis, permission, Constants.REQ_CAMERA);
                    return;
                } else {
                    selectPicFromCamera(); // Camera Imgs(照片)
                }
            } else {
                selectPicFromCamera(); // Camera Imgs(照片)
            }
        });
        selPicTv.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断版本
                if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permission = FunctionHelper.getNeedPermission(5);
                    ActivityCompat.requestPermissions(XHThis, permission, Constants.REQ_PHOTO);
                    return;
                } else {
                    selectPicFromPhoto(); // Local Imgs
                }
            } else {
                selectPicFromPhoto(); // Local Imgs
            }
        });
        cancelTv.setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.view_empty).setOnClickListener(v -> popupWindow.dismiss());
        backgroundAlpha(0.7f);  //压暗
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style_bottom); //设置加载动画
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
        //popupWindow消失屏幕变为不透明
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * The result comes back under Constants.SELECT_FROM_PHOTO as a content Uri, which
     * onActivityResult copies to a file.
     */
    public void selectPicFromPhoto() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // 授予读取所选图片的权限
        pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // onActivityResult copies the picked image before cropping.
        startActivityForResult(pickIntent, Constants.SELECT_FROM_PHOTO);
    }

    /**
     * Posts the uploaded image URL as "head". On success it updates the cached user data and
     * refreshes the head in meFragment, and in selfHomeFragment only when that is not hidden. A
     * NullPointerException error is handled like a success for the cached data and meFragment, but
     * the self home is not refreshed.
     */
    private void updateDrHead(String headurl) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("head", headurl);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).updateDrHead(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object object) {
                                    super.onNext(object);
                                    if (BWApplication.getInstance().getUserData() != null) {
                                        BWApplication.getInstance().getUserData().setHead(headurl);
                                    }
                                    if (meFragment != null) {
                                    meFragment.refreshHead();

                                    }
                                    if (selfHomeFragment != null && !selfHomeFragment.isHidden()) {
                                        selfHomeFragment.refreshHead();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof NullPointerException) {
                                        if (BWApplication.getInstance().getUserData() != null) {
                                            BWApplication.getInstance().getUserData().setHead(headurl);
                                        }
                                        if (meFragment != null) {
                                            meFragment.refreshHead();

                                        }
                                    }
                                }
                            }));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }


    /**
     * Filled from the picker result on each pick, cleared first. Only the first item is cropped.
     */
    List<PictureItem> pictureItemList = new ArrayList<>();

    /**
     * With isOval false, the crop style is CIRCLE. savePicByStoke true makes the crop screen save
     * the rectangular area.
     */
    boolean isOval = false;
    boolean savePicByStoke = true;

    /**
     * Results other than RESULT_OK are ignored for every request code. Gallery picks go
     * SELECT_FROM_PHOTO, copy, crop, CROP_IMG_REQUEST, upload. The picker camera returns under
     * PICK_IMG_REQUEST and is then cropped. REQUEST_CODE_CAMERA uploads directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // CROP_IMG_REQUEST: the cropped file is uploaded and uploadImageSuccess then sets
            // the new head. The upload callback runs off the main thread. Success is posted to the
            // UI thread, and failure goes through showUploadFailTosat, which posts itself.
            case CROP_IMG_REQUEST:
                if (intent != null) {
                    String cropImgPath = intent.getStringExtra("cropImgPath");
                    if (!StringUtil.isEmpty(cropImgPath)) {
                        uploadImage(cropImgPath, new OnUploadCallback() {
                            @Override
                            public void onSuccess(String json) {
                                LogUtil.log("i", "httpPost=============>requestUrl", "" + json);
                                runOnUiThread(() -> {
                                    uploadImageSuccess(json);
                                });
                            }

                            @Override
                            public void onFailed() {
                                showUploadFailTosat();
                            }
                        });
                    } else {
                        Toast.makeText(XHThis, "图片裁剪失败，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case PICK_IMG_REQUEST: //选完图片
                if (intent != null) {
                    // The picker returns its selection under "extra_result_pick_pictures". A null
                    // or empty list leaves pictureItemList empty and shows the pick-first toast.
                    List<PictureItem> pictures = (List<PictureItem>) intent.getSerializableExtra("extra_result_pick_pictures");
                    pictureItemList.clear();
                    if (!ListUtils.isEmpty(pictures)) {
                        pictureItemList.addAll(pictures);
                    }
                    if (pictureItemList.isEmpty()) {
                        Toast.makeText(this, "先选图片", Toast.LENGTH_SHORT).show();
                    } else {
                        // The integer division runs before the multiply. A 1080-pixel-wide screen
                        // gives 1080 / 3 * 2 = 720, and a 1000-pixel one gives 333 * 2 = 666. This
                        // square sets the crop focus, while the saved output is fixed at 800 ×
                        // 800.
                        int standardSize = getResources().getDisplayMetrics().widthPixels / 3 * 2;
                        CropOptions cropOptions = new CropOptions.Builder()
                                .setOutPutX(800)
                                .setOutPutY(800)
                                .setFocusWidth(standardSize)
                                .setFocusHeight(standardSize)
                                .setStyle(isOval ? CropImageView.Style.RECTANGLE : CropImageView.Style.CIRCLE)
                                .setSaveRectangle(savePicByStoke) //是否按矩形区域保存
                                .build();
                        PictureCropActivity.startPictureCropActivity(XHThis, pictureItemList.get(0).pictureAbsPath, cropOptions, CROP_IMG_REQUEST);
                    }
                }
                break;
            // Here the upload failure posts its own toast instead of calling showUploadFailTosat,
            // with the same effect.
            case REQUEST_CODE_CAMERA:
                File file = cameraFile;
                if (file == null || !file.exists()) {
                    Toast.makeText(getApplicationContext(), "图片获取失败", Toast.LENGTH_SHORT).show();
                } else {
                    picPath = cameraFile.getAbsolutePath();
                    if (StringUtil.isEmpty(picPath)) {
                        return;
                    }
                    uploadImage(picPath, new OnUploadCallback() {
                        @Override
                        public void onSuccess(String json) {
                            LogUtil.log("i", "httpPost=============>requestUrl", "" + json);
                            runOnUiThread(() -> {
                                uploadImageSuccess(json);
                            });
                        }

                        @Override
                        public void onFailed() {
                            runOnUiThread(() -> Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show());
                        }
                    });
                }
                break;
            case Constants.SELECT_FROM_PHOTO:
                if (intent != null) {
                    Uri uri = intent.getData();
                    // The cropper is given a file path, so the picked content Uri is first copied
                    // into app storage. An empty path from a failed copy is treated as no picture.
                    picPath = getCopyFilePath(uri);
                    if (StringUtil.isEmpty(picPath)) {
                        Toast.makeText(this, "先选图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int standardSize = getResources().getDisplayMetrics().widthPixels / 3 * 2;
                    CropOptions cropOptions = new CropOptions.Builder()
                            .setOutPutX(800)
                            .setOutPutY(800)
                            .setFocusWidth(standardSize)
                            .setFocusHeight(standardSize)
                            .setStyle(isOval ? CropImageView.Style.RECTANGLE : CropImageView.Style.CIRCLE)
                            .setSaveRectangle(savePicByStoke) //是否按矩形区域保存
                            .build();
                    PictureCropActivity.startPictureCropActivity(XHThis, picPath, cropOptions, CROP_IMG_REQUEST);
                }
                break;
        }
    }

    /**
     * Example of an accepted body: {"retcode":0,"data":[{"Url":"…"}]} leads to updateDrHead with
     * that Url. A non-zero retcode, an empty or missing data array, an empty Url or unparsable
     * JSON shows the failure toast. optInt returns 0 when retcode is absent, so a body without
     * retcode passes the first check.
     */
    private void uploadImageSuccess(String json) {
        try {
            LogUtil.log("i", "---->uploadImage", "json=" + json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("retcode") == 0) {
                JSONArray jsonarray = jsonObject.optJSONArray("data");
                if (jsonarray != null && jsonarray.length() > 0) {
                    String url = jsonarray.optJSONObject(0).optString("Url");
                    if (!StringUtil.isEmpty(url)) {
                        updateDrHead(url);
                    } else {
                        showUploadFailTosat();
                    }
                } else {
                    showUploadFailTosat();
                }
            } else {
                showUploadFailTosat();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showUploadFailTosat();
        }
    }

    /**
     * Runs inside goAuthorization and posts a multipart form to MasterData/uploadImage with the
     * session headers. Files over 1 MiB (1,048,576 bytes) are compressed first, and the original
     * is kept if compression returns null. The file part is only added when the file exists, so a
     * missing file still sends the "type" field alone. enqueue delivers the callback on an OkHttp
     * background thread, which is why callers post back to the UI thread.
     */
    private void uploadImage(String filePath, OnUploadCallback callback) {
        BaseHttpUtils.goAuthorization(() -> {
            OkHttpClient client = new OkHttpClient();

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            File file = new File(filePath);
            // 大于1M的图片先压缩
            if (file.exists() && file.length() > 1024 * 1024) {
                CommonUtils common = new CommonUtils();
                File file1 = common.compressFile(filePath);
                if (file1 != null)
                    file = file1;
            }
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            if (file.exists()) {
                builder.addFormDataPart("file", file.getName(), fileBody);
            }
            builder.addFormDataPart("type", ConstData.TYPE_YSZZ);
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(ConstData.GENERAL_URL + "MasterData/uploadImage")
                    .header("Authorization", BWApplication.getAuthorization())
                    .header("App_version", BWApplication.versionName)
                    .header("Cookie", BWApplication.getmMyCookie())
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json")
                    .header("Connection", "keep-alive")
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read as text whatever the HTTP status. An error status still
                    // reaches onSuccess, and uploadImageSuccess decides from the retcode.
                    String results = response.body().string();
                    callback.onSuccess(results);
                }
            });
            return null;
        }, this);
    }

    /**
     * Both methods are called from OkHttp's background thread, so implementations must post any UI
     * work.
     */
    public interface OnUploadCallback {
        void onSuccess(String json);

        void onFailed();
    }

    /**
     * Posts the toast to the UI thread, so the background upload callbacks and UI-thread code can
     * both call it.
     */
    public void showUploadFailTosat() {
        runOnUiThread(() -> {
            Toast.makeText(XHThis, "上传失败", Toast.LENGTH_SHORT).show();
        });
    }


    /**
     * Opens the picker in take-photo-only mode for a single image with no preview or GIFs. The
     * photo returns under PICK_IMG_REQUEST and is cropped like a gallery pick.
     */
    public void selectPicFromCamera() {
        PickOptions options = new PickOptions.Builder()
                .setJustTakePhoto(true)
                .setMultiMode(false)
                .setPickMaxCount(1)
                .setCanPreviewImg(false)
                .setShowCamera(false)
                .setSelectGif(false)
                .build();
        PicturePicker.getInstance().startPickPicture(MainActivity.this, PICK_IMG_REQUEST, options);
    }

    /**
     * luckList is cleared before the request, so it stays empty if the request fails. Service and
     * helper phones are only overwritten when non-empty, keeping earlier values otherwise. The
     * three display flags are saved on every response. The index fragment reloads its activity
     * data only when the list is non-empty.
     */
    private void getglobalData() {
        BWApplication.luckList.clear();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> params = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getglobalData(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<GlobalDataBean>(XHThis, false, "") {
                            @Override
                            public void onNext(GlobalDataBean globalDataBean) {
                                super.onNext(globalDataBean);
                                if (globalDataBean != null) {
                                    if (!StringUtil.isEmpty(globalDataBean.getServicePhone())) {
                                        PreferenceUtils.getInstance().saveServicePhone(globalDataBean.getServicePhone());
                                    }
                                    if (!StringUtil.isEmpty(globalDataBean.getHelperPhone())) {

                                        PreferenceUtils.getInstance().saveHelperPhone(globalDataBean.getHelperPhone());
                                    }
                                    PreferenceUtils.getInstance().saveIsDrugshow(globalDataBean.isShowIndex());
                                    PreferenceUtils.getInstance().saveChineseFirst(globalDataBean.isCmDefault());
                                    PreferenceUtils.getInstance().saveChineseState(globalDataBean.getCmStatus());
                                    if (!ListUtils.isEmpty(globalDataBean.getActivitys())) {
                                        BWApplication.luckList.addAll(globalDataBean.getActivitys());
                                        if (indexFragment != null) {
                                            indexFragment.refreshLuckData();
                                        }
                                    }
                                }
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


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Static flag: true while paused or while a non-home tab is selected, false on the home tab
     * while resumed.
     */
    public static boolean isPause;

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Each resume refetches global data, doctor info and system notices. It also reapplies the
     * home variant, because isSelfHome may have changed while the screen was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        FunctionHelper.hideSoftInput(this);
        isPause = index != 0;
        getglobalData();
        new DataInfoGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

        changeSelfHomeUI();

        getSysNotices();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only runs when checkStatus is 0. A response whose signature is not open shows the prompt
     * with the configured tips text.
     */
    private void getSignatureInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> params = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(SignBean signBean) {
                                super.onNext(signBean);
                                if (signBean != null && !signBean.isIsOpen()) {
                                    showSignPopWindow(ConstData.SIGN_TIPS);
                                }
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

    /**
     * Centred full-screen popup anchored to parent_ll, with "去设置" opening OpenSignAty. measure(0,
     * 0) passes UNSPECIFIED specs so the content gets a size before it is shown. The same
     * dim-and-restore pattern as the photo popup is used.
     */
    private void showSignPopWindow(String str) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView sureTv = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(str);
        sureTv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        sureTv.setText("去设置");
        cancelTv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        sureTv.setOnClickListener(v -> {
            popupWindow.dismiss();
            Intent it = new Intent(XHThis, OpenSignAty.class);
            startActivity(it);
        });
        cancelTv.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOutsideTouchable(true);
        try {
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);  //压暗
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
        //popupWindow消失屏幕变为不透明
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Flattens the three-level permission tree from the server into BWApplication.curSubList, one
     * name to one open flag. The map is not cleared, so names missing from a response keep their
     * previous value. A name seen again at a deeper level overwrites the earlier flag. Once done,
     * the index and contacts fragments rebuild their permission-dependent views.
     */
    private void getAssistInfo(int assistId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("assistId", String.valueOf(assistId));
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAssistInfo(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<AssInfoBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<AssInfoBean> subListBeans) {
                                super.onNext(subListBeans);
                                curUserSubList.clear();
                                if (!ListUtils.isEmpty(subListBeans)) {
                                    curUserSubList.addAll(subListBeans);
                                }
                                for (AssInfoBean bean : curUserSubList) {
                                    // Some names fan out to aliases. For example, an open "付费设置"
                                    // sets "付费设置", "付费咨询" and "付费咨询设置" all to true. "商品上架" and
                                    // "商品需求" set each other, and any other name is stored as-is.
                                    // The same table repeats for the child and grandchild levels.
                                    switch (bean.getName()) {
                                        case "患者心意与评价":
                                            BWApplication.curSubList.put("患者心意与评价", bean.isOpen());
                                            BWApplication.curSubList.put("患者评价", bean.isOpen());
                                            break;
                                        case "付费设置":
                                            BWApplication.curSubList.put("付费设置", bean.isOpen());
                                            BWApplication.curSubList.put("付费咨询", bean.isOpen());
                                            BWApplication.curSubList.put("付费咨询设置", bean.isOpen());
                                            break;
                                        case "商品上架":
                                        case "商品需求":
                                            BWApplication.curSubList.put("商品需求", bean.isOpen());
                                            BWApplication.curSubList.put("商品上架", bean.isOpen());
                                            break;
                                        case "发送处方":
                                            BWApplication.curSubList.put("发送处方", bean.isOpen());
                                            BWApplication.curSubList.put("推荐用药", bean.isOpen());
                                            break;
                                        case "群发公告":
                                            BWApplication.curSubList.put("群发公告", bean.isOpen());
                                            BWApplication.curSubList.put("群发消息", bean.isOpen());
                                            break;
                                        case "工作室业绩":
                                            BWApplication.curSubList.put("工作室业绩", bean.isOpen());
                                            BWApplication.curSubList.put("我的业绩", bean.isOpen());
                                            break;
                                        default:
                                            BWApplication.curSubList.put(bean.getName(), bean.isOpen());
                                            break;
                                    }
                                    for (AssInfoBean.ChildGroupBean childGroupBean : bean.getChildGroup()) {
                                        switch (childGroupBean.getName()) {
                                            case "患者心意与评价":
                                                BWApplication.curSubList.put("患者心意与评价", childGroupBean.isOpen());
                                                BWApplication.curSubList.put("患者评价", childGroupBean.isOpen());
                                                break;
                                            case "付费设置":
                                                BWApplication.curSubList.put("付费设置", childGroupBean.isOpen());
                                                BWApplication.curSubList.put("付费咨询", childGroupBean.isOpen());
                                                BWApplication.curSubList.put("付费咨询设置", childGroupBean.isOpen());
                                                break;
                                            case "商品上架":
                                            case "商品需求":
                                                BWApplication.curSubList.put("商品需求", childGroupBean.isOpen());
                                                BWApplication.curSubList.put("商品上架", childGroupBean.isOpen());
                                                break;
                                            case "发送处方":
                                                BWApplication.curSubList.put("发送处方", childGroupBean.isOpen());
                                                BWApplication.curSubList.put("推荐用药", childGroupBean.isOpen());
                                                break;
                                            case "群发公告":
                                                BWApplication.curSubList.put("群发公告", childGroupBean.isOpen());
                                                BWApplication.curSubList.put("群发消息", childGroupBean.isOpen());
                                                break;
                                            case "工作室业绩":
                                                BWApplication.curSubList.put("工作室业绩", childGroupBean.isOpen());
                                                BWApplication.curSubList.put("我的业绩", childGroupBean.isOpen());
                                                break;
                                            default:
                                                BWApplication.curSubList.put(childGroupBean.getName(), childGroupBean.isOpen());
                                                break;
                                        }

                                        for (AssInfoBean.ChildGroupBean.ChildGroup childGroup : childGroupBean.getChildGroup()) {
                                            switch (childGroup.getName()) {
                                                case "患者心意与评价":
                                                    BWApplication.curSubList.put("患者心意与评价", childGroup.isOpen());
                                                    BWApplication.curSubList.put("患者评价", childGroup.isOpen());
                                                    break;
                                                case "付费设置":
                                                    BWApplication.curSubList.put("付费设置", childGroup.isOpen());
                                                    BWApplication.curSubList.put("付费咨询", childGroup.isOpen());
                                                    BWApplication.curSubList.put("付费咨询设置", childGroup.isOpen());
                                                    break;
                                                case "商品上架":
                                                case "商品需求":
                                                    BWApplication.curSubList.put("商品需求", childGroup.isOpen());
                                                    BWApplication.curSubList.put("商品上架", childGroup.isOpen());
                                                    break;
                                                case "发送处方":
                                                    BWApplication.curSubList.put("发送处方", childGroup.isOpen());
                                                    BWApplication.curSubList.put("推荐用药", childGroup.isOpen());
                                                    break;
                                                case "群发公告":
                                                    BWApplication.curSubList.put("群发公告", childGroup.isOpen());
                                                    BWApplication.curSubList.put("群发消息", childGroup.isOpen());
                                                    break;
                                                case "工作室业绩":
                                                    BWApplication.curSubList.put("工作室业绩", childGroup.isOpen());
                                                    BWApplication.curSubList.put("我的业绩", childGroup.isOpen());
                                                    break;
                                                default:
                                                    BWApplication.curSubList.put(childGroup.getName(), childGroup.isOpen());
                                                    break;
                                            }
                                        }
                                    }
                                }
                                //刷新子账号权限相关UI
                                if (indexFragment != null) {
                                    indexFragment.refreshSubView();
                                }
                                if (msgFragment != null) {
                                    msgFragment.refreshSubView();
                                }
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

    /**
     * Replaced on each getAssistInfo response, which clears it before copying in the new list.
     */
    List<AssInfoBean> curUserSubList = new ArrayList<>();

    List<BannerAdModel> banList = new ArrayList<>();
    List<SysNoticeBean> noticeList = new ArrayList<>();

    /**
     * Uses getPinHuoNetCacheApi rather than the no-cache API used for most other calls. banList is
     * replaced on each response, and the same list object goes to both home fragments, so either
     * one reflects later changes to it. ApiException messages are shown as a toast.
     */
    public void getBanner() {
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getBanner()
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<BannerAdModel>>(XHThis) {
                                @Override
                                public void onNext(List<BannerAdModel> list) {
                                    super.onNext(list);
                                    banList.clear();
                                    if (!ListUtils.isEmpty(list)) {
                                        banList.addAll(list);
                                    }
                                    if (selfHomeFragment != null) {
                                        selfHomeFragment.refreshBanner(banList);
                                    }
                                    if (indexFragment != null) {
                                        indexFragment.refreshBanner(banList);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof ApiException) {
                                        String msg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notice request sits inside a second goAuthorization call, nested in the first, with "1",
     * "1" passed to SysNoticeRecords. noticeList is replaced and handed to both home fragments,
     * like the banners.
     */
    public void getSysNotices() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                        @Override
                        public Object onGo() {
                            addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).SysNoticeRecords("1", "1")
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<List<SysNoticeBean>>(XHThis) {
                                        @Override
                                        public void onNext(List<SysNoticeBean> list) {
                                            super.onNext(list);
                                            noticeList.clear();
                                            if (!ListUtils.isEmpty(list)) {
                                                noticeList.addAll(list);
                                            }
                                            if (selfHomeFragment != null) {
                                                selfHomeFragment.refreshNotice(noticeList);
                                            }
                                            if (indexFragment != null) {
                                                indexFragment.refreshNotice(noticeList);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    }));
                            return null;
                        }
                    }, XHThis);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, XHThis);
    }

    /**
     * Sends type 1 and sets isSelfHome from the response (personalization == 1 means self home).
     * The config is kept for the tab-0 click check. The self home only receives the function
     * config when it is the active variant, and changeSelfHomeUI then applies the choice. A null
     * body changes nothing.
     */
    private void getPersonalization() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> param = new HashMap<>();
                param.put("type", 1);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPersonalization(param)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ConfigFunctionBean>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(ConfigFunctionBean configFunctionBean) {
                                super.onNext(configFunctionBean);
                                if (configFunctionBean != null) {
                                    isSelfHome = configFunctionBean.getPersonalization() == 1;
                                    MainActivity.this.configFunctionBean = configFunctionBean;
                                    if (isSelfHome) {
                                        if (selfHomeFragment != null) {
                                            selfHomeFragment.refreshFunction(configFunctionBean);
                                        }
                                    }
                                    changeSelfHomeUI();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof ApiException) {
                                    String msg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Caches the sign flag and, when doctor info is present, the nickname and head in preferences.
     * The fragments are not refreshed from here.
     */
    public void getIndexInfo() {
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getIndexInfo()
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<MsgIndexBean>(XHThis) {
                                @Override
                                public void onNext(MsgIndexBean bean) {
                                    super.onNext(bean);
                                    if (bean != null) {
                                        PreferenceUtils.getInstance().saveIsSign(bean.isIsSign());
                                        if (bean.getDrinfo() != null) {
                                            PreferenceUtils.getInstance().saveNickname(bean.getDrinfo().getName());
                                            PreferenceUtils.getInstance().savePhoto(bean.getDrinfo().getHead());
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof ApiException) {
                                        String msg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server whether there are unread new patients and turns the answer into the
     * patient-tab dot through EventBus. ApiException messages are shown as a toast.
     */
    public void unreadForNewPatients() {
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).unreadForNewPatients()
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Boolean>(XHThis) {
                                @Override
                                public void onNext(Boolean unreadForNewPatients) {
                                    super.onNext(unreadForNewPatients);
                                    if (unreadForNewPatients != null) {
                                        // The result is posted as MAIN_UNRED_CONNACT rather than applied
                                        // directly, so it also reaches ChatUtls in
                                        // onEventMainThread. A null result is sent as false.
                                        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.MAIN_UNRED_CONNACT, unreadForNewPatients));
                                    } else {
                                        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.MAIN_UNRED_CONNACT, false));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof ApiException) {
                                        String msg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 拷贝图片
     *
     * @param uri 图片地址
     * @return 拷贝后的文件路径
     */
    public String getCopyFilePath(Uri uri) {
        File dir = getExternalFilesDir("image");
        if (!dir.exists()) dir.mkdir();
        File outPath = null;
        try {
            outPath = new File(dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 FileOutputStream fileOutputStream = new FileOutputStream(outPath)) {
                byte[] buff = new byte[1024];
                int readByte = inputStream.read(buff);
                while (readByte != -1) {
                    fileOutputStream.write(buff, 0, readByte);
                    readByte = inputStream.read(buff);
                }
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // An empty string means the copy could not be made. Callers treat that as no
        // picture.
        return outPath != null ? outPath.getAbsolutePath() : "";
    }


    /**
     * 异步任务获取个人信息
     */
    private class DataInfoGetAsyncTask extends AsyncTask<String, String, String> {
        private UserApi userApi;

        public DataInfoGetAsyncTask() {
            userApi = new UserApi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return userApi.DoctorInfoGet(PreferenceUtils.getInstance().getUserObjId());
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                if (selfHomeFragment != null) {
                    selfHomeFragment.refreshTitle();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Static, so it holds no reference to the activity. Contact events are ignored, and a group
     * event with code 13 closes any open chat screen.
     */
    public static class MyMultiDeviceListener implements EMMultiDeviceListener {

        @Override
        public void onContactEvent(int arg0, String arg1, String arg2) {

        }

        @Override
        public void onGroupEvent(int event, String arg1, final List<String> arg2) {
            if (event == 13) {
                if (ChatActivity.activityInstance != null) {
                    ChatActivity.activityInstance.finish();
                }
            }
        }
    }

    /**
     * Inner class of the activity so it can use runOnUiThread and the resources. It is set as the
     * IM contact listener in initHX, and only deletions are handled.
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(final String username) {
        }

        /**
         * The contact callback can come off the main thread. The check and finish of the chat
         * screen are therefore posted to the UI thread, and they close it only when the deleted
         * user is the current chat peer. updateUnreadAddressLable runs on the callback thread,
         * outside that post.
         */
        @Override
        public void onContactDeleted(final String username) {
            runOnUiThread(() -> {
                // 当前聊天对象被删除时关闭聊天页
                if (ChatActivity.activityInstance != null && username.equals(ChatActivity.activityInstance.toChatUsername)) {
                    String st10 = getResources().getString(R.string.have_you_removed);
                    Toast.makeText(XHThis, ChatActivity.activityInstance.getToChatUsername() + st10, Toast.LENGTH_LONG).show();
                    ChatActivity.activityInstance.finish();
                }
            });
            updateUnreadAddressLable();
        }

        @Override
        public void onContactInvited(String username, String reason) {

        }

        @Override
        public void onFriendRequestAccepted(String username) {

        }

        @Override
        public void onFriendRequestDeclined(String username) {

        }

    }
}
