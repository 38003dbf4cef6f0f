/*
 * Drives one chat screen on the Hyphenate SDK between the current user and the peer, group or chat
 * room named by the fragment arguments. History comes from three layers in turn: the local
 * database, then the SDK's server history when fewer than pageSize messages are found, then the
 * app backend's getQueryHis, whose records are rebuilt as EMMessages and saved locally before the
 * list is redrawn. Session state (is_closed, end_time, bu_chat_id, bean) is shared by showIsClose,
 * startTime and CloseCountDownTimer, which swap the input menu for a restart button and close the
 * session when the countdown runs out. Custom message rows report clicks through onDrugClick,
 * which routes by a numeric type to prescription, questionnaire, live-video, check-report and
 * article screens, mostly after a backend call. The SDK message listener is added in onResume and
 * removed in onPause, and unsent input is kept in BWApplication.msgTmpList between visits.
 */
package io.dcloud.H594625D9.hyphenate.easeui.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.base.EaseCallUserInfo;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.ArticleDetailAty;
import io.dcloud.H594625D9.act.article.MainArticleAty;
import io.dcloud.H594625D9.act.article.mode.ArticleInfoBean;
import io.dcloud.H594625D9.act.check.CheckDetailAty;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.followup.FollowPlanListActivity;
import io.dcloud.H594625D9.act.followup.bean.UserBriefBean;
import io.dcloud.H594625D9.act.genetest.bean.ChkDetailBean;
import io.dcloud.H594625D9.act.index.DrugDetailActivity;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.patient.ChufangDetailActivity;
import io.dcloud.H594625D9.act.patient.PatientRecordAddActivity;
import io.dcloud.H594625D9.act.patient.PatientSetttingActivity;
import io.dcloud.H594625D9.act.person.CaseFeeAddActivity;
import io.dcloud.H594625D9.act.question.CompletedQuestionDetailAty;
import io.dcloud.H594625D9.act.question.EditQuestionDetailAty;
import io.dcloud.H594625D9.act.question.UseExistQuestionAty;
import io.dcloud.H594625D9.act.question.bean.PatientXuDrugBean;
import io.dcloud.H594625D9.act.realvideo.RealVideoBean;
import io.dcloud.H594625D9.act.realvideo.RealVideoInfo;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.PDFPreViewActivity;
import io.dcloud.H594625D9.act.sign.SignTestAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.act.web.X5WebAty;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.CaseFeeInfoBean;
import io.dcloud.H594625D9.di.http.model.DrugsBean;
import io.dcloud.H594625D9.di.http.model.MessageDrugsBean;
import io.dcloud.H594625D9.di.http.model.PatientDetailBean;
import io.dcloud.H594625D9.di.http.model.RoomDrugBean;
import io.dcloud.H594625D9.di.http.model.XHMesssage;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.dialog.RDialog;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.callkit.CallKitHelp;
import io.dcloud.H594625D9.hyphenate.callkit.video.VideoCallActivity;
import io.dcloud.H594625D9.hyphenate.chatui.runtimepermissions.PermissionsManager;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.hyphenate.easeui.EaseUI;
import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseEmojicon;
import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseUser;
import io.dcloud.H594625D9.hyphenate.easeui.model.EaseAtMessageHelper;
import io.dcloud.H594625D9.hyphenate.easeui.model.EaseCompat;
import io.dcloud.H594625D9.hyphenate.easeui.model.EaseDingMessageHelper;
import io.dcloud.H594625D9.hyphenate.easeui.utils.EaseCommonUtils;
import io.dcloud.H594625D9.hyphenate.easeui.utils.EaseUserUtils;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseAlertDialog;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseChatExtendMenu;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseChatInputMenu;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseChatMessageList;
import io.dcloud.H594625D9.hyphenate.easeui.widget.EaseVoiceRecorderView;
import io.dcloud.H594625D9.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import io.dcloud.H594625D9.utils.FileUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.MoneyUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.TimeUtils;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.constant.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * you can new an EaseChatFragment to use or you can inherit it to expand.
 * You need call setArguments to pass chatType and userId
 */
public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener{
    /**
     * Used both as the log tag and as the key passed to getPinHuoNoCacheApi for nearly every
     * backend request in this class.
     */
    protected static final String TAG = "EaseChatFragment";
    public static final int REQ_CAMERA = 2022;
    /**
     * Request codes matched in onActivityResult; camera and local-gallery results come from
     * selectPicFromCamera and selectPicFromLocal, and only RESULT_OK results are handled.
     */
    private static final int REQUEST_CODE_MAP = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_DING_MSG = 4;

    /**
     * Ids of the two picture items in the extend menu; they are compared against the itemId passed
     * to MyItemClickListener.onClick, a separate space from the request codes above.
     */
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;

    /**
     * Bound in initView, but only usable after onMessageListInit has called init on it; callbacks
     * check isMessageListInited before refreshing it.
     */
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;

    protected SmartRefreshLayout swipeRefreshLayout;
    protected ListView listView;

    /**
     * Becomes true at the end of onMessageListInit. SDK and network callbacks can arrive before
     * that, so every refresh of messageList from a callback is guarded by this flag.
     */
    boolean isMessageListInited;
    protected MyItemClickListener extendMenuItemClickListener;
    /**
     * Set only through the four-argument onCreateView; when true, initView creates the
     * single-thread fetchQueue.
     */
    private boolean isRoaming = false;

    /**
     * Target file for the camera app; written in selectPicFromCamera and read back for
     * REQUEST_CODE_CAMERA, where a missing or absent file sends nothing.
     */
    protected File cameraFile;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected ClipboardManager clipboard;

    /**
     * Optional hooks installed through setChatFragmentHelper. Every use checks for null, so
     * without a helper the default behaviour in this class applies and onBubbleClick returns
     * false.
     */
    protected EaseChatFragmentHelper chatFragmentHelper;

    /**
     * Assigned on a background thread in initConversation and refreshMsg and on the UI thread in
     * showIsClose; always fetched with create set to true.
     */
    protected EMConversation conversation;

    /**
     * 1 is a one-to-one chat, 2 a group and 3 a chat room, as the branches in setUpView and
     * sendMessage use it; the argument defaults to 1 when absent.
     */
    protected int chatType;
    /**
     * Conversation id taken from the userId argument: the peer's user id, the group id or the room
     * id depending on chatType.
     */
    protected String toChatUsername;

    /**
     * Carries the short delayed list refreshes; onPause removes every pending post from it.
     */
    protected Handler handler = new Handler();

    /**
     * Only written here and in emptyHistory, which resets it to true after clearing the
     * conversation.
     */
    protected boolean haveMoreData = true;
    /**
     * Holds the message from the most recent bubble long-press, of either overload, so later menu
     * handling can act on it.
     */
    protected EMMessage contextMenuMessage;

    /**
     * Shared callback attached in sendMessage and onMessageInProgress; on success, on error and on
     * every progress tick it only redraws the list, and only once the list has been initialised.
     */
    protected EMCallBack messageStatusCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            if(isMessageListInited){
                messageList.refresh();
            }
        }
        
        @Override
        public void onError(int code, String error) {
            Log.i("EaseChatRowPresenter", "onError: " + code +", error: " + error);
            if(isMessageListInited) {
                messageList.refresh();
            }
        }
        
        @Override
        public void onProgress(int progress, String status) {
            Log.i(TAG, "onProgress: " + progress);
            if(isMessageListInited) {
                messageList.refresh();
            }
        }
    };
    /**
     * Registered in setUpView for group chats and removed in onDestroy; chatRoomListener follows
     * the same pattern for chat rooms.
     */
    protected GroupListener groupListener;
    protected ChatRoomListener chatRoomListener;


    /**
     * Banner shown when the user is removed from the chat room for a non-zero reason; tapping it
     * calls onChatRoomViewCreation to join again.
     */
    private View kickedForOfflineLayout;
    /**
     * Number of messages requested per page from the local database and from the SDK history; also
     * the threshold below which the next source is asked.
     */
    protected int pageSize = 10;
    /**
     * Page size sent to the backend history query in getMsgFromServer, separate from pageSize.
     */
    int my_page_size = 10;
    // 自定义聊天的扩展按钮
    private final int[] itemStrings = {R.string.attach_picture, R.string.attach_take_pic , R.string.item_quick_reply
     , R.string.item_visit, R.string.item_video_call, R.string.item_follow,
            R.string.item_question, R.string.item_article, R.string.item_hand_recipe
            , R.string.item_recommend_check, R.string.item_recommend_buy };
    // 自定义聊天的扩展图标
    private final int[] itemDrawable = { R.drawable.em_menu_icon1, R.drawable.em_menu_icon2, R.drawable.em_menu_icon3
     ,R.drawable.em_menu_icon4,R.drawable.em_menu_icon5,R.drawable.em_menu_icon6
     , R.drawable.em_menu_icon7, R.drawable.em_menu_icon8,R.drawable.em_menu_icon9
     ,R.drawable.em_menu_icon10,R.drawable.em_menu_icon11};
    // 自定义聊天的扩展Id
    protected static final int ITEM_MEDICAL_RECORD = 17;
    protected static final int ITEM_DRUG = 18;
    protected static final int ITEM_VISIT = 19;
    protected static final int ITEM_QUICK_REPLY = 20;
    protected static final int ITEM_START_VIDEO_CALL = 21;
    protected static final int ITEM_RECOMMEND_BUY = 22;
    protected static final int ITEM_RECOMMEND_CHECK = 23;
    protected static final int ITEM_HAND_RECIPE = 24;
    protected static final int ITEM_FOLLOW = 25;
    protected static final int ITEM_QUESTION = 26;
    protected static final int ITEM_ARTICLE = 27;
    /**
     * Parallel to itemStrings and itemDrawable: registerExtendMenuItem pairs the three arrays by
     * index, so all three must keep the same length (11 here) and the same order.
     */
    private final int[] itemIds = { ITEM_PICTURE, ITEM_TAKE_PICTURE, ITEM_QUICK_REPLY
            , ITEM_VISIT, ITEM_START_VIDEO_CALL, ITEM_FOLLOW,
            ITEM_QUESTION, ITEM_ARTICLE, ITEM_HAND_RECIPE, ITEM_RECOMMEND_CHECK, ITEM_RECOMMEND_BUY};

    /**
     * Set in initView only when an activity is attached; hideKeyboard uses it without a further
     * null check.
     */
    private InputMethodManager inputManager;
    //typing
    private static final int MSG_TYPING_BEGIN = 0;
    /**
     * Message codes for typingHandler: BEGIN is 0 and END is 1.
     */
    private static final int MSG_TYPING_END = 1;
    /**
     * Cmd actions sent to the peer by typingHandler and matched in onCmdMessageReceived to show or
     * clear the typing title.
     */
    private static final String ACTION_TYPING_BEGIN = "TypingBegin";
    private static final String ACTION_TYPING_END = "TypingEnd";
    /**
     * Copied from turnOnTyping() in onActivityCreated; it stays false unless a subclass overrides
     * that method, and while false typingHandler sends nothing.
     */
    private boolean turnOnTyping;
    /**
     * Milliseconds of no typing after which the END cmd is sent.
     */
    private static final int TYPING_SHOW_TIME = 5000;
    /**
     * Created in initView; onPause and the input menu's onTyping call it directly, so initView
     * must have built it.
     */
    private Handler typingHandler = null;
    /**
     * Display name from the userName argument; used as the title, restored when the peer stops
     * typing, and passed to InvalidChat and the video-call info.
     */
    protected String Nick_Name = "";
    /**
     * Session id from the arguments, sent to setCloseMsg; replaced by restart, status-refresh and
     * ReFresh_Emmessage_Status responses.
     */
    protected int bu_chat_id = 0;
    /**
     * Read from the hz_mid argument, 0 when absent, and sent as pid, memberId or mid to most
     * backend calls and opened screens.
     */
    protected int mid = 0;
    protected String hz_head = "";
    /**
     * Whether the session is closed; showIsClose reads it to choose between the input menu with a
     * countdown and the restart button.
     */
    protected boolean is_closed;
    public boolean is_charge;
    /**
     * Session status from the EXTRA_Chat_Bean argument, replaced by currentMsgIsClosed responses;
     * it feeds the fee banner and is handed to MainArticleAty.
     */
    protected XhMessageStatus bean;
    /**
     * End time text parsed by TimeUtils.getMillis in startTime; taken from bean when present and
     * updated by restart and status refresh.
     */
    private String end_time ="";
    /**
     * Created only when isRoaming is true.
     */
    ExecutorService fetchQueue;
    protected boolean isloading;
    Bundle fragmentArgs;
    /**
     * Send time of the first message in the conversation's in-memory list, or the current time
     * when the list is empty; used as the cursor for getMsgFromServer.
     */
    long timeTmp;
    long timespan = System.currentTimeMillis();
    boolean isFirst=true;
    /**
     * Id of the first message in the conversation's in-memory list; the cursor for
     * loadMoreMsgFromDB and fetchHistoryMessages and the row the list seeks to after a pull
     * refresh.
     */
    String startMsgId = "";
    /**
     * Set to true the first time initConversation finishes its UI-thread step.
     */
    boolean is_init;
    TextView tw_visit_fee;
    LinearLayout linetw_visit_fee;
    RelativeLayout rlclose;
    TextView tvdetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the chat layout; initView later looks up every widget in this view.
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    /**
     * Not an override: a caller that inflates through this variant also sets isRoaming, which
     * initView reads to decide whether to create fetchQueue.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean isRoaming) {
        this.isRoaming = isRoaming;
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // All arguments and turnOnTyping are read before super.onActivityCreated is called, so the
        // fields below are already set when the base class goes on.
        fragmentArgs = getArguments();
        // check if single chat or group chat
        if(fragmentArgs != null){
            // Missing keys fall back to 1 for chatType, 0 for bu_chat_id and hz_mid, and false for
            // is_closed and is_charge.
            chatType = fragmentArgs.getInt("chatType", 1);
            Nick_Name = fragmentArgs.getString("userName");
            bu_chat_id = fragmentArgs.getInt("bu_chat_id", 0);
            hz_head = fragmentArgs.getString("hz_head");
            mid = fragmentArgs.getInt("hz_mid", 0);
            is_closed = fragmentArgs.getBoolean("is_closed", false);
            is_charge = fragmentArgs.getBoolean("is_charge", false);
            // end_time is only taken when a status bean was passed; otherwise it stays an empty
            // string and startTime starts no countdown from it.
            bean = (XhMessageStatus) fragmentArgs.getSerializable("EXTRA_Chat_Bean");
            if(bean!=null){
                end_time = bean.getEndtime();
            }

            toChatUsername = fragmentArgs.getString("userId");
        }

        // Captured once; later changes to the override's result are not seen by typingHandler.
        turnOnTyping = turnOnTyping();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        // All binding happens only when the fragment has a view; without one, inputMenu,
        // messageList and typingHandler stay null and later calls on them fail.
        if(getView() != null) {
            tw_visit_fee=getView().findViewById(R.id.tw_visit_fee);
            linetw_visit_fee=getView().findViewById(R.id.linetw_visit_fee);
            rlclose=getView().findViewById(R.id.rlclose);
            tvdetail=getView().findViewById(R.id.tvdetail);
            // The close icon only hides the fee banner; nothing else brings it back except
            // rebuilding the view.
            rlclose.setOnClickListener(v -> {
                if (linetw_visit_fee.getVisibility()!=View.GONE){
                    linetw_visit_fee.setVisibility(View.GONE);
                }
            });
            // The same function check colours the link here and is repeated at click time to
            // choose between opening settings and a toast, so the colour reflects the state when
            // the view was built.
            if(SubUtils.isOpenFunction("付费设置")){
                 tvdetail.setTextColor(ContextCompat.getColor(XHThis,R.color.text_mainblue));
            }else {
                tvdetail.setTextColor(ContextCompat.getColor(XHThis,R.color.text_gray));
            }
            tvdetail.setOnClickListener(v -> {
                if(SubUtils.isOpenFunction("付费设置")){
                    goSetting();
                }else {
                    ViewHub.showToast("请联系您的主管医生开通该权限");
                }
            });
            // For example a tw_visit_fee of 20.0 puts "20.0" into the charge text; a fee of 0 or a
            // missing bean gives the no-charge text.
            if (bean!=null) {
                if (bean.getTw_visit_fee() > 0.0) {
                    String content = "已为当前患者设置图文咨询收费（" + bean.getTw_visit_fee() + "元/次）";
                    tw_visit_fee.setText(FunctionHelper.getNotNullString(content));
                } else {
                    tw_visit_fee.setText("当前患者未设置图文咨询收费");
                }
            }else {
                tw_visit_fee.setText("当前患者未设置图文咨询收费");
            }
            rl_time_left=getView().findViewById(R.id.rl_time_left);
            // Tapping the countdown area asks for confirmation before closing the session.
            rl_time_left.setOnClickListener(v -> {
                showCloseTipPopWindow();
            });
            tv_time_left=(TextView) getView().findViewById(R.id.tv_time_left);
            tv_bottom_rechat=getView().findViewById(R.id.tv_bottom_rechat);
            // The restart button is only visible while the session is closed; it calls
            // setMsgReStart.
            tv_bottom_rechat.setOnClickListener(v -> {
                setMsgReStart();
            });
            voiceRecorderView = (EaseVoiceRecorderView) getView().findViewById(R.id.voice_recorder);

            // message list layout
            messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
            // Sender nicknames are shown only for group and room chats.
            if(chatType != 1)
                messageList.setShowUserNick(true);
            listView = messageList.getListView();

            kickedForOfflineLayout = getView().findViewById(R.id.layout_alert_kicked_off);

            kickedForOfflineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatRoomViewCreation();
                }
            });

            // The listener must exist before registerExtendMenuItem, which hands it to every
            // registered item.
            extendMenuItemClickListener = new MyItemClickListener();
            inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
            registerExtendMenuItem();
            // init input menu
            inputMenu.init(null);
            inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
                @Override
                public void onSendMessage(String content) {
                    sendTextMessage(content);
                }

                @Override
                public void onBigExpressionClicked(EaseEmojicon emojicon) {
                    sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
                }
                // Extra button 1 opens the patient record editor for mid; 2 runs the e-signature
                // check that leads on to prescribing with isShowRight true.
                @Override
                public void onExtraClicked(int itemId) {
                    if(itemId==1){
                        Intent intent=new Intent(getActivity(), PatientRecordAddActivity.class);
                        intent.putExtra("mid",""+mid);
                        startActivity(intent);
                    }else if(itemId==2){
                      getSignatureInfo(true);
                    }
                }

                @Override
                public void onEditTextClicked() {
                    // Scrolls to the last row when the edit box is tapped; a missing adapter
                    // throws and is only printed.
                    try {
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onTyping(CharSequence s, int start, int before, int count) {
                    typingHandler.sendEmptyMessage(MSG_TYPING_BEGIN);
                }

                @Override
                public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                    // The recorder view owns the press-to-talk gesture and reports the finished
                    // file and its length, which are sent as a voice message.
                    return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                        @Override
                        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            sendVoiceMessage(voiceFilePath, voiceTimeLength);
                        }
                    });
                }
            });

            // Only pull-down refresh is used (wired in setRefreshLayoutListener); load-more is
            // switched off.
            swipeRefreshLayout = messageList.getSwipeRefreshLayout();
            swipeRefreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
            swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
            swipeRefreshLayout.setEnableLoadMore(false);
            if(getActivity() != null){
                inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Keeps the keyboard closed when the screen opens.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            if(isRoaming){
                fetchQueue = Executors.newSingleThreadExecutor();
            }

            //create typing handler
            typingHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // Both cases return early unless typing is switched on and the chat is
                    // one-to-one, so groups and rooms never send typing cmds.
                    switch (msg.what){
                        case MSG_TYPING_BEGIN:
                            if (!turnOnTyping) {
                                return;
                            }
                            if(chatType != 1){
                                return;
                            }
                            // A pending END means a burst is still going: it is removed and no new
                            // BEGIN goes out; otherwise BEGIN is sent. Either way END is
                            // rescheduled 5000 ms ahead. Example: keys at 0 s and 3 s send one
                            // BEGIN at 0 s and END at 8 s.
                            if(hasMessages(MSG_TYPING_END)){
                                removeMessages(MSG_TYPING_END);
                            }else{
                                EMMessage beginMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                EMCmdMessageBody cmdBody = new EMCmdMessageBody(ACTION_TYPING_BEGIN);
                                // Typing cmds are marked for online delivery only.
                                cmdBody.deliverOnlineOnly(true);
                                beginMessage.addBody(cmdBody);
                                beginMessage.setTo(toChatUsername);
                                EMClient.getInstance().chatManager().sendMessage(beginMessage);
                            }
                            sendEmptyMessageDelayed(MSG_TYPING_END, TYPING_SHOW_TIME);
                            break;
                        case MSG_TYPING_END:
                            if (!turnOnTyping) {
                                return;
                            }
                            if(chatType != 1){
                                return;
                            }
                            // Clears any queued BEGIN or END before the END cmd goes out, so one
                            // END ends the burst.
                            removeCallbacksAndMessages(null);
                            EMMessage endMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                            EMCmdMessageBody cmdBody = new EMCmdMessageBody(ACTION_TYPING_END);
                            cmdBody.deliverOnlineOnly(true);
                            endMessage.addBody(cmdBody);
                            endMessage.setTo(toChatUsername);
                            EMClient.getInstance().chatManager().sendMessage(endMessage);
                            break;
                        default:
                            super.handleMessage(msg);
                    }
                }
            };

        }
    }
    /**
     * Asks getIsFullInfo whether patient mid has complete profile data. On false a dialog offers
     * to notify the patient via pushImproveInfoNotifyToMem(0) or to go on to goPrescribing; on
     * true it goes straight to goPrescribing. Errors only reach the base subscriber.
     */
    public void judeRecommended(final boolean isShowRight) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getIsFullInfo(""+mid)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<Boolean>(getActivity(),false,"加载中"){
                                    @Override
                                    public void onNext(Boolean bean) {
                                        super.onNext(bean);
                                        if (!bean) {//认证失败用户
                                            // Any instance getInstance returns is closed first,
                                            // then getInstance is called again to build and show
                                            // the prompt.
                                            RDialog instance = RDialog.getInstance(getActivity());
                                            if(instance!=null){
                                                instance.closeDialog();
                                            }
                                            RDialog.getInstance(getActivity())
                                                    .setHasTittle(true)
                                                    .setTitle("推荐用药提示")
                                                    .setMessage("当前用户的资料还没有实名认证，是否提示用户先进行用户资料补充？")
                                                    .setNegative("提示患者", which -> pushImproveInfoNotifyToMem(0))
                                                    .setPositive("不提示患者", which -> {
                                                        goPrescribing(isShowRight);
                                                    }).show();
                                            } else {
                                                goPrescribing(isShowRight);
                                            }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                })
                );
                return null;
            }
        }, getActivity());

    }


    /**
     * Checks the e-signature status from getSignatureInfo. When it is open, values from the
     * message's ext choose the screen; when it is not, the sign-up prompt is shown. A null bean or
     * an empty ext does nothing.
     */
    public void getSignatureInfo(EMMessage message) {


        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map=new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(map)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true,"加载中") {
                                    @Override
                                    public void onNext(SignBean bean) {
                                        super.onNext(bean);
                                        if(bean!=null){
                                            if (bean.isIsOpen()){ //是否开通电子签名
                                                Map<String,Object> ext=message.ext();
                                                if(!ext.isEmpty()){
                                                    try {
                                                        String zx= FunctionHelper.getValueByKeyFromMap(ext,"zx");
                                                        // A missing or empty medical_id or mid becomes 0
                                                        // before being passed on.
                                                        int medical_id=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"));
                                                        String drugs=FunctionHelper.getValueByKeyFromMap(ext,"drugs");
                                                        // This local mid comes from the message's ext and
                                                        // shadows the field of the same name for the rest of
                                                        // the block.
                                                        int mid=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"mid"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"mid"));

                                                        // zx equal to "z", ignoring case, opens
                                                        // OpenChineseDrugAty; any other or missing zx opens
                                                        // RoomRecommendActivity.
                                                        if(!StringUtil.isEmpty(zx)&&zx.equalsIgnoreCase("z")){//中医
                                                            startActivity(new Intent(getActivity(),OpenChineseDrugAty.class).
                                                                    putExtra("isFromImXf", true).
                                                                    putExtra("pid", String.valueOf(mid)).putExtra("medicalId", String.valueOf(medical_id)));
                                                        }else {
                                                            JSONObject patientRcdObject = new JSONObject();
                                                            patientRcdObject.put("mid", "" + mid);
                                                            patientRcdObject.put("medical_id", "" + medical_id);
                                                            // drugs must be JSON array text; a parse failure is
                                                            // caught as JSONException and no screen opens.
                                                            patientRcdObject.put("drugs", new JSONArray(drugs));
                                                            Intent intent = new Intent(getActivity(), RoomRecommendActivity.class);
                                                            intent.putExtra("pid", "" + mid);
                                                            intent.putExtra("patientRcdJson", patientRcdObject.toString());
                                                            intent.putExtra("msgId", 1);
                                                            intent.putExtra("zx_no", "");
                                                            intent.putExtra("msg_source", 0);
                                                            startActivity(intent);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            } else {
                                                showSignPopWindow(ConstData.SIGN_TIPS);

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
     * Same signature check as the message overload, but when signing is open it goes on to
     * judeRecommended with the given isShowRight.
     */
    public void getSignatureInfo(final boolean isShowRight) {


        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map=new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(map)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true,"加载中") {
                                    @Override
                                    public void onNext(SignBean bean) {
                                        super.onNext(bean);
                                        if(bean!=null){
                                            if (bean.isIsOpen()){ //是否开通电子签名
                                                judeRecommended(isShowRight);

                                            } else {
                                                showSignPopWindow(ConstData.SIGN_TIPS);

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
     * Full-screen popup with the given text and a confirm button that opens OpenSignAty; both
     * buttons dismiss it.
     */
    public void showSignPopWindow(String title) {

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_content_sureandcancel, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvok = contentView.findViewById(R.id.tv_item_ok);
        TextView tvcancel = contentView.findViewById(R.id.tv_item_cancel);
        TextView tvtitle = contentView.findViewById(R.id.tv_content);
        tvtitle.setText(title);
        tvok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tvok.setText("去设置");
        tvcancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));

        tvok.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(XHThis, OpenSignAty.class));
        });
        tvcancel.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
        mPopupWindow.setOutsideTouchable(true);

        try {
            // Measures the content before showing; failures are only printed.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置背景颜色变暗
        backgroundAlpha(0.7f);
        // Shown centred over the window's decor view only when the activity and window exist; the
        // dismiss listener below restores full brightness.
        if (getActivity()!=null&&getActivity().getWindow() != null) {
            mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        // 监听关闭事件
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));


    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window: 0.7 while a popup here is shown, 1 again
        // from each popup's dismiss listener; it does nothing once the activity is gone.
        if (getActivity()!=null&&getActivity().getWindow() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * With the Chinese-first preference set, opens OpenChineseDrugAty and passes isShowRight
     * through. Otherwise opens RoomRecommendActivity, where isShowRight is put only when
     * getChineseState() is 2 and then as true, whatever the argument was.
     */
    private void goPrescribing(boolean isShowRight) {
        Intent intent=null;
        if(PreferenceUtils.getInstance().getChineseFirst()){
            intent=new Intent(XHThis, OpenChineseDrugAty.class);
            intent.putExtra("pid", String.valueOf(mid));
            intent.putExtra("msgId", 1);
            intent.putExtra("isShowRight", isShowRight);
        }else {
            intent = new Intent(getActivity(), RoomRecommendActivity.class);
            if (PreferenceUtils.getInstance().getChineseState() == 2) {
                intent.putExtra("isShowRight", true);
            }
            intent.putExtra("pid", String.valueOf(mid));
            intent.putExtra("msgId", 1);
        }
        intent.putExtra("msg_source",0);
        startActivity(intent);

    }
    private void showCloseTipPopWindow() {
        {

            // Confirmation popup for ending the session; confirm calls setMsgClose.
            View contentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.pop_common_dlg, null);
            final PopupWindow mPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            View ll_popup=contentView.findViewById(R.id.ll_popup);
            TextView tvok=contentView.findViewById(R.id.tv_item_ok);
            TextView tvcancel=contentView.findViewById(R.id.tv_item_cancel);
            TextView tvtitle=contentView.findViewById(R.id.tv_title);
            TextView tvtitle2=contentView.findViewById(R.id.tv_content);
            tvtitle.setText("提示");
            tvtitle2.setText("是否结束当前会话，结束后患者不可回复");
            tvok.setOnClickListener(v -> {
                mPopupWindow.dismiss();
                setMsgClose();
            });
            tvcancel.setOnClickListener(v -> {
                mPopupWindow.dismiss();
            });
            backgroundAlpha(0.7f);
            mPopupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
            mPopupWindow.setOutsideTouchable(true);
            // contentView has not been laid out yet, so its top and bottom are 0 and centerY is
            // half the screen height; for a 1920-pixel screen that gives 960.
            if(getActivity()!=null&&getActivity().getWindowManager()!=null){
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // 获取屏幕高度(像素)
                int screenHeight = dm.heightPixels;   // 屏幕高
                int top = contentView.getTop();       // view距离上方的高度
                int bottom = contentView.getBottom(); // view底部的高度
                int viewHeight = bottom - top;        // view的高度
                int centerY = screenHeight / 2 - viewHeight / 2;    // 计算让popWindow显示居中的y值
                mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, centerY);
            }
            // On ACTION_UP, a touch above or below ll_popup's vertical span dismisses the popup;
            // every touch is consumed.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int top = ll_popup.getTop();       // llpopview距离上方的高度
                    int bottom = ll_popup.getBottom(); // llpopview底部的高度
                    int touchY = (int) event.getY();
                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (touchY < top || touchY > bottom) {
                            mPopupWindow.dismiss();
                        }
                    }
                    return true;
                }
            });
            // 监听关闭事件
            mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
        }

    }
    /**
     * Asks the backend to close session bu_chat_id, then marks it closed and redraws through
     * showIsClose. An error that is a NullPointerException is handled the same as success; other
     * errors go to InvalidChat.judeInvalidCode with code 6.
     */
    public void setMsgClose() {
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).setCloseMsg(bu_chat_id)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(getActivity(),false,"正在关闭中...") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    is_closed=true;
                                    showIsClose();

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if(e instanceof NullPointerException){
                                        is_closed=true;
                                        showIsClose();
                                    }else {
                                        InvalidChat.judeInvalidCode(getActivity(),Nick_Name,""+mid,6,e);
                                    }
                                }
                            }));
                    return null;
                }
            }, getActivity());

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reopens the session for patient mid; the body is mid as bare text with a JSON content type.
     * The response replaces end_time, is_closed and bu_chat_id before showIsClose redraws, and
     * errors go to InvalidChat with code 8.
     */
    public void setMsgReStart() {
        try {

            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    RequestBody requestBody = RequestBody
                            .create(MediaType.parse("application/json;charset=UTF-8"),
                                    "" + mid);
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).setRestartMsg(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<XhMessageStatus>(getActivity(),true,"正在开启中....") {
                                @Override
                                public void onNext(XhMessageStatus bean) {
                                    super.onNext(bean);
                                    if(bean!=null){
                                        end_time = bean.getEndtime();
                                        is_closed = bean.isIsClosed();
                                        bu_chat_id = bean.getBu_chat_id();
                                        showIsClose();
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    InvalidChat.judeInvalidCode(getActivity(),Nick_Name,""+mid,8,e);
                                }
                            }));
                    return null;
                }
            }, getActivity());

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Sends the profile-completion notice for patient mid; type 0 comes from the prescribing
     * dialog and 1 from a type 3 row click. A NullPointerException error shows the same success
     * toast; other errors go to InvalidChat with code 5.
     */
    public void pushImproveInfoNotifyToMem(int type) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).pushImproveInfoNotifyToMem(mid,type)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(getActivity(),true,"正在推送中...") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showShortToast(getActivity(),"推送成功");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if(e instanceof NullPointerException){
                                        ViewHub.showShortToast(getActivity(),"推送成功");
                                    }else {
                                        InvalidChat.judeInvalidCode(getActivity(),Nick_Name,""+mid,5,e);
                                    }
                                }
                            }));

                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        }, getActivity());

    }


    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        // A status event carries a MessageDrugsBean whose closed flag and session id replace the
        // fields before the view is redrawn; a fee event re-queries currentMsgIsClosed and
        // rewrites only the fee banner.
        if(event==null){
            return;
        }
        if (event.id==EventBusId.ReFresh_Emmessage_Status){
            if (event.data!=null){
                // The cast assumes the status event's data is a MessageDrugsBean; other data types
                // throw here.
                MessageDrugsBean  messageDrugsBean  = (MessageDrugsBean )event.data;
                is_closed = messageDrugsBean.isIsClosed();
                bu_chat_id = messageDrugsBean.getBuChatId();
                showIsClose();
                if (isMessageListInited) {
                    messageList.refreshSelectLast();
                }

            }
        } else if (event.id == EventBusId.ReFresh_Emmessage_Fee){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).currentMsgIsClosed(""+mid)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<XhMessageStatus>(getActivity(),false,"加载中") {
                            @Override
                            public void onNext(XhMessageStatus mBean) {
                                super.onNext(mBean);
                                // The response replaces bean even when it is null, and the null
                                // case shows the no-charge text.
                                bean=mBean;
                                if(bean!=null){
                                    if(bean.getTw_visit_fee()>0.0) {
                                        String content = "已为当前患者设置图文咨询收费（" + bean.getTw_visit_fee() + "元/次）";
                                        tw_visit_fee.setText(FunctionHelper.getNotNullString(content));
                                    }else {
                                        tw_visit_fee.setText("当前患者未设置图文咨询收费");
                                    }
                                }else {
                                    tw_visit_fee.setText("当前患者未设置图文咨询收费");
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                InvalidChat.judeInvalidCode(getActivity(),Nick_Name,String.valueOf(mid),1,e);
                            }
                        }));
                return null;
            }
        }, getActivity());
        }
    }


    /**
     * Closed: hides the input menu and countdown, shows the restart button, cancels and clears the
     * timer, then reloads the conversation. Open: starts the countdown and shows the input menu.
     * Must run after initView, since it uses those views directly.
     */
    private void showIsClose(){


        if (is_closed){
            inputMenu.setVisibility(View.GONE);
            rl_time_left.setVisibility(View.GONE);
            tv_bottom_rechat.setVisibility(View.VISIBLE);
            if (closeCountDownTimer!=null){
                closeCountDownTimer.cancel();
                closeCountDownTimer = null;
            }
            // Fetched with create true; only a null result stops the reload that follows.
            conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
            if (conversation == null) {
                return;
            }
            initConversation();

        } else {
            startTime();
            inputMenu.setVisibility(View.VISIBLE);
            rl_time_left.setVisibility(View.VISIBLE);
            tv_bottom_rechat.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any running timer, then counts from now to end_time. Example: an end_time 30 minutes
     * ahead gives 1,800,000 ms and a new timer ticking every 100 ms; an end_time already past
     * gives a count of 0 or less and no new timer.
     */
    protected void startTime(){
        if (closeCountDownTimer!=null){
            closeCountDownTimer.cancel();
        }
        long endTimeMillis=TimeUtils.getMillis(end_time);

        long timeMillis=System.currentTimeMillis();
        long count=endTimeMillis-timeMillis;
        // 仅在尚未到期时开始倒计时
        if (count > 0){
            closeCountDownTimer =new CloseCountDownTimer(endTimeMillis,count);
            closeCountDownTimer.start();
        }
    }

    private TextView tv_time_left;

    /**
     * Sets the title, adds group or room listeners, loads the conversation and list, wires the
     * title bar and refresh, forwards any forward_msg_id, and finally draws the session state.
     */
    @Override
    protected void setUpView() {
        hideTitleBar();
        titleBar.setTitle(Nick_Name);
        if(chatType != 1){
            // Groups and rooms get a details icon; a group title uses the group's name when the
            // group is known locally.
            titleBar.setRightImageResource(R.drawable.ease_to_group_details_normal);
            if(chatType == 2){
                //group chat
                EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
                if (group != null)
                    titleBar.setTitle(group.getGroupName());
                // listen the event that user moved out group or group is dismissed
                groupListener = new GroupListener();
                EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);
            }else{
                chatRoomListener = new ChatRoomListener();
                EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomListener);
                // A chat room first has to be joined; loading the conversation and list happens in
                // the join callback instead.
                onChatRoomViewCreation();
            }

        }
        // Chat rooms (type 3) skip this because onChatRoomViewCreation does it after joining.
        if(chatType != 3){
            initConversation();
            onMessageListInit();
        }
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details button only acts for group and room chats.
                if(chatType != 1){
                    toGroupDetails();
                }
            }
        });

        setRefreshLayoutListener();

        // show forward message if the message is not null
        if(getArguments() != null){
            String forward_msg_id = getArguments().getString("forward_msg_id");
            // A forward_msg_id argument re-sends that stored message into this conversation.
            if(forward_msg_id != null){
                forwardMessage(forward_msg_id);
            }
        }
        // When the session is already closed this runs initConversation a second time.
        showIsClose();

    }

    protected void registerExtendMenuItem(){
        // Registers the 11 custom menu items by index, sharing one click listener.
        for(int i = 0; i < itemStrings.length; i++){
            inputMenu.registerExtendMenuItem(itemStrings[i], itemDrawable[i], itemIds[i], extendMenuItemClickListener);
        }
    }



    protected void setAllMessagesAsRead() {
        // Does nothing until a conversation has been loaded.
        if (conversation != null) {
            //设置会话全部已读
            conversation.markAllMessagesAsRead();
        }
    }

    private void initConversation(){
        // Runs the lookups on the application's executor, then finishes on the UI thread. Example:
        // 4 local messages with pageSize 10 triggers an SDK history fetch; if that returns 3, the
        // backend is queried from the first local message's time.
        new AsyncTask<String, Object, Object>() {

            @Override
            protected Object doInBackground(String... params) {
                conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
                if (conversation == null) {
                    return null;
                }
                //拿到本地消息列表
                List<EMMessage> allMsgList = conversation.getAllMessages();
                if (!ListUtils.isEmpty(allMsgList)) {
                    // The first message of getAllMessages supplies the id and time cursors; with
                    // no messages only timeTmp is reset and startMsgId keeps its previous value.
                    startMsgId = allMsgList.get(0).getMsgId();
                    timeTmp=allMsgList.get(0).getMsgTime();
                } else {
                    timeTmp=System.currentTimeMillis();
                }
                //判断本地消息是否小于最低展示页数
                if (ListUtils.isEmpty(allMsgList) || allMsgList.size() < pageSize) {
                    // Fetch failures are only printed and treated as an empty result, which leads
                    // on to the backend query.
                    EMCursorResult<EMMessage> EaseCursorResult =null;
                    try {
                        EaseCursorResult = EMClient.getInstance().chatManager().fetchHistoryMessages(toChatUsername, EaseCommonUtils.getConversationType(chatType), pageSize, startMsgId);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    List<EMMessage> emMessageList = new ArrayList<>();
                    if (EaseCursorResult != null && !ListUtils.isEmpty(EaseCursorResult.getData())) {
                        emMessageList.addAll(EaseCursorResult.getData());
                    }
                    // Fewer than pageSize SDK results, zero included, falls through to the app
                    // backend, which saves what it finds and redraws in finishRefreshMsg.
                    if (ListUtils.isEmpty(emMessageList) || emMessageList.size() < pageSize) {
                        getMsgFromServer(timeTmp);
                    }

                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Marks the first load done, marks everything read, loads a page from the database
                // and jumps to the last row.
                is_init = true;
                setAllMessagesAsRead();
                getMsgFromDataBaseAndRefresh(startMsgId);
                // Restores text saved for this conversation id by onDestroy; focus is cleared so
                // the keyboard does not open.
                if(BWApplication.msgTmpList.containsKey(conversation.conversationId())){
                    String s=BWApplication.msgTmpList.get(conversation.conversationId());
                    if (!StringUtil.isEmpty(s)) {
                        if (inputMenu != null) {
                            inputMenu.getPrimaryMenu().getEditText().setText(s);
                            inputMenu.getPrimaryMenu().getEditText().clearFocus();
                        }
                    }
                }
            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());

    }

    /**
     * loadMoreMsgFromDB fills the conversation's in-memory list with up to pageSize messages
     * before msgId, which refreshSelectLast then draws; a failure only stops the refresh spinner.
     */
    private void getMsgFromDataBaseAndRefresh(String msgId) {
        List<EMMessage> messages=new ArrayList<>();
        try {
            messages = conversation.loadMoreMsgFromDB(msgId, pageSize);
            conversation.markAllMessagesAsRead();
        } catch (Exception e1) {
            stopRefresh();
        }
        messageList.refreshSelectLast();
    }

    private void refreshMsg(){
        // Pull-to-refresh path: the same cursors as initConversation, but the local database is
        // read first, then the SDK history, then the backend, before the list seeks to the old
        // first message.
        new AsyncTask<String, Object, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
                if (conversation == null) {
                    return null;
                }
                //拿到本地消息列表
                List<EMMessage> allMsgList = conversation.getAllMessages();

                if (!ListUtils.isEmpty(allMsgList)) {
                    // Unlike initConversation, an empty list also resets startMsgId to an empty
                    // string.
                    startMsgId=allMsgList.get(0).getMsgId();
                    timeTmp=allMsgList.get(0).getMsgTime();
                }else {
                    startMsgId="";
                    timeTmp=System.currentTimeMillis();
                }

                List<EMMessage> emMessageList = new ArrayList<>();
                try {
                    emMessageList =conversation.loadMoreMsgFromDB(startMsgId, pageSize);
                    conversation.markAllMessagesAsRead();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //判断本地消息是否大于指定节点，若没有，需去服务端拉取
                if (emMessageList.size() < pageSize) {
                    EMCursorResult<EMMessage> EaseCursorResult =null;
                    try {
                        EaseCursorResult = EMClient.getInstance().chatManager().fetchHistoryMessages(toChatUsername, EaseCommonUtils.getConversationType(chatType), pageSize, startMsgId);
                        List<EMMessage> emMsgList = new ArrayList<>();
                        if (EaseCursorResult != null && !ListUtils.isEmpty(EaseCursorResult.getData())) {
                            emMsgList.addAll(EaseCursorResult.getData());
                        }
                        if (ListUtils.isEmpty(emMsgList) || emMsgList.size() < pageSize) {
                            getMsgFromServer(timeTmp);
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The spinner stops here whether or not anything new was found.
                stopRefresh();
                setAllMessagesAsRead();
                List<EMMessage> messages=new ArrayList<>();
                try {
                    // An empty conversation passes an empty cursor instead of the stored
                    // startMsgId.
                    messages = conversation.loadMoreMsgFromDB(
                            conversation.getAllMessages().size() == 0 ? "" : startMsgId,
                            pageSize);
                    conversation.markAllMessagesAsRead();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Seeking is posted 30 ms later so the list is redrawn with the newly loaded rows
                // first.
                handler.postDelayed(()->{
                    //刷新UI
                    messageList.refreshSeekToMsgById(startMsgId);
                },30);


            }
        }.executeOnExecutor(BWApplication.getInstance().getExecutorService());

    }




    /**
     * Asks the backend for my_page_size records of patient mid from time, rebuilds each as an
     * EMMessage with its ext attributes and saves it through the chat manager, then redraws via
     * finishRefreshMsg. Errors only stop the spinner.
     */
    private void getMsgFromServer(long time) {

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getQueryHis(mid,time,1,my_page_size)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<XHMesssage>>(getActivity()) {
                            @Override
                            public void onNext(List<XHMesssage> list) {
                                super.onNext(list);
                                // The spinner is stopped as soon as any response arrives, before
                                // parsing.
                                stopRefresh();
                                try {
                                    if(!ListUtils.isEmpty(list)){
                                        for (int i=0;i<list.size();i++) {
                                            EMMessage message = null;
                                            XHMesssage bean = list.get(i);
                                            // Only "txt", "img" and "audio" records are rebuilt;
                                            // any other type leaves message null and the record is
                                            // skipped.
                                            switch (bean.getMsgType()) {
                                                case "txt":
                                                    String msg="";
                                                    if(bean.getBody()!=null){
                                                        msg=bean.getBody().getMsg();
                                                    }
                                                    // Direction "0" builds a received message; any other
                                                    // value builds a sent one addressed to the record's
                                                    // to field.
                                                    if (bean.getDirection().equals("0")) {
                                                        message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                                                        EMTextMessageBody body = new EMTextMessageBody(msg);
                                                        message.addBody(body);

                                                    } else {
                                                        message = ChatUtls.createTxtSendMessage(msg,bean.getTo());

                                                    }
                                                    break;
                                                case "img":
                                                    String o="";
                                                    String myUrl="";
                                                    String thumbnailUrl="";
                                                    if(bean.getBody()!=null){
                                                        // A received image gets a local-file body for the
                                                        // filename, and the remote URLs go into the
                                                        // my_thumbnailUrl and my_url attributes.
                                                        o = bean.getBody().getFilename();//路径
                                                        myUrl=bean.getBody().getUrl();//url
                                                        thumbnailUrl=bean.getBody().getThumbnailUrl();
                                                    }
                                                    if (bean.getDirection().equals("0")) {
                                                        message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                                                        message.addBody(new EMImageMessageBody(new File(o)));

                                                    } else {
                                                        message = ChatUtls.createImageSendMessage(o, true,bean.getTo());
                                                    }
                                                    message.setAttribute("my_thumbnailUrl", thumbnailUrl);
                                                    message.setAttribute("my_url", myUrl);
                                                    message.setAttribute("my_filename", o);
                                                    break;
                                                case "audio":
                                                    String url="";
                                                    String filename="";
                                                    if(bean.getBody()!=null){
                                                        filename = bean.getBody().getFilename();//路径
                                                        url=bean.getBody().getUrl();//url
                                                    }
                                                    if (bean.getDirection().equals("0")) {
                                                        message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                                                        // Voice records get length 0, and setListened marks
                                                        // them played.
                                                        message.addBody(new EMVoiceMessageBody(new File(filename), 0));

                                                    } else {
                                                        message = ChatUtls.createVoiceSendMessage(filename, 0,bean.getTo());
                                                    }

                                                    message.setAttribute("my_url", url);
                                                    message.setAttribute("my_filename", filename);
                                                    message.setListened(true);
                                                    break;
                                            }
                                            if(message!=null){
                                                // The sender, receiver, timestamp and backend msgId
                                                // override the values from message creation; status
                                                // is forced to SUCCESS and chat type to one-to-one
                                                // for every rebuilt record.
                                                message.setFrom(bean.getFrom());
                                                message.setTo(bean.getTo());
                                                message.setMsgTime(bean.getTimestamp());
                                                message.setUnread(false);
                                                setMsgRead(message);
                                                message.setStatus(EMMessage.Status.SUCCESS);
                                                message.setMsgId(bean.getMsgId());
                                                message.setChatType(EMMessage.ChatType.Chat);
                                                // The current user's id, nickname and photo are
                                                // stamped on every rebuilt message, whichever
                                                // direction it had.
                                                message.setAttribute("drid", BWApplication.getCurrentUserId());
                                                message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
                                                message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
                                                if (bean.getExt()!=null){
                                                    XHMesssage.ExtBean ext= bean.getExt();
                                                    // Ext fields are copied under the same keys the
                                                    // row-click handlers later read, such as mid,
                                                    // medical_id, zx and questionnaireId.
                                                    message.setAttribute("hz_name", ext.getHzName());
                                                    message.setAttribute("bu_chat_id", ext.getBuChatId());
                                                    message.setAttribute("hz_head", ext.getHzHead());
                                                    message.setAttribute("mid", ext.getMid());
                                                    message.setAttribute("is_closed", ext.isIsClosed());
                                                    message.setAttribute("type", ext.getType());
                                                    message.setAttribute("medical_id", ext.getMedicalId());
                                                    message.setAttribute("is_charge", ext.is_charge);
                                                    message.setAttribute("is_frconsult", ext.is_frconsult);
                                                    message.setAttribute("questionnaireId", ext.getQuestionnaireId());
                                                    message.setAttribute("questionnaireName", ext.getQuestionnaireName());
                                                    message.setAttribute("zx", ext.getZx());
                                                    message.setAttribute("form_type", ext.getForm_type());
                                                    message.setAttribute("questionnaireStatus", ext.getQuestionnaireStatus());
                                                    message.setAttribute("questionnairePublishId", ext.getQuestionnairePublishId());
                                                    // Stored as a JSON object under articleInfo, which
                                                    // the type 13 click parses back into
                                                    // ArticleInfoBean.
                                                    if(ext.getArticleInfoBean()!=null){//文章
                                                        JSONObject articleInfoJson = new JSONObject();
                                                        articleInfoJson.put("title",ext.getArticleInfoBean().getTitle());
                                                        articleInfoJson.put("id",ext.getArticleInfoBean().getId());
                                                        articleInfoJson.put("type",ext.getArticleInfoBean().getType());
                                                        articleInfoJson.put("newsType",ext.getArticleInfoBean().getNewsType());
                                                        message.setAttribute("articleInfo",articleInfoJson);
                                                    }
                                                    // Stored under realVideoInfo, which the type 9 click
                                                    // and getRealVideoCall parse back into
                                                    // RealVideoInfo.
                                                    if(ext.getRealVideoInfo()!=null){//实时视频
                                                        JSONObject realVideoInfo=new JSONObject();
                                                        realVideoInfo.put("appTime",ext.getRealVideoInfo().getAppTime());
                                                        realVideoInfo.put("fee",ext.getRealVideoInfo().getFee());
                                                        realVideoInfo.put("orderId",ext.getRealVideoInfo().getOrderId());
                                                        realVideoInfo.put("reqId",ext.getRealVideoInfo().getReqId());
                                                        realVideoInfo.put("status",ext.getRealVideoInfo().getStatus());
                                                        message.setAttribute("realVideoInfo",realVideoInfo);
                                                    }



                                                    // Each drug becomes an object with code, name,
                                                    // common name, standard and qty in a drugs array,
                                                    // which the type 5, 11 and 15 clicks read back.
                                                    if (!ListUtils.isEmpty(ext.getDrugs())) {
                                                        JSONArray drugsArray = new JSONArray();
                                                        for (DrugsBean bean1 : ext.getDrugs()) {
                                                            JSONObject drugObject = new JSONObject();
                                                            drugObject.put("drug_code", bean1.getDrugCode());
                                                            drugObject.put("drug_name", bean1.getDrugName());
                                                            drugObject.put("commoname", bean1.getCommoname());
                                                            drugObject.put("standard", bean1.getStandard());
                                                            drugObject.put("qty", bean1.getQty());
                                                            drugsArray.put(drugObject);

                                                        }
                                                        message.setAttribute("drugs", drugsArray);
                                                    }
                                                }
                                                message.setUnread(false);
                                                setMsgRead(message);
                                                // Saving puts the rebuilt message into the local
                                                // database, where the next loadMoreMsgFromDB finds
                                                // it.
                                                EMClient.getInstance().chatManager().saveMessage(message);
                                            }


                                        }
                                    }
                                    // Runs only when parsing reaches the end; an exception part
                                    // way leaves earlier records saved without the final redraw.
                                    finishRefreshMsg();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }



                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Stops the spinner so a failed backend query does not leave it
                                // spinning.
                                stopRefresh();

                            }
                        }));
                return null;
            }
        }, getActivity());

    }

    /**
     * Loads a page before startMsgId from the database, marks it read, then seeks to startMsgId
     * after 30 ms so the saved backend records appear above it.
     */
    private void finishRefreshMsg() {
        stopRefresh();
        List<EMMessage> messages=new ArrayList<>();
        try {
            messages = conversation.loadMoreMsgFromDB(
                    startMsgId,
                    pageSize);
            conversation.markAllMessagesAsRead();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        handler.postDelayed(()->{
            //刷新UI
            messageList.refreshSeekToMsgById(startMsgId);

        },30);
    }


    protected void onMessageListInit(){
        // The custom row provider comes from the helper when one is set, otherwise null.
        messageList.init(toChatUsername, chatType, chatFragmentHelper != null?chatFragmentHelper.onSetCustomChatRowProvider():null);
        setListItemClickListener();
        
        // Touching the list hides the keyboard and the extend menu; returning false lets the list
        // still scroll.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        
        isMessageListInited = true;
    }
    
    protected void setListItemClickListener() {
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            // Routes custom-row clicks by type: 1 signature check then prescribe, 2 prescription
            // detail, 3 patient notice, 4 drug detail, 5 and 11 first recommended drug, 6
            // questionnaire, 7 renewal, 9 live video, 101 replay, 12 check report, 13 article, 15
            // recommend screen.
            @Override
            public void onDrugClick(EMMessage message, int type) {
                try {
                    // Clicks are ignored once the activity is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Each branch reads its own keys from the message's ext and skips its work
                    // when ext is empty.
                    Map<String, Object> ext;
                    if (type == 1) {

                        if (message != null) {
                            getSignatureInfo(message);

                        }

                    } else if (type == 2) {
                        if(message!=null){
                            ext=message.ext();
                            if(!ext.isEmpty()){
                                String zx= FunctionHelper.getValueByKeyFromMap(ext,"zx");
                                // zx "z" opens ChineseNoOrderDetailAty; otherwise
                                // ChufangDetailActivity gets medical_id as itemId.
                                int medical_id=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"));
                                if(!StringUtil.isEmpty(zx)&&zx.equalsIgnoreCase("z")){//中医
                                    getActivity().startActivity(new Intent(getActivity(), ChineseNoOrderDetailAty.class).
                                            putExtra("isFromIm",true).
                                            putExtra("medical_id", String.valueOf(medical_id)));
                                }else {
                                    Intent itent=new Intent(getActivity(), ChufangDetailActivity.class);
                                    itent.putExtra("itemId",String.valueOf(medical_id));
                                    getActivity().startActivity(itent);

                                }
                            }
                        }

                    } else if (type == 3) {
                        pushImproveInfoNotifyToMem(1);
                    } else if(type==4){//药
                        if(message!=null){
                            ext=message.ext();
                            if(!ext.isEmpty()){
                                // A missing drugId opens DrugDetailActivity with id "0".
                                int drugId=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"drugId"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"drugId"));
                                Intent itent=new Intent(getActivity(), DrugDetailActivity.class);
                                itent.putExtra("drugId",""+drugId);
                                getActivity().startActivity(itent);
                            }
                        }
                    } else if(type == 5||type==11){
                        if(message!=null){
                            ext=message.ext();
                            if(!ext.isEmpty()){
                                String drugJson=FunctionHelper.getValueByKeyFromMap(ext,"drugs");
                                List<RoomDrugBean> drugList=new ArrayList<>();
                                if (!StringUtil.isEmpty(drugJson)) {
                                    // The drugs JSON is parsed into RoomDrugBean items and only
                                    // the first is opened; an empty result shows a toast instead.
                                    drugList = new Gson().fromJson(drugJson, new TypeToken<List<RoomDrugBean>>() {
                                    }.getType());
                                }
                                if(!ListUtils.isEmpty(drugList)){
                                    Intent itent=new Intent(getActivity(), DrugDetailActivity.class);
                                    itent.putExtra("drugId",drugList.get(0).getDrugId());
                                    itent.putExtra("showBottom",false);
                                    getActivity().startActivity(itent);
                                }else {
                                    ViewHub.showToast("未获取到推荐购买的商品哦");
                                }
                            }
                        }
                    }else if(type==6){
                        if(message!=null){
                            ext=message.ext();
                            // A local mid shadows the field here, so the questionnaire uses the
                            // mid from the message.
                            int mid=0;
                            int questionnairePublishId=0;
                            int questionnaireId=0;
                            if(!ext.isEmpty()){
                                mid=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"mid"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"mid"));
                                questionnairePublishId=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"questionnairePublishId"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"questionnairePublishId"));
                                questionnaireId=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"questionnaireId"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"questionnaireId"));
                            }
                            // Received questionnaires open the completed view by member and
                            // publish id; ones this side sent open the editor by questionnaireId.
                            if(message.direct()== EMMessage.Direct.RECEIVE){//是发对方患者，则跳转接收
                                startActivity(new Intent(getActivity(), CompletedQuestionDetailAty.class).putExtra("isFromIm",true).putExtra("memberId",mid).putExtra("questionnairePublishId",questionnairePublishId));
                            }else {
                                startActivity(new Intent(getActivity(), EditQuestionDetailAty.class).putExtra("isFromIm",true).putExtra("questionnaireId",questionnaireId));
                            }


                        }
                    }else if(type==7){//发处方
                        if(message!=null){
                            ext=message.ext();
                            int continuationId=0;
                            if(!ext.isEmpty()){
                                // Renewal requests are checked against the backend in
                                // recipeDruguseDone before any screen opens.
                                continuationId=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"continuationId"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"continuationId"));
                                recipeDruguseDone(continuationId,message);
                            }

                        }
                    }else if (type==9){//实时视频
                        RealVideoInfo  realVideoInfo =null;
                        if(message!=null){
                            ext=message.ext();
                            if(!ext.isEmpty()){
                                String jsonObj=FunctionHelper.getValueByKeyFromMap(ext,"realVideoInfo");
                                if(!StringUtil.isEmpty(jsonObj)){
                                    realVideoInfo = new Gson().fromJson(jsonObj, new TypeToken<RealVideoInfo>(){}.getType());
                                }
                            }
                            // Missing video info gives -99. Only orderId 0 opens the price dialog
                            // for a new call; any other value, -99 included, goes to
                            // getRealVideoCall(message), which returns early when the info is
                            // absent.
                            int orderId=realVideoInfo !=null? realVideoInfo.getOrderId():-99;
                            if(orderId!=0){
                                getRealVideoCall(message);
                            }else {
                                getDrVisitSetInfo();
                            }

                        }
                    }else if (type==101){//回看状态的实时视频
                        String orderIdStr="";
                        if(message!=null){
                            ext=message.ext();
                            if(!ext.isEmpty()){
                                orderIdStr=FunctionHelper.getValueByKeyFromMap(ext,"orderId");
                            }

                            // Replay rows carry orderId directly; an empty one only shows a toast.
                            if(!StringUtil.isEmpty(orderIdStr)){
                                getRealVideoCall(orderIdStr);
                            }else {
                                ViewHub.showToast(XHThis,"无法获取历史数据，建议手动点击实时视频重新发起视频通话");
                            }

                        }
                    }else if(type==12){//检查单
                        String checkId="";
                        if(message!=null){
                            ext=message.ext();
                            if(!ext.isEmpty()){
                                checkId=FunctionHelper.getValueByKeyFromMap(ext,"recommendationId");
                            }

                            if (!StringUtil.isEmpty(checkId)) {
                                // The recommendationId is looked up as check type "1" for patient
                                // mid.
                                getChkDetail(checkId,String.valueOf(1));
                            }
                        }
                    }else if(type==13){
                        if(message!=null){
                            ext=message.ext();

                            if(!ext.isEmpty()){
                                String articleObj=FunctionHelper.getValueByKeyFromMap(ext,"articleInfo");
                                if (!StringUtil.isEmpty(articleObj)) {
                                    // Opens ArticleDetailAty with the article's id and type, with
                                    // showSend false.
                                    ArticleInfoBean bean = new Gson().fromJson(articleObj, new TypeToken<ArticleInfoBean>(){}.getType());
                                    if(bean!=null){
                                        startActivity(new Intent(XHThis, ArticleDetailAty.class).putExtra("pid", bean.getId()).putExtra("type", bean.getType()).putExtra("showSend", false));
                                    }

                                }
                            }
                        }

                    }else if(type==15){
                        if(message!=null){
                            ext=message.ext();

                            if(!ext.isEmpty()){
                                String drugs=FunctionHelper.getValueByKeyFromMap(ext,"drugs");
                                int mid=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"mid"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"mid"));
                                int medical_id=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"));
                                // Builds the same patientRcdJson as getSignatureInfo(EMMessage),
                                // but opens RoomRecommendActivity without the signature check.
                                JSONObject patientRcdObject = new JSONObject();
                                patientRcdObject.put("mid",""+mid);
                                patientRcdObject.put("medical_id",""+medical_id);
                                patientRcdObject.put("drugs",new JSONArray(drugs));
                                Intent intent = new Intent(getActivity(), RoomRecommendActivity.class);
                                intent.putExtra("pid",""+mid);
                                intent.putExtra("patientRcdJson", patientRcdObject.toString());
                                intent.putExtra("msgId", 1);
                                intent.putExtra("zx_no", "");
                                intent.putExtra("msg_source", 0);
                                startActivity(intent);
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception from the branches above, including number or JSON parsing
                    // errors, is printed and the click is dropped.
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onUserAvatarClick(String username) {
                if(chatFragmentHelper != null){
                    chatFragmentHelper.onAvatarClick(username);
                }
            }
            
            @Override
            public boolean onResendClick(final EMMessage message) {
                EMLog.i(TAG, "onResendClick");
                new EaseAlertDialog(getContext(), R.string.resend, R.string.confirm_resend, null, (confirmed, bundle) -> {
                    if(!confirmed) {
                        return;
                    }
                    sendMessage(message);
                }, true).show();
                return true;
            }
            
            @Override
            public void onUserAvatarLongClick(String username) {
                if(chatFragmentHelper != null){
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
            
            @Override
            public void onBubbleLongClick(EMMessage message) {
                // Both long-press overloads store the message before passing it to the helper.
                contextMenuMessage = message;
                if(chatFragmentHelper != null){
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
                
            }
            
            @Override
            public void onBubbleLongClick(View v, EMMessage message) {
                contextMenuMessage = message;
                if(chatFragmentHelper != null){
                    chatFragmentHelper.onMessageBubbleLongClick(v, message);
                }
            }
            
            @Override
            public boolean onBubbleClick(EMMessage message) {
                if(chatFragmentHelper == null) {
                    return false;
                }
                return chatFragmentHelper.onMessageBubbleClick(message);
            }
            
            @Override
            public void onMessageInProgress(EMMessage message) {
                // Messages still uploading get the shared callback so their progress redraws the
                // list.
                message.setMessageStatusCallback(messageStatusCallback);
            }
        });
        
    }
    

    protected void setRefreshLayoutListener(){
        // The refresh runs 50 ms later on handler, so onPause cancels it if the screen leaves
        // first.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            handler.postDelayed(this::refreshMsg, 50);
        });
    }


    private void setMsgRead(EMMessage bean) {
        // Marks one message read in the conversation, and only when it is still unread and a
        // conversation is loaded.
        if (conversation != null && bean != null) {
            if (bean.isUnread()){
                //设置消息已读
                conversation.markMessageAsRead(bean.getMsgId());
            }
        }
    }
    private void stopRefresh(){
        // Posts to the UI thread, so background work can call it; it does nothing once the
        // fragment has no activity.
        Activity activity=getActivity();
       if(activity!=null) {
           activity.runOnUiThread(() -> {
               if (swipeRefreshLayout != null) {//关闭下拉
                   swipeRefreshLayout.finishRefresh();
               }
           });
       }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_CAMERA: // capture new image
                if (cameraFile != null && cameraFile.exists())
                    sendImageMessage(cameraFile.getAbsolutePath());
                break;
            case REQUEST_CODE_LOCAL: // send local image
                if (data != null) {
                    // Gallery picks with a null Uri are dropped; others go through sendPicByUri.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
                break;
            case REQUEST_CODE_MAP: // location
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                // A missing or empty address shows a toast instead of sending the location.
                if (locationAddress != null && !locationAddress.equals("")) {
                    sendLocationMessage(latitude, longitude, locationAddress);
                } else {
                    Toast.makeText(getActivity(), R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_DING_MSG:
                String messageStr = data.getStringExtra("msg");
                EMLog.i(TAG, "To send the ding-type msg, content: " + messageStr);
                // The ding text from the result is wrapped by EaseDingMessageHelper and sent like
                // any other message.
                EMMessage ackMessage = EaseDingMessageHelper.get().createDingMessage(toChatUsername, messageStr);
                sendMessage(ackMessage);
                break;
            }
        }
    }

    
    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        // Redraws on return so messages that arrived while paused are shown.
        if (isMessageListInited) {
            messageList.refresh();
        }
        EaseUI.getInstance().pushActivity(getActivity());
        // register the event listener when enter the foreground
        EMClient.getInstance().chatManager().addMessageListener(this);
        
        // Opening a group chat clears its pending mention marker.
        if(chatType == 2){
            EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stops receiving messages, clears pending refresh posts and ends any typing burst;
        // typingHandler must have been created in initView.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseUI.getInstance().popActivity(getActivity());
        handler.removeCallbacksAndMessages(null);
        typingHandler.sendEmptyMessage(MSG_TYPING_END);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot close the session after the screen is gone.
        if (closeCountDownTimer != null) {
            closeCountDownTimer.cancel();
            closeCountDownTimer = null;
        }
        if (conversation != null) {
            // Saves the input text for this conversation id, or removes the entry when empty, then
            // announces MSG_TMP_REFRESH so other screens can show the change.
            String content = inputMenu.getPrimaryMenu().getEditText().getText().toString();
            if (StringUtil.isEmpty(content)) {
                BWApplication.msgTmpList.remove(conversation.conversationId());
            }else {
                BWApplication.msgTmpList.put(conversation.conversationId(), content);
            }
          EventBus.getDefault().post(BusEvent.getEvent(EventBusId.MSG_TMP_REFRESH));
        }
        if(groupListener != null){
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupListener);
        }

        if(chatRoomListener != null){
            EMClient.getInstance().chatroomManager().removeChatRoomListener(chatRoomListener);
        }
        
        // Chat rooms are left when the fragment is destroyed.
        if(chatType == 3){
            EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
        }
    }

    public void onBackPressed() {
        // Only acts when the input menu reports it has nothing of its own to close; then the
        // activity finishes and group mentions or room membership are cleaned up.
        if (inputMenu.onBackPressed()) {
          if(getActivity() != null){
              getActivity().finish();
          }
            if(chatType == 2){
                EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
                EaseAtMessageHelper.get().cleanToAtUserList();
            }
            if(chatType == 3){
                EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
            }
        }
    }
    
    protected void onChatRoomViewCreation(){
        // Shows a progress dialog while joining; success loads the conversation and list on the UI
        // thread, failure dismisses the dialog and finishes the activity.
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Joining......");
        EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {
            
            @Override
            public void onSuccess(final EMChatRoom value) {
              if(getActivity() != null){
                  getActivity().runOnUiThread(new Runnable() {
                      public void run() {
                          pd.dismiss();
                          // Stops when the activity is finishing or the joined room is not this
                          // conversation.
                          if(getActivity().isFinishing() || !toChatUsername.equals(value.getId())) {
                              return;
                          }
                          EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(toChatUsername);
                          if (room != null) {
                              titleBar.setTitle(room.getName());
                              EMLog.d(TAG, "join room success : " + room.getName());
                          } else {
                              titleBar.setTitle(toChatUsername);
                          }
                          initConversation();
                          onMessageListInit();
                          kickedForOfflineLayout.setVisibility(View.GONE);
                      }
  
                  });
              }
            }
            
            @Override
            public void onError(final int error, String errorMsg) {
                EMLog.d(TAG, "join room failure : " + error);
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                        }

                    });
                    getActivity().finish();
                }
            }
        });
    }
    
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Each message counts for this conversation when its sender (one-to-one) or recipient
        // (group or room), its to field or its conversation id equals toChatUsername. The
        // vibration and tone run for every received message, matching or not.
        for (EMMessage message : messages) {
            String username = null;
            // group message
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // single chat message
                username = message.getFrom();
            }

            // if the message is for current conversation
            if (username.equals(toChatUsername) ||  message.getTo().equals(toChatUsername) || message.conversationId().equals(toChatUsername)) {
                Map<String,Object> ext=message.ext();
                if(!ext.isEmpty()){
                    // An empty or missing is_frconsult counts as false; otherwise
                    // Boolean.parseBoolean gives true only for "true", ignoring case.
                    boolean is_frconsult=!StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"is_frconsult"))?Boolean.parseBoolean(FunctionHelper.getValueByKeyFromMap(ext,"is_frconsult")):false;
                    if(is_frconsult){
                        if(getActivity()!=null){
                            // A message with is_frconsult true re-reads the session status on the
                            // UI thread and reloads the conversation 1.5 s later.
                            getActivity().runOnUiThread(this::getCurrentMsgState);

                        }
                        // Posting through a view runs initConversation on the UI thread.
                        rl_time_left.postDelayed(this::initConversation, 1500);

                    }
                }

                if (isMessageListInited) {
                    messageList.refreshSelectLast();
                }
                if (conversation != null) {
                    // Incoming messages in the open conversation are marked read at once.
                    conversation.markMessageAsRead(message.getMsgId());
                }
            }
            EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
        }
    }

    /**
     * Fetches session status for patient mid and, when a bean returns, copies its closed flag,
     * charge flag, end time and session id before redrawing through showIsClose; errors go to
     * InvalidChat with code 1.
     */
    private void getCurrentMsgState() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).currentMsgIsClosed(""+mid)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<XhMessageStatus>(getActivity(),false,"加载中") {
                            @Override
                            public void onNext(XhMessageStatus mBean) {
                                super.onNext(mBean);
                                if(mBean!=null){
                                    bean=mBean;
                                    is_closed = mBean.isIsClosed();
                                    is_charge = mBean.isIs_charge();
                                    end_time = mBean.getEndtime();
                                    bu_chat_id = mBean.getBu_chat_id();
                                    showIsClose();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                InvalidChat.judeInvalidCode(getActivity(),Nick_Name,String.valueOf(mid),1,e);
                            }
                        }));
                return null;
            }
        }, getActivity());

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // Every cmd message is cast to EMCmdMessageBody; the title changes only for typing
            // actions from the current peer.
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
            EMLog.i(TAG, "Receive cmd message: " + cmdMsgBody.action() + " - " + cmdMsgBody.isDeliverOnlineOnly());
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (ACTION_TYPING_BEGIN.equals(cmdMsgBody.action()) && message.getFrom().equals(toChatUsername)) {
                            titleBar.setTitle(getString(R.string.alert_during_typing));
                        }else if (ACTION_TYPING_END.equals(cmdMsgBody.action()) && message.getFrom().equals(toChatUsername)) {
                            titleBar.setTitle(Nick_Name);
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void onMessageRead(List<EMMessage> messages) {
        // Read receipts, delivery, recall and change events only redraw the list.
        if(isMessageListInited) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> message) {
        if(isMessageListInited) {
            messageList.refresh();
        }
    }
    
    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if(isMessageListInited) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if(isMessageListInited) {
            messageList.refresh();
        }
    }
    
    protected void inputAtUsername(String username, boolean autoAddAtSymbol){
      // Works only in group chats and never for the current user; the name is added to the mention
      // list, then inserted as the nickname when one is known.
      if(EMClient.getInstance().getCurrentUser().equals(username)
              || chatType != 2){
          return;
      }
      EaseAtMessageHelper.get().addAtUser(username);
      EaseUser user = EaseUserUtils.getUserInfo(username);
      if(user != null){
          username = user.getNickname();
      }

      if(autoAddAtSymbol)
          inputMenu.insertText("@" + username + " ");
      else{
          inputMenu.insertText(username + " ");
      }
    }
    
    protected void inputAtUsername(String username) {
        inputAtUsername(username, true);
    }

    /**
     * handle the click event for send text message. 
     * can be override by child class.
     * @param content
     */
    protected void sendTextMessage(String content) {
        try {
            // Every text message carries the current user's id, nickname and photo under drid,
            // dr_name and dr_head; any exception is shown as a toast with its message.
            EMMessage message = EMMessage.createTextSendMessage(content, toChatUsername);
            message.setAttribute("drid", BWApplication.getCurrentUserId());
            message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
            message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
            sendMessage(message);
        }catch (Exception e){
            Toast.makeText(XHThis,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * send @ message, only support group chat message
     * @param content
     */
    private void sendAtMessage(String content){
        // Mention messages are only built for group chats.
        if(chatType != 2){
            EMLog.e(TAG, "only support group chat message");
            return;
        }
        EMMessage message = EMMessage.createTextSendMessage(content, toChatUsername);
        message.setAttribute("drid", BWApplication.getCurrentUserId());
        message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
        message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        // When the current user owns the group and the text mentions everyone, em_at_list is set
        // to "ALL"; otherwise it holds the JSON list of mentioned user names.
        if(EMClient.getInstance().getCurrentUser().equals(group.getOwner()) && EaseAtMessageHelper.get().containsAtAll(content)){
            message.setAttribute("em_at_list", "ALL");
        }else{
            message.setAttribute("em_at_list", EaseAtMessageHelper.get().atListToJsonArray(EaseAtMessageHelper.get().getAtMessageUsernames(content)));
        }
        sendMessage(message);
    }

    /**
     * send big emoji message
     * @param name
     * @param identityCode
     */
    protected void sendBigExpressionMessage(String name, String identityCode){
        EMMessage message = EaseCommonUtils.createExpressionMessage(toChatUsername, name, identityCode);
        sendMessage(message);
    }
    
    /**
     * send voice message
     * @param filePath
     * @param fileLength
     */
    protected void sendVoiceMessage(String filePath, int fileLength) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, fileLength, toChatUsername);
        sendMessage(message);
    }
    
    /**
     * send image
     * @param filePath
     */
    protected void sendImageMessage(String filePath) {
        EMMessage message = EMMessage.createImageSendMessage(filePath, true, toChatUsername);
        sendMessage(message);
    }

    /**
     * send image
     * @param filePath
     */
    protected void sendImageMessage(Uri filePath) {
        // When building from the Uri returns null, the file path resolved by
        // FileUtils.getPathByUri is tried instead.
        EMMessage message = EMMessage.createImageSendMessage(filePath, true, toChatUsername);
        if(message==null){
            message=EMMessage.createImageSendMessage(FileUtils.getPathByUri(filePath), true, toChatUsername);
        }
        sendMessage(message);
    }
    
    /**
     * send location message
     * @param latitude
     * @param longitude
     * @param locationAddress
     */
    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername);
        sendMessage(message);
    }
    
    /**
     * send video
     * @param thumbPath
     * @param filePath
     * @param videoLen
     */
    protected void sendVideoMessage(String thumbPath, String filePath, int videoLen) {
        EMMessage message = EMMessage.createVideoSendMessage(thumbPath, filePath, videoLen, toChatUsername);
        sendMessage(message);
    }
    
    /**
     * send file
     * @param filePath
     */
    protected void sendFileMessage(String filePath) {
        EMMessage message = EMMessage.createFileSendMessage(filePath, toChatUsername);
        sendMessage(message);
    }
    
    /**
     * send message
     * @param message
     */
    protected void sendMessage(EMMessage message) {
        // Common send path: a null message is ignored, the helper may add attributes, groups and
        // rooms get their chat type, the shared status callback is attached, and the list jumps to
        // the newest row.
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null){
            //set extension
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        // Type 1 keeps the message's default chat type.
        if(chatType == 2){
            message.setChatType(EMMessage.ChatType.GroupChat);
        }else if(chatType == 3){
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        message.setMessageStatusCallback(messageStatusCallback);
        EMClient.getInstance().chatManager().sendMessage(message);
        if(isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }
    

    /**
     * send pic
     * @param selectedImage
     */
    protected void sendPicByUri(Uri selectedImage) {
        // Looks up the picture's file path only to confirm it exists; the Uri itself is what gets
        // sent.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        if (getActivity()!=null){
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // A null path or the text "null" shows a centred toast and sends nothing.
                if (picturePath == null || picturePath.equals("null")) {
                    Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                sendImageMessage(selectedImage);
            } else {
                // With no cursor, the Uri's path is checked as a plain file before sending.
                File file = new File(selectedImage.getPath());
                if (!file.exists()) {
                    Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;

                }
                sendImageMessage(selectedImage);
            }
        }

    }
    
    protected void sendFileByUri(Uri uri){
        // A Uri that EaseCompat cannot resolve to a path is dropped; a resolved path must exist
        // before the file message is sent.
        String filePath = EaseCompat.getPath(getActivity(), uri);
        EMLog.i(TAG, "sendFileByUri: " + filePath);
        if(filePath == null){
            return;
        }
        
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(getActivity(), R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        
        sendFileMessage(filePath);
    }
    
    /**
     * capture new image
     */
    public void selectPicFromCamera() {
        // The file name is the current user id followed by the current time in milliseconds and
        // ".jpg"; its folder is created first so the camera can write there.
        cameraFile = new File(PathUtil.getInstance().getImagePath(),
                EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        //noinspection ResultOfMethodCallIgnored
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera receives a Uri built by EaseCompat.getUriForFile and writes the photo to
        // cameraFile.
        Uri fileUri = EaseCompat.getUriForFile(getContext(), cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }
    
    /**
     * select local image
     */
    public void selectPicFromLocal() {
        try {
            Intent intent;
            // Before KitKat the generic content picker is used; newer systems pick from the media
            // store's external images.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Any failure to start the picker is only printed.
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    




    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //如果用到了动态权限 会回调此方法
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);


        // Permission codes Constants.REQ_CAMERA and REQ_PHOTO come from MyItemClickListener and resume the camera or the
        // gallery once granted.
        if (FunctionHelper.isGrant(grantResults)){
            switch (requestCode) {
                case Constants.REQ_CAMERA:
                {
                    selectPicFromCamera();
                    break;
                }
                case Constants.REQ_PHOTO:{

                    selectPicFromLocal();
                    break;
                }

            }
        }else {
            // This toast is shown for a denial of any request code that reaches here.
            Toast.makeText(XHThis, "请授予存储和相机权限后重试", Toast.LENGTH_LONG).show();
        }
    }

    protected  void goSetting(){
        // Opens the patient settings screen for mid with the display name.
        Intent intent=new Intent(getActivity(), PatientSetttingActivity.class);
        intent.putExtra("userId",""+mid);
        intent.putExtra("userName",Nick_Name);
        startActivity(intent);

    }
    
    protected void emptyHistory(){
        String msg = getResources().getString(R.string.Whether_to_empty_all_chats);
        // On confirmation clears the loaded conversation's messages, redraws and resets
        // haveMoreData.
        new EaseAlertDialog(getActivity(), null, msg, null, (confirmed, bundle) -> {
            if(confirmed){
              if(conversation != null){
                  conversation.clearAllMessages();
              }
              messageList.refresh();
              haveMoreData = true;
            }
        }, true).show();
    }
    protected void toGroupDetails(){
        // Groups must be known locally before the helper opens details; rooms go straight to the
        // helper; one-to-one chats do nothing.
        if(chatType == 2){
            if(EMClient.getInstance().groupManager().getGroup(toChatUsername) == null){
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            if(chatFragmentHelper != null){
                chatFragmentHelper.onEnterToChatDetails();
            }
        }else if(chatType == 3){
            if(chatFragmentHelper != null){
                chatFragmentHelper.onEnterToChatDetails();
            }
        }
    }



    protected void hideKeyboard() {
        // Skips hiding when the window's whole softInputMode value equals SOFT_INPUT_STATE_HIDDEN
        // or nothing has focus.
        if (getActivity()!=null&&getActivity().getWindow()!=null&&getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void forwardMessage(String forward_msg_id){
        // Text is re-sent as text or, when flagged, as a big expression; an image is re-sent from
        // its local file, falling back to the thumbnail when the full file is missing; other types
        // are not forwarded.
        EMMessage forward_msg = EMClient.getInstance().chatManager().getMessage(forward_msg_id);
        EMMessage.Type type = forward_msg.getType();
        switch (type) {
        case TXT:
            // 获取消息内容，发送消息
            String content = ((EMTextMessageBody) forward_msg.getBody()).getMessage();
            if(forward_msg.getBooleanAttribute("em_is_big_expression", false)){
                String emoji = forward_msg.getStringAttribute("em_expression_id", null);
                sendBigExpressionMessage(content, emoji);
            }else {
                sendTextMessage(content);
            }
            break;
        case IMAGE:
            // 发送图片
            String filePath = ((EMImageMessageBody) forward_msg.getBody()).getLocalUrl();
            if (filePath != null) {
                File file = new File(filePath);
                if (!file.exists()) {
                    // 不存在大图发送缩略图
                    filePath = ((EMImageMessageBody) forward_msg.getBody()).thumbnailLocalPath();
                }
                sendImageMessage(filePath);
            }
            break;
        default:
            break;
        }

        // When the source was a chat room message, that room is left after forwarding.
        if(forward_msg.getChatType() == EMMessage.ChatType.ChatRoom) {
        	EMClient.getInstance().chatroomManager().leaveChatRoom(forward_msg.getTo());
        }
    }



    /**
     * Checks renewal continuationId with the backend. sended 2 shows an already-sent toast; 0
     * opens the prescribing screens from the message's ext; 1 opens them for an existing
     * prescription, the Western path by recipe_id. Backend errors show their message.
     */
    private void recipeDruguseDone(int continuationId, EMMessage message) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String,Object> hasmap=new HashMap<>();
                hasmap.put("continuationId",continuationId);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).recipeDruguseDone(hasmap)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PatientXuDrugBean>(XHThis,false,"") {
                            @Override
                            public void onNext(PatientXuDrugBean bean) {
                                super.onNext(bean);
                                if(bean!=null){
                                    if(bean.getSended()==2){
                                        ViewHub.showToast("已发送过该续方");
                                    }else if(bean.getSended()==0){
                                        Map<String,Object> ext=message.ext();
                                        if(!ext.isEmpty()){
                                            try {
                                                String zx= FunctionHelper.getValueByKeyFromMap(ext,"zx");
                                                String drugs=FunctionHelper.getValueByKeyFromMap(ext,"drugs");
                                                int mid=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"mid"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"mid"));
                                                int medical_id=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"));

                                                // zx "z" chooses OpenChineseDrugAty; otherwise
                                                // RoomRecommendActivity receives the rebuilt
                                                // patientRcdJson.
                                                if(!StringUtil.isEmpty(zx)&&zx.equalsIgnoreCase("z")){//中医
                                                    startActivity(new Intent(getActivity(), OpenChineseDrugAty.class).
                                                            putExtra("pid", String.valueOf(mid)).
                                                            putExtra("sended", bean.getSended()).
                                                            putExtra("medicalId", String.valueOf(medical_id)));
                                                }else {
                                                    JSONObject patientRcdObject = new JSONObject();
                                                    patientRcdObject.put("mid", "" + mid);
                                                    patientRcdObject.put("medical_id", "" + medical_id);
                                                    patientRcdObject.put("drugs", new JSONArray(drugs));
                                                    Intent intent = new Intent(getActivity(), RoomRecommendActivity.class);
                                                    intent.putExtra("pid", "" + mid);
                                                    intent.putExtra("isFromIm", true);
                                                    intent.putExtra("medicalId", medical_id);
                                                    intent.putExtra("patientRcdJson", patientRcdObject.toString());
                                                    intent.putExtra("msgId", 1);
                                                    intent.putExtra("zx_no", "");
                                                    intent.putExtra("msg_source", 0);
                                                    startActivity(intent);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if (bean.getSended()==1){

                                        Map<String,Object> ext=message.ext();
                                        if(!ext.isEmpty()){
                                            String zx= FunctionHelper.getValueByKeyFromMap(ext,"zx");
                                            int mid=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"mid"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"mid"));
                                            int medical_id=StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"))?0:Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext,"medical_id"));
                                            if(!StringUtil.isEmpty(zx)&&zx.equalsIgnoreCase("z")){//中医aty
                                                startActivity(new Intent(getActivity(), OpenChineseDrugAty.class).
                                                        putExtra("pid", String.valueOf(mid)).
                                                        putExtra("status", 0).
                                                        putExtra("sended", bean.getSended()).
                                                        putExtra("medicalId", String.valueOf(medical_id)));

                                            }else {
                                                // For sended 1 the Western screen gets the recipe id
                                                // from the response rather than the drug list.
                                                startActivity(new Intent(XHThis, RoomRecommendActivity.class).
                                                        putExtra("isFromIm", true).
                                                        putExtra("pid", String.valueOf(mid))
                                                                .putExtra("recipe_id", String.valueOf(bean.getRecipeId())));
                                            }

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof ApiException) {
                                    String message = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    /**
     * Parses realVideoInfo from the message, returning early when it is missing or unparsable,
     * then asks the backend about its orderId. Status 1 shows a call-ended toast; status 0
     * continues in startCall.
     */
    private void getRealVideoCall(EMMessage message) {
        Map<String, Object> ext = message.ext();
        if(ext.isEmpty()) return;
        String jsonObj = FunctionHelper.getValueByKeyFromMap(ext, "realVideoInfo");
        if (StringUtil.isEmpty(jsonObj)) return;
        RealVideoInfo realVideoInfo = new Gson().fromJson(jsonObj, new TypeToken<RealVideoInfo >(){}.getType());
        if(realVideoInfo==null) return;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String,Object> hasmap=new HashMap<>();
                hasmap.put("orderId",realVideoInfo.getOrderId());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getRealVideoCall(hasmap)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<RealVideoBean>(XHThis,false,"") {
                            @Override
                            public void onNext(RealVideoBean obj) {
                                super.onNext(obj);
                                if(obj!=null){
                                    if(obj.getStatus()==1){//1 结束
                                        ViewHub.showToast(XHThis,"视频已结束");
                                    }else if(obj.getStatus()==0){//0 调起通话
                                        startCall(message,obj);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof ApiException) {
                                    String message = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    /**
     * Same status check as the message overload, but by order id text, and status 0 goes straight
     * to startVideoCall.
     */
    private void getRealVideoCall(String orderIdStr) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String,Object> hasmap=new HashMap<>();
                hasmap.put("orderId",orderIdStr);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getRealVideoCall(hasmap)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<RealVideoBean>(XHThis,false,"") {
                            @Override
                            public void onNext(RealVideoBean bean) {
                                super.onNext(bean);
                                if(bean!=null){
                                    if(bean.getStatus()==1){//1 结束
                                        ViewHub.showToast(XHThis,"视频已结束");
                                    }else if(bean.getStatus()==0){//0 调起通话
                                        startVideoCall(bean);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof ApiException) {
                                    String message = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);

    }
    private void startCall(EMMessage message,RealVideoBean obj) {
        // The message's own video status decides: 3 opens the price dialog for a new call, 1 or 2
        // starts the call, any other value does nothing.
        if(message==null) return;
        try {
            Map<String, Object> ext = message.ext();
            if(!ext.isEmpty()){
                String jsonObj = FunctionHelper.getValueByKeyFromMap(ext, "realVideoInfo");
                if (StringUtil.isEmpty(jsonObj)) return;
                RealVideoInfo realVideoInfo = new Gson().fromJson(jsonObj, new TypeToken<RealVideoInfo >(){}.getType());
                if(realVideoInfo==null) return;
                if(realVideoInfo.getStatus()==3){
                    getDrVisitSetInfo();
                }else if (realVideoInfo.getStatus()==1||realVideoInfo.getStatus()==2){

                    startVideoCall(obj);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    protected void startVideoCall(RealVideoBean bean) {
        // Without a connection to the chat server only a toast is shown.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        }else{
            // Session and patient details travel with the call invitation in this ext map.
            Map<String,Object> extMap = new HashMap<>();
            extMap.put("drid", BWApplication.getCurrentUserId());
            extMap.put("dr_name", PreferenceUtils.getInstance().getNickName());
            extMap.put("dr_head", PreferenceUtils.getInstance().getPhoto());
            extMap.put("hz_name", Nick_Name);
            extMap.put("hz_head",hz_head);
            extMap.put("bu_chat_id",bu_chat_id);
            extMap.put("mid",mid);
            extMap.put("is_closed",is_closed);
            extMap.put("is_charge",is_charge);

            //传入用户信息
            EaseCallUserInfo userInfo = new EaseCallUserInfo();
            userInfo.setNickName(Nick_Name);
            userInfo.setHeadImage(hz_head);
            userInfo.setUserId(toChatUsername);
            // The peer's nickname and photo are registered with the call kit under toChatUsername
            // so the call screen can show them.
            EaseCallKit.getInstance().getCallKitConfig().setUserInfo(toChatUsername, userInfo);
            Log.i("wll","userId:" + userInfo.getUserId()+ "  nickName:"+userInfo.getNickName()+"  head:"+userInfo.getHeadImage());

            // Reset to 0 first, so a call without video info never keeps an order id from an
            // earlier call.
            CallKitHelp.videoCallOrderId=0;
            if(bean.getRealVideoInfo() !=null){
                CallKitHelp.videoCallOrderId=bean.getRealVideoInfo().getOrderId();
            }
            EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, toChatUsername, extMap, VideoCallActivity.class);
            inputMenu.hideExtendMenuContainer();
        }
    }


    public void getDrVisitSetInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                // Reads visit settings for case type 4; the price starts as "0" and is replaced
                // only when the setting is open and carries a non-empty second price.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getDrVisitSetInfo(4)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<CaseFeeInfoBean>(XHThis,false,"") {
                            @Override
                            public void onNext(CaseFeeInfoBean bean) {
                                super.onNext(bean);

                                if (bean != null) {
                                    String secondPrice=String.valueOf(0);
                                    if(bean.isIsOpening()&&bean.getInfo()!=null&&!StringUtil.isEmpty(bean.getInfo().getSecondPrice())){
                                        secondPrice=bean.getInfo().getSecondPrice();
                                    }
                                    showPriceAndStartVideoCall(secondPrice);

                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof ApiException) {
                                    String message = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    public void showPriceAndStartVideoCall(String secondPrice) {

        // Price dialog: the field starts with secondPrice, "free" sets it to 0, and start sends
        // the price to startRealVideoCall.
        View contentView = LayoutInflater.from(XHThis).inflate(
                R.layout.pop_realtime_video, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        EditText input=contentView.findViewById(R.id.input);
        TextView tv_free=contentView.findViewById(R.id.tv_free);
        TextView tv_desc=contentView.findViewById(R.id.tv_desc);
        TextView cancel=contentView.findViewById(R.id.cancel);
        TextView start=contentView.findViewById(R.id.startcall);
        input.setText(secondPrice);
        input.setSelection(input.getText().toString().length());

        SpannableStringBuilder builder=new SpannableStringBuilder();
        SpannableString blueSp=new SpannableString("默认价格设置");
        // The link text is drawn underlined in the blue colour and opens CaseFeeAddActivity with
        // caseType 4.
        blueSp.setSpan(new ClickableSpan(){

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_36f));
                // 下划线
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent=new Intent(XHThis, CaseFeeAddActivity.class);
                intent.putExtra("caseType",4);
                startActivity(intent);
            }

        },0,blueSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        builder.append("患者按价格付款后，才可进行视频咨询");
        builder.append(blueSp);
        tv_desc.setText(builder);
        // LinkMovementMethod is needed for the clickable span to receive taps.
        tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
        //限制最大输入两位小数

        input.addTextChangedListener(new MoneyUtils(input).setDigits(2));
        tv_free.setOnClickListener(v -> {
            input.setText("0");
            input.setSelection(input.getText().toString().length());
        });
        cancel.setOnClickListener(v -> {
            if(mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
            }
        });
        start.setOnClickListener(v -> {
            // Taps within 500 ms of the previous one are ignored, so one tap starts one call.
            if(FunctionHelper.isFastClick(500)) return;
            String price=input.getText().toString();
            // An empty price shows a toast and keeps the dialog open.
            if(StringUtil.isEmpty(price)){
                ViewHub.showToast(XHThis,"请输入价格");
                return;
            }

            startRealVideoCall(String.valueOf(mid),price);

            if(mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
            }
            inputMenu.hideExtendMenuContainer();
        });

        LinearLayout llpopup=contentView.findViewById(R.id.ll_popup);
        LinearLayout all=contentView.findViewById(R.id.all);
        // Touches on the card only hide the keyboard; touches on the outer area also dismiss the
        // dialog. Both consume the touch.
        llpopup.setOnTouchListener((v, event) -> {
            if(getActivity()!=null){
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            return true;
        });
        all.setOnTouchListener((v, event) -> {
            if(getActivity()!=null){
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mPopupWindow.dismiss();
            }

            return true;
        });
        mPopupWindow.setOutsideTouchable(true);

        try {
            contentView.measure(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        // 设置背景颜色变暗
        backgroundAlpha(0.7f);
        if(getActivity()!=null){
            // Shown over the activity's parent_ll view, which must exist in the host layout.
            mPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        }

        // 监听关闭事件
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));


    }


    /**
     * Sends memberId and secondPrice as JSON to start a paid or free call. A price that parses to
     * zero, such as "0.00", starts the call at once; any other price sends a call message and
     * redraws the list 500 ms later.
     */
    private void startRealVideoCall(String memberId, String secondPrice) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("memberId",memberId);
                    jsonObject.put("secondPrice",secondPrice);

                    RequestBody requestBody = RequestBody
                            .create(MediaType
                                            .parse("application/json;charset=UTF-8"),
                                    jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").startRealVideoCall(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<RealVideoBean>(XHThis,false,"发起视频中...") {
                                @Override
                                public void onNext(RealVideoBean bean) {
                                    super.onNext(bean);
                                    if(bean!=null){
                                        //是否首次咨询。true\false
                                        BWApplication.isFisrtStartViceoCall=bean.isFirst();
                                        if(!StringUtil.isEmpty(secondPrice)&&Double.parseDouble(secondPrice)==0){//免费、直接开启会话
                                            startVideoCall(bean);
                                        }else {//未付费状态，发送消息

                                            ChatUtls.sendRealVideoCallMsg(bean);
                                            if (isMessageListInited) {
                                                new Handler().postDelayed(()-> messageList.refreshSelectLast(),500);

                                            }
                                        }

                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof ApiException) {
                                        String message = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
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
     * Fetches check record chk_id of the given type for patient mid and opens it: a single
     * new-style file by its extension, several files in CheckDetailAty, old-style images in
     * ImageViewActivity, or a toast when there is nothing.
     */
    private void getChkDetail(String chk_id,String type) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> hasmap = new HashMap<String, Object>();
                hasmap.put("chk_id", chk_id);
                hasmap.put("type", type);
                hasmap.put("memberId", mid);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getChkDetail(hasmap)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<ChkDetailBean>(XHThis,false,"") {
                                    @Override
                                    public void onNext(ChkDetailBean bean) {
                                        super.onNext(bean);
                                        if(bean!=null){
                                            if(!ListUtils.isEmpty(bean.getCheckFiles2())){
                                                if (bean.getCheckFiles2().size()==1) {
                                                    String url = bean.getCheckFiles2().get(0);
                                                    // With the TBS preference set, .doc, .docx and .pdf
                                                    // open in PDFPreViewActivity and other URLs in
                                                    // X5WebAty; an empty URL shows a toast.
                                                    if (PreferenceUtils.getInstance().getTbsInit()) {
                                                        if (!StringUtil.isEmpty(url)) {
                                                            if (url.endsWith(".doc") || url.endsWith(".docx")||url.endsWith(".pdf")) {
                                                                startActivity(new Intent(XHThis, PDFPreViewActivity.class).putExtra("pdfUrl", url));
                                                            } else {
                                                                startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                                                            }
                                                        }else{
                                                            ViewHub.showToast(XHThis,"暂未获取到检查单数据");
                                                        }
                                                    } else {
                                                        // Without it, Word files open in X5WebAty through an
                                                        // online document viewer address, PDFs in
                                                        // SignTestAty, and others in X5WebAty.
                                                        if (url.endsWith(".doc") || url.endsWith(".docx")) {
                                                            String preViewUrl = "https://view.officeapps.live.com/op/view.aspx?src=" + url;
                                                            startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", preViewUrl).putExtra("title", "检查单详情"));
                                                        } else if (url.endsWith(".pdf")) {
                                                            startActivity(new Intent(XHThis, SignTestAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                                                        }else {
                                                            startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                                                        }
                                                    }
                                                } else {
                                                    startActivity(new Intent(XHThis, CheckDetailAty.class).putExtra("obj", bean));

                                                }
                                            } else if (!ListUtils.isEmpty(bean.getCheckFiles())) {
                                                //老版本的图片地址集合
                                                String[] imgs = bean.getCheckFiles().toArray(new String[bean.getCheckFiles().size()]);
                                                Intent intent = new Intent(XHThis,ImageViewActivity.class);
                                                // This image viewer is started with
                                                // FLAG_ACTIVITY_NEW_TASK and begins at the first
                                                // image.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("imgs", imgs);
                                                intent.putExtra("pos", 0);
                                                startActivity(intent);
                                            }else {
                                                ViewHub.showToast(XHThis,"暂未获取到检查单数据");
                                            }

                                        }else {
                                            ViewHub.showToast(XHThis,"暂未获取到检查单数据");
                                        }


                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        if (e instanceof ApiException) {
                                            String message = ((ApiException) e).getErrorMessage();
                                            Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }));
                return null;
            }
        }, XHThis);
    }
    /**
     * Loads patient mid's details and opens FollowPlanListActivity with their name, age, gender
     * and id.
     */
    private void getPatientDetail(){

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPatientDetail(String.valueOf(mid))
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PatientDetailBean>(XHThis, true,"加载中") {
                            @Override
                            public void onNext(PatientDetailBean bean) {
                                super.onNext(bean);
                                if(bean!=null){

                                    UserBriefBean ubBean=new UserBriefBean();
                                    ubBean.setName(bean.getName());
                                    ubBean.setAge(String.valueOf(bean.getAge()));
                                    ubBean.setId(String.valueOf(mid));
                                    ubBean.setSex(bean.getGender());
                                    startActivity(new Intent(XHThis, FollowPlanListActivity.class).putExtra("curUser", ubBean));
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
     * Hooks a host screen can install through setChatFragmentHelper; onExtendMenuItemClick
     * returning true stops this fragment's own handling of that item.
     */
    public interface EaseChatFragmentHelper {
        /**
         * set message attribute
         */
        void onSetMessageAttributes(EMMessage message);
        /**
         * enter to chat detail
         */
        void onEnterToChatDetails();
        /**
         * on avatar clicked
         * @param username
         */
        void onAvatarClick(String username);
        /**
         * on avatar long pressed
         * @param username
         */
        void onAvatarLongClick(String username);
        /**
         * on message bubble click
         * @param message
         */
        boolean onMessageBubbleClick(EMMessage message);
        /**
         * on message bubble long pressed
         * @param message
         */
        void onMessageBubbleLongClick(EMMessage message);
        /**
         * on extend menu item clicked, return true if you want to override
         * @param itemId
         * @param view
         * @return
         */
        boolean onExtendMenuItemClick(int itemId, View view);
        /**
         *
         * @return
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
        /**
         * on message bubble long pressed
         * @param message
         */
        void onMessageBubbleLongClick(View v, EMMessage message);
    }

    /**
     * Subclasses return true to send typing cmds in one-to-one chats.
     */
    protected boolean turnOnTyping(){
        return false;
    }

    /**
     * Extend-menu click handler: the helper gets the click first, and this class only handles the
     * picture items, follow-up, questionnaire and article.
     */
    public class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        MyItemClickListener() {
        }

        @Override
        public void onClick(int itemId, View view) {
            // A helper returning true ends handling here.
            if(chatFragmentHelper != null){
                if(chatFragmentHelper.onExtendMenuItemClick(itemId, view)){
                    return;
                }
            }
            switch (itemId) {
            case ITEM_TAKE_PICTURE:
                // From API 23 on, both the camera and the gallery need storage and camera
                // permission. Missing ones are requested with REQ_CAMERA or REQ_PHOTO and resumed in
                // onRequestPermissionsResult.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(XHThis,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The permission list comes from FunctionHelper.getNeedPermission(1); the
                        // REQ_PHOTO branch below uses getNeedPermission(2).
                        String[]permission=FunctionHelper.getNeedPermission(1);
                        ActivityCompat.requestPermissions(XHThis, permission,Constants.REQ_CAMERA);

                    }else {
                        selectPicFromCamera();
                    }
                }else {
                    selectPicFromCamera();
                }
                break;
            case ITEM_PICTURE:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (ContextCompat.checkSelfPermission(XHThis, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(XHThis,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        String[]permission=FunctionHelper.getNeedPermission(2);
                        ActivityCompat.requestPermissions(XHThis, permission,Constants.REQ_PHOTO);

                    }else {
                        selectPicFromLocal();
                    }
                }else {
                    selectPicFromLocal();
                }
                break;
                // Follow-up first loads patient details, then opens the follow-up plan list.
                case ITEM_FOLLOW:{
                    getPatientDetail();
                    break;
                }
                case ITEM_QUESTION:
                    // Opens questionnaire selection for mid in send mode.
                    startActivity(new Intent(XHThis, UseExistQuestionAty.class).putExtra("mid",mid).putExtra("isSend",true));
                    break;
                case ITEM_ARTICLE:
                    // The article screen receives the current status bean.
                    startActivity(new Intent(XHThis, MainArticleAty.class).putExtra("obj",bean));

                    break;
            // Quick reply, visit, video call, hand recipe, recommend check and recommend buy fall
            // here and do nothing unless the helper handles them.
            default:
                break;
            }
            
        }
        
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        // Takes effect for hooks that run after this call, such as the row provider read in
        // onMessageListInit.
        this.chatFragmentHelper = chatFragmentHelper;
    }

    /**
     * Finishes the hosting activity when the current user leaves this group or the group is
     * destroyed; other groups' events are ignored.
     */
    class GroupListener extends EaseGroupListener {

        @Override
        public void onUserRemoved(final String groupId, String groupName) {
            if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(toChatUsername.equals(groupId)){
                        Toast.makeText(getActivity(), R.string.you_are_group, Toast.LENGTH_LONG).show();
                        Activity toBeCloseActivity = getActivity();
                        if (toBeCloseActivity != null && !toBeCloseActivity.isFinishing()) {
                            toBeCloseActivity.finish();
                        }
                    }
                }

            });}
        }

        @Override
        public void onGroupDestroyed(final String groupId, String groupName) {
            // prompt group is dismissed and finish this activity
            if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(toChatUsername.equals(groupId)){
                        Toast.makeText(getActivity(), R.string.the_current_group_destroyed, Toast.LENGTH_LONG).show();
                        Activity toBeCloseActivity = getActivity();
                        if (toBeCloseActivity != null && !toBeCloseActivity.isFinishing()) {
                            toBeCloseActivity.finish();
                        }
                    }
                }

            });}
        }

        @Override
        public void onAllMemberMuteStateChanged(String groupId, boolean isMuted) {

        }

        @Override
        public void onWhiteListAdded(String groupId, List<String> whitelist) {

        }

        @Override
        public void onWhiteListRemoved(String groupId, List<String> whitelist) {

        }
    }

    /**
     * Watches this chat room: destruction or a reason-0 removal finishes the activity, other
     * removals show the rejoin banner, and joins and exits show toasts.
     */
    class ChatRoomListener extends EaseChatRoomListener {

        @Override
        public void onChatRoomDestroyed(final String roomId, final String roomName) {
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(roomId.equals(toChatUsername)){
                            Toast.makeText(getActivity(), R.string.the_current_chat_room_destroyed, Toast.LENGTH_LONG).show();
                            Activity toBeCloseActivity = getActivity();
                            if (toBeCloseActivity != null && !toBeCloseActivity.isFinishing()) {
                                toBeCloseActivity.finish();
                            }
                        }
                    }

                });
            }
        }

        @Override
        public void onRemovedFromChatRoom(int reason, final String roomId, String roomName, String participant) {
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(roomId.equals(toChatUsername)){
                            // Reason 0 finishes the activity; any other reason keeps it open and
                            // shows the banner whose tap rejoins.
                            if(reason == 0){
                                Toast.makeText(getActivity(), R.string.quiting_the_chat_room, Toast.LENGTH_LONG).show();
                                Activity toQuitActivity = getActivity();
                                if (toQuitActivity != null && !toQuitActivity.isFinishing()) {
                                    toQuitActivity.finish();
                                }
                            } else {
                                Toast.makeText(getActivity(), "User be kicked for offline", Toast.LENGTH_SHORT).show();
                                kickedForOfflineLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                });
            }
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {
            if(roomId.equals(toChatUsername)){
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "member join:" + participant, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {
            if(roomId.equals(toChatUsername)){
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "member exit:" + participant, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        @Override
        public void onAllMemberMuteStateChanged(String chatRoomId, boolean isAllMuted) {

        }

        @Override
        public void onWhiteListAdded(String chatRoomId, List<String> whitelist) {

        }

        @Override
        public void onWhiteListRemoved(String chatRoomId, List<String> whitelist) {

        }
    }


    /**
     * Countdown area and restart button, bound in initView and switched by showIsClose.
     */
    private View rl_time_left;
    private View tv_bottom_rechat;

    /**
     * The running countdown, if any; cancelled and cleared when the session closes or the fragment
     * is destroyed.
     */
    private CloseCountDownTimer closeCountDownTimer;
    /**
     * Countdown to the session end that shows hours, minutes and seconds left and closes the
     * session when it finishes.
     */
    private class CloseCountDownTimer extends CountDownTimer {

        long mEndMillis;

        public CloseCountDownTimer(long mEndMillis, long totalTime) {
            // Ticks every 100 ms for the given total time.
            super(totalTime, 100);
            this.mEndMillis = mEndMillis;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is recomputed from the wall clock and mEndMillis on each tick instead
            // of using millisUntilFinished.
            long end= mEndMillis;

            long start=System.currentTimeMillis();


            long total=end-start;
            // Example: 3,725,000 ms left gives hour 1, then 125,000 ms, minute 2, then 5,000 ms,
            // second 5, shown as "1:2:05"; only seconds under 10 get a leading zero.
            int hour= (int) (total/(60*60*1000L));
            total-=hour*(60*60*1000L);
            int minute= (int) (total/(60*1000L));
            total-=minute*(60*1000L);
            int second= (int) (total/1000);

            if (second<10){ //增加秒的0占位
                tv_time_left.setText(FunctionHelper.getNotNullString(hour+":"+minute+":"+"0"+second));
            }else {
                tv_time_left.setText(FunctionHelper.getNotNullString(hour+":"+minute+":"+second));
            }
        }

        @Override
        public void onFinish() {
            // Reaching the end closes the session on the backend; exceptions are only printed.
            try {
               setMsgClose();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
