/*
 * Customizes the base chat screen for a doctor's conversation with a patient, a group or a chat
 * room. It stamps the outgoing messages handed to onSetMessageAttributes with doctor and patient
 * attributes, and maps call, recall, conference and live messages to custom row presenters.
 * Screens it launches report back through onActivityResult, keyed by the REQUEST_CODE_* and
 * QUICKREPLY_RESULT constants, to insert text, copy, delete, forward or recall a message, or to
 * send a video, file or @mention. A long press on a bubble opens a copy/recall popup, and its
 * recall goes through a confirmation popup; the two-minute limit is checked at both steps. The
 * schedule menu item fetches the doctor's timetable on the app executor, then shows either a popup
 * that can send it as text or one that points to the settings screen.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.base.EaseCallUserInfo;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.TestSheetListAty;
import io.dcloud.H594625D9.act.index.adapter.DoctorScheduleTimeAdapter;
import io.dcloud.H594625D9.act.patient.PatientDetailActivity;
import io.dcloud.H594625D9.act.patient.PatientRecordAddActivity;
import io.dcloud.H594625D9.act.patient.QuickReplyListActivity;
import io.dcloud.H594625D9.act.person.CaseNormalActivity;
import io.dcloud.H594625D9.act.sign.UpLoadHandRecipeAty;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.activity.RecommendedPurchaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.hyphenate.callkit.video.VideoCallActivity;
import io.dcloud.H594625D9.hyphenate.chatui.DemoHelper;
import io.dcloud.H594625D9.hyphenate.chatui.domain.RobotUser;
import io.dcloud.H594625D9.hyphenate.chatui.widget.ChatRowConferenceInvitePresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.ChatRowLivePresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatRecallPresenter;
import io.dcloud.H594625D9.hyphenate.chatui.widget.EaseChatVoiceCallPresenter;
import io.dcloud.H594625D9.hyphenate.easeui.model.EaseDingMessageHelper;
import io.dcloud.H594625D9.hyphenate.easeui.ui.EaseChatFragment;
import io.dcloud.H594625D9.hyphenate.easeui.ui.EaseDingMsgSendActivity;
import io.dcloud.H594625D9.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.DrScheduleData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * chat fragment, use {@link EaseChatFragment} or custom implementation
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    //从服务器获取的时间表
    private List<DrScheduleData> doctorTimes = new ArrayList<>();
    /**
     * Extend-menu item ids, matched in onExtendMenuItemClick. Some share numeric values with the
     * request codes below, but the two sets are compared in different methods, so they do not
     * clash.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_CONFERENCE_CALL = 15;
    private static final int ITEM_LIVE = 16;
    /**
     * Request code for QuickReplyListActivity. On RESULT_OK its "content" extra is inserted into
     * the input box.
     */
    private static final int QUICKREPLY_RESULT = 2001;

    /**
     * Request codes checked in onActivityResult. The video, file and @-user codes are acted on
     * only together with RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    /**
     * Used when a single "@" is typed in a group chat, to open PickAtUserActivity.
     */
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    /**
     * Row type values returned by getCustomChatRowType, which returns 0 for messages that need no
     * custom row. The voice and video pairs are split by message direction.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_CONFERENCE_INVITE = 5;
    private static final int MESSAGE_TYPE_LIVE_INVITE = 6;
    private static final int MESSAGE_TYPE_RECALL = 9;

    /**
     * Holds the view of the most recently inflated copy/recall popup. Each long press replaces it.
     */
    private View popupView;
    /**
     * Fixed popup height in pixels. It is set on the popup and also used to lift the popup above
     * the bubble when it opens upward.
     */
    private int menuPopHeight = 120;

    /**
     * if it is chatBot
     */
    private boolean isRobot;

    /**
     * The extra flag passed to the base is true for every chat type except 3.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // chat type 3 is a chat room
        return super.onCreateView(inflater, container, savedInstanceState, chatType != 3);
    }

    /**
     * Follows the model's typing preference. It returns false when the helper or its model is
     * missing, so typing stays off by default.
     */
    @Override
    protected boolean turnOnTyping() {
        if (DemoHelper.getInstance() != null && DemoHelper.getInstance().getModel() != null) {
            return DemoHelper.getInstance().getModel().isShowMsgTyping();
        }
        return false;
    }

    @Override
    protected void setUpView() {
        // Registers this fragment as its own EaseChatFragmentHelper before the base setup runs, so
        // the base already holds the helper during super.setUpView().
        setChatFragmentHelper(this);
        // chat type 1 is a single chat
        if (chatType == 1) {
            try {
                if (DemoHelper.getInstance() != null) {
                    // The peer counts as a robot only when its username is a key in the robot map.
                    // An exception here is printed and leaves isRobot false.
                    Map<String, RobotUser> robotList = DemoHelper.getInstance().getRobotList();
                    if (robotList != null && robotList.containsKey(toChatUsername)) {
                        isRobot = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the robot check, so isRobot is already settled before any base setup.
        super.setUpView();
        // in a group chat, typing "@" opens the member picker
        if (chatType == 2) {
            inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means exactly one character was inserted at start. Typing "@"
                    // after "hi " gives start 3 and count 1, and s.charAt(3) is "@", so the picker
                    // opens. Pasting "@abc" (count 4) or deleting text does not open it.
                    if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
                        startActivityForResult(new Intent(getActivity(), PickAtUserActivity.class).
                                putExtra("groupId", toChatUsername), REQUEST_CODE_SELECT_AT_USER);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // group chat only
        if (chatType == 2) {
            // Conference and live entries are added only in group chats, after the base items.
            // Both reuse the video-call icon.
            inputMenu.registerExtendMenuItem(R.string.voice_and_video_conference, R.drawable.em_chat_video_call_selector, ITEM_CONFERENCE_CALL, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.title_live, R.drawable.em_chat_video_call_selector, ITEM_LIVE, extendMenuItemClickListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handles its own codes first. The blocks below are independent ifs, so one
        // result is checked against each of them in turn.
        super.onActivityResult(requestCode, resultCode, data);
        // Quick-reply text is inserted only on RESULT_OK with a non-null intent. A null or empty
        // "content" extra is ignored.
        if (requestCode == QUICKREPLY_RESULT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String str = data.getStringExtra("content");
                if (!TextUtils.isEmpty(str)) {
                    inputMenu.insertText(str);
                }
            }
        }
        // ContextMenuActivity reports its choice as a result code: 1 copy, 2 delete, 3 forward, 4
        // recall. Any other code does nothing. Every branch acts on the inherited
        // contextMenuMessage.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                // Copy casts the body to EMTextMessageBody, so it needs a text message.
                case 1://复制消息
                    //获取剪切版
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, (((EMTextMessageBody) contextMenuMessage.getBody()).getMessage())));
                    break;
                case 2://删除消息
                    // Removes the message from the local conversation, redraws the list, then
                    // deletes the message's entry in EaseDingMessageHelper.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    EaseDingMessageHelper.get().delete(contextMenuMessage);
                    break;
                case 3://选择转发
                    // Only the message id is passed, under "forward_msg_id".
                    Intent msgForward = new Intent(getActivity(), ForwardMessageActivity.class);
                    msgForward.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(msgForward);
                    break;
                case 4://撤回消息
                    // recallMessage is a synchronous SDK call that throws HyphenateException, so
                    // the recall runs on a new thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds a local placeholder text message addressed to the same
                                // peer. It carries the same doctor and patient attributes that
                                // onSetMessageAttributes adds, plus a recall notice body.
                                EMMessage emMessage = EMMessage.createTxtSendMessage(" ", contextMenuMessage.getTo());
                                emMessage.setAttribute("drid", BWApplication.getCurrentUserId());
                                emMessage.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
                                emMessage.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
                                EMTextMessageBody txtBody = new EMTextMessageBody(getResources().getString(R.string.msg_recall_by_self));
                                emMessage.addBody(txtBody);
                                // Copying the recalled message's time puts the placeholder where
                                // the original stood in the time-ordered list.
                                emMessage.setMsgTime(contextMenuMessage.getMsgTime());
                                emMessage.setLocalTime(contextMenuMessage.getMsgTime());
                                // message_recall = true is the attribute CustomChatRowProvider
                                // checks to draw this row with EaseChatRecallPresenter.
                                emMessage.setAttribute("message_recall", true);
                                emMessage.setAttribute("hz_name", Nick_Name);
                                emMessage.setAttribute("bu_chat_id", bu_chat_id);
                                emMessage.setAttribute("hz_head", hz_head);
                                emMessage.setAttribute("mid", mid);
                                emMessage.setAttribute("is_closed", is_closed);
                                emMessage.setAttribute("medical_id", 0);
                                emMessage.setAttribute("type", 0);
                                emMessage.setAttribute("is_charge", is_charge);
                                emMessage.setStatus(EMMessage.Status.SUCCESS);
                                // The recall runs before the save. If recallMessage throws, the
                                // placeholder is never saved and the error text is shown as a
                                // toast. saveMessage only stores the placeholder locally with
                                // status SUCCESS; nothing is sent.
                                EMClient.getInstance().chatManager().recallMessage(contextMenuMessage);
                                EMClient.getInstance().chatManager().saveMessage(emMessage);
                                messageList.refresh();
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                // The toast is posted to the UI thread because this catch block
                                // runs on the worker thread.
                                getActivity().runOnUiThread(new Runnable() { //在activity执行
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show(); //显示错误信息
                                    }
                                });
                            }
                        }
                    }).start();
                    // Runs on the calling thread right after the worker starts, without waiting
                    // for the recall result.
                    EaseDingMessageHelper.get().delete(contextMenuMessage);
            }
        }
        // Picker results below are used only on RESULT_OK. A cancelled pick sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VIDEO: //send the video
                    if (data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file is named with the current millisecond time inside the
                        // SDK image directory, so each selection gets its own file.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // Any failure, including a null
                            // thumbnail or an unwritable file, is caught and the video is not
                            // sent.
                            Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                            // Writes the MICRO_KIND thumbnail as JPEG at quality 100 into the file
                            // opened above.
                            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            // Sends the original video path together with the thumbnail path. The
                            // duration comes from the "dur" extra and defaults to 0 when that
                            // extra is missing.
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_FILE: // send the file
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The content Uri comes from the ACTION_GET_CONTENT picker started in
                            // selectFileFromLocal. A null Uri is skipped.
                            sendFileByUri(uri);
                        }
                    }
                    break;

                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        String username = data.getStringExtra("username");
                        // The picked member's name comes back from PickAtUserActivity under
                        // "username".
                        inputAtUsername(username, false);
                    }
                    break;
                default:
                    break;
            }
        }

        // result code 8 asks for the ding-msg send activity
        if (requestCode == REQUEST_CODE_GROUP_DETAIL && resultCode == 8) {
            // Intent to the ding-msg send activity.
            EMLog.i("EaseChatFragment", "Intent to the ding-msg send activity.");
            // REQUEST_CODE_DING_MSG is used for the ding-msg send screen.
            startActivityForResult(new Intent(getActivity(), EaseDingMsgSendActivity.class).putExtra("userId", toChatUsername), REQUEST_CODE_DING_MSG);
        }
    }

    /**
     * set message attribute
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // A null message is left untouched.
        if (message == null) {
            return;
        }

        // The robot flag is added only for robot peers. Other messages do not carry the key at
        // all.
        if (isRobot) {
            //设置消息extension
            message.setAttribute("em_robot_message", isRobot);
        }

        // Doctor identity comes from the current app user and preferences, and patient fields from
        // inherited state. "type" is fixed at 0, and type 0 is both copyable and recallable in
        // showEmMenuPopWindow.
        message.setAttribute("drid", BWApplication.getCurrentUserId());
        message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
        message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
        message.setAttribute("hz_name", Nick_Name);
        message.setAttribute("bu_chat_id", bu_chat_id);
        message.setAttribute("hz_head", hz_head);
        message.setAttribute("mid", mid);
        message.setAttribute("is_closed", is_closed);
        message.setAttribute("type", 0);
        message.setAttribute("medical_id", 0);
        message.setAttribute("is_charge", is_charge);
    }

    /**
     * chat row provider
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        /**
         * The highest value getCustomChatRowType returns is MESSAGE_TYPE_RECALL (9).
         */
        @Override
        public int getCustomChatRowTypeCount() {
            //which is used to count the number of different chat row
            return 14;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages are checked, and the order decides ties. A message that has both
            // is_voice_call and message_recall is typed as a voice call. A received voice call
            // gives 2, and a sent one gives 1.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return MESSAGE_TYPE_RECALL;
                } else if (!"".equals(message.getStringAttribute("conferenceId", ""))) {
                    return MESSAGE_TYPE_CONFERENCE_INVITE;
                } else if ("invite".equals(message.getStringAttribute("em_conference_op", ""))) {
                    return MESSAGE_TYPE_LIVE_INVITE;
                }
            }
            // Non-text messages and text messages that match no flag get 0, meaning no custom row.
            return 0;
        }

        @Override
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Uses the same tests in the same order as getCustomChatRowType, so a row's type and
            // its presenter agree. Voice and video calls share one presenter, and null is returned
            // when no custom row applies.
            if (message.getType() == EMMessage.Type.TXT) {
                // voice call or video call
                if (message.getBooleanAttribute("is_voice_call", false) ||
                        message.getBooleanAttribute("is_video_call", false)) {
                    return new EaseChatVoiceCallPresenter();
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return new EaseChatRecallPresenter();
                } else if (!"".equals(message.getStringAttribute("conferenceId", ""))) {
                    return new ChatRowConferenceInvitePresenter();
                } else if ("invite".equals(message.getStringAttribute("em_conference_op", ""))) {
                    return new ChatRowLivePresenter();
                }
            }
            return null;
        }

    }

    /**
     * A new stateless provider is built on each call.
     */
    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // set the provider
        return new CustomChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {
        if (chatType == 2) {
            // The group is looked up in the SDK's group manager. An unknown id shows a toast and
            // opens nothing.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            // Result code 8 from the details screen leads onActivityResult to open
            // EaseDingMsgSendActivity.
            startActivityForResult(
                    (new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername)),
                    REQUEST_CODE_GROUP_DETAIL);
        } else if (chatType == 3) {
            // Chat rooms reuse the group-detail request code. A single chat (type 1) opens
            // nothing.
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername), REQUEST_CODE_GROUP_DETAIL);
        }
    }

    @Override
    public void onAvatarClick(String username) {
        //头像单击事件
        if (!username.equals(PreferenceUtils.getInstance().getHXUserId())) {
            // A click on any avatar other than the signed-in user's own opens the patient detail
            // screen for the inherited mid, not for the clicked username.
            Intent intent = new Intent(getActivity(), PatientDetailActivity.class);
            intent.putExtra("userId", "" + mid);
            intent.putExtra("isChatToChat", true);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onAvatarLongClick(String username) {
        //头像长按事件
        inputAtUsername(username);
    }

    /**
     * Hands command messages to the base without extra handling.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
    }

    /**
     * Returning false leaves bubble clicks to the base fragment.
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，如需覆盖，return true
        return false;
    }

    /**
     * This overload opens ContextMenuActivity with the message and a chat-room flag. Its choice
     * returns through onActivityResult under REQUEST_CODE_CONTEXT_MENU.
     */
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
        startActivityForResult((new Intent(getActivity(), ContextMenuActivity.class)).putExtra("message", message).
                        putExtra("ischatroom", chatType == 3),
                REQUEST_CODE_CONTEXT_MENU);
    }

    /**
     * This overload shows the in-place copy/recall popup. A null view shows nothing.
     */
    @Override
    public void onMessageBubbleLongClick(View v, EMMessage message) {
        if (v != null)
            showEmMenuPopWindow(v, message);
    }

    /**
     * Decides which options to show, then places the popup either above or below the pressed
     * bubble.
     */
    private void showEmMenuPopWindow(View v, EMMessage message) {
        boolean canRecall = false;
        // Recall is offered only for messages this side sent whose timestamp is within 120 000 ms
        // of now, in either direction. A message sent 90 s ago passes; one sent 130 s ago does
        // not.
        if (message != null
                && (message.direct() == EMMessage.Direct.SEND)
                && (Math.abs(message.getMsgTime() - System.currentTimeMillis()) < 1000 * 60 * 2)) {
            canRecall = true;
        }
        boolean canCopy = false;
        //判断是否是文字类型的消息
        if (message != null && message.getType() == EMMessage.Type.TXT) {
            // A missing "type" attribute reads as 0. Copy is allowed only for text messages whose
            // type is outside 1 to 13, such as 0. Recall is also blocked for types 1, 2 and 4 to
            // 13, so type 3 can be recalled but not copied. For non-text messages copy stays off
            // and recall depends only on direction and time.
            int type = message.getIntAttribute("type", 0);
            if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9 || type == 10 || type == 11 ||
                    type == 12 || type == 13) {
                canCopy = false;
            } else {
                canCopy = true;
            }
            if (canRecall) {
                if (type == 1 || type == 2 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9 || type == 10 || type == 11 ||
                        type == 12 || type == 13) {
                    canRecall = false;
                }
            }
        }

        // With no option available, no popup is built.
        if (!canCopy && !canRecall) return;
        popupView = LayoutInflater.from(XHThis).inflate(R.layout.layout_emmenu_pop, null);
        // The popup is focusable. Its height is fixed by menuPopHeight and its width wraps the
        // content.
        final PopupWindow menuPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout llOption = (LinearLayout) popupView.findViewById(R.id.line);
        TextView tvCopy = (TextView) popupView.findViewById(R.id.copy);
        View viewTop = popupView.findViewById(R.id.view_top);
        View viewBottom = popupView.findViewById(R.id.view_bottom);
        TextView tvRecall = (TextView) popupView.findViewById(R.id.recall);
        tvCopy.setVisibility(canCopy ? View.VISIBLE : View.GONE);
        tvRecall.setVisibility(canRecall ? View.VISIBLE : View.GONE);
        menuPopWindow.setHeight(menuPopHeight);
        menuPopWindow.setOutsideTouchable(true);
        int width = 0;
        try {
            // measure(0, 0) measures with both specs UNSPECIFIED, which gives the popup's natural
            // width before it is shown. If measuring fails, the width stays 0.
            popupView.measure(0, 0);
            width = popupView.getMeasuredWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取该View的宽和高
        int vWidth[] = new int[2];
        // vWidth holds the bubble's measured width in [0] and its height in [1].
        vWidth[0] = v.getMeasuredWidth();
        vWidth[1] = v.getMeasuredHeight();
        //获取该View在屏幕中的位置
        int location[] = new int[2];
        v.getLocationOnScreen(location);

        int xOff = 0;
        int yOff = 0;
        // xOff centres the popup over the bubble. A 600 px bubble and a 200 px popup give (600 -
        // 200) / 2 = 200.
        if (location[0] > 550) {
            xOff = (vWidth[0] - width) / 2;
        } else {
            xOff = (vWidth[0] - width) / 2;
        }

        // When the bubble's top is above y = 560 px on screen, the popup drops below it with the
        // top-arrow background. Otherwise yOff = -(bubble height + menuPopHeight) raises it above
        // the bubble: for a 150 px bubble that is -270, so its bottom meets the bubble's top.
        if (location[1] < 560) {
            yOff = yOff - 0;
            llOption.setBackgroundResource(R.drawable.bg_emmenu_top);
            viewTop.setVisibility(View.VISIBLE);
            viewBottom.setVisibility(View.GONE);
        } else {
            yOff = yOff - vWidth[1] - menuPopHeight;
            llOption.setBackgroundResource(R.drawable.bg_emmenu_bottom);
            viewTop.setVisibility(View.GONE);
            viewBottom.setVisibility(View.VISIBLE);
        }

        menuPopWindow.showAsDropDown(v, (xOff), yOff);

        // Copy reads the body as text. That is valid because canCopy can be true only for TXT
        // messages.
        tvCopy.setOnClickListener(v1 -> {
            //获取剪切版
            clipboard.setPrimaryClip(ClipData.newPlainText(null, (((EMTextMessageBody) message.getBody()).getMessage())));
            if (menuPopWindow != null && menuPopWindow.isShowing()) {
                menuPopWindow.dismiss();
            }
        });

        // The menu is dismissed first, then the recall confirmation opens for the same message.
        tvRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuPopWindow != null && menuPopWindow.isShowing()) {
                    menuPopWindow.dismiss();
                }
                showSureRecallPopWindow(message);
            }
        });
        menuPopWindow.setOnDismissListener(() -> {

        });
    }

    /**
     * Shows a full-screen tip with the given text and an OK button that closes it. The window is
     * dimmed to 0.7 alpha and set back to 1 on dismiss.
     */
    private void showErrorRecallPopWindow(String str) {
        View popView = LayoutInflater.from(XHThis).inflate(R.layout.pop_tip, null);
        final PopupWindow popuWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvContent = (TextView) popView.findViewById(R.id.tv_content);
        TextView tvItemOk = (TextView) popView.findViewById(R.id.tv_item_ok);
        tvContent.setText(str);
        tvItemOk.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tvItemOk.setOnClickListener(v -> {
            popuWindow.dismiss();
        });
        popuWindow.setOutsideTouchable(true);
        try {
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // The popup is anchored to the parent_ll view of this fragment's layout and centred.
        popuWindow.showAtLocation((View) getView().findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popuWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * Holds the latest confirmation popup so its button listeners can dismiss it.
     */
    PopupWindow surePopWindow;

    /**
     * Full-screen confirmation shown at the bottom of parent_ll. Confirm, cancel and a tap on the
     * backdrop view all dismiss it.
     */
    private void showSureRecallPopWindow(final EMMessage message) {

        View popView1 = LayoutInflater.from(XHThis).inflate(R.layout.pop_sure_recall_bottom, null);
        surePopWindow = new PopupWindow(popView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvSure = (TextView) popView1.findViewById(R.id.sure);
        TextView tvCancel = (TextView) popView1.findViewById(R.id.cancel);
        tvSure.setOnClickListener(v -> {

            surePopWindow.dismiss();

            // The two-minute limit is checked again at confirm time, because the user may have
            // waited. For a message sent at 0 s, menu opened at 100 s and confirmed at 130 s, the
            // toast is shown instead.
            if (Math.abs(message.getMsgTime() - System.currentTimeMillis()) < 1000 * 60 * 2) {
                try {
                    // Here recallMessage runs directly in the click handler. The placeholder that
                    // follows is sent with sendMessage rather than only saved.
                    EMClient.getInstance().chatManager().recallMessage(message);
                    //创建一条文本消息，作为消息撤回后的提示语
                    EMMessage emMessage = ChatUtls.createTxtSendMessage("你撤回了一条消息", message.getTo());
                    EMTextMessageBody txtBody = new EMTextMessageBody(getResources().getString(R.string.msg_recall_by_self));
                    emMessage.addBody(txtBody);
                    emMessage.setMsgTime(contextMenuMessage.getMsgTime());
                    emMessage.setLocalTime(contextMenuMessage.getMsgTime());
                    // The recall flag makes the placeholder render through the recall row
                    // presenter.
                    emMessage.setAttribute("message_recall", true);
                    emMessage.setAttribute("hz_name", Nick_Name);
                    emMessage.setAttribute("bu_chat_id", bu_chat_id);
                    emMessage.setAttribute("hz_head", hz_head);
                    emMessage.setAttribute("mid", mid);
                    emMessage.setAttribute("is_closed", is_closed);
                    emMessage.setAttribute("medical_id", 0);
                    emMessage.setAttribute("type", 0);
                    emMessage.setAttribute("is_charge", is_charge);
                    emMessage.setStatus(EMMessage.Status.SUCCESS);

                    //发送该消息
                    EMClient.getInstance().chatManager().sendMessage(emMessage);
                    messageList.refresh();//和message的listview联动
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // A recall failure shows the SDK's error message in the centred tip popup.
                    showErrorRecallPopWindow(e.getMessage());
                }
            } else {
                // Shows a toast when the recall time window has passed.
                ViewHub.showToast(XHThis, "该消息超过撤回时间，不能被撤回");
            }
        });
        tvCancel.setOnClickListener(v -> {
            surePopWindow.dismiss();
        });
        // A click on the backdrop view closes the confirmation.
        View view = popView1.findViewById(R.id.view);
        view.setOnClickListener(v -> {
            surePopWindow.dismiss();
        });
        surePopWindow.setOutsideTouchable(true);
        try {
            popView1.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        surePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        surePopWindow.showAtLocation((View) getView().findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        surePopWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * Every path returns false, including the early permission return.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case ITEM_VOICE_CALL:
                startVoiceCall();
                break;
            case ITEM_VIDEO_CALL:
                startVideoCall();
                break;
            case ITEM_VIDEO:
                // The video grid is started with startActivity, without a request code.
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                startActivity(intent);

                break;
            case ITEM_FILE:
                selectFileFromLocal();
                break;
            case 17:
                //拍处方
                Intent intentAcdd = new Intent(getActivity(), PatientRecordAddActivity.class);
                // mid is passed as a string built as "" + mid.
                intentAcdd.putExtra("mid", "" + mid);
                startActivity(intentAcdd);
                break;
            case 18:
                getSignatureInfo(true);
                break;
            case 19:
                // Runs on the application's executor service. Its result comes back in
                // onPostExecute on the UI thread.
                new DocrTimeGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                break;

            case 20:
                //快速回复List
                Intent intent1 = new Intent(getActivity(), QuickReplyListActivity.class);
                // Started for result, so the chosen reply is inserted in onActivityResult.
                startActivityForResult(intent1, QUICKREPLY_RESULT);
                break;
            case 21:
                //出诊服务
                if (!FunctionHelper.isFastClick(500)) {
                    // On API 23 and above, the camera permission is requested with REQ_CAMERA
                    // before the visit settings are opened. If it is not yet granted, this returns
                    // early and nothing opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int cameraPermission = ContextCompat.checkSelfPermission(XHThis,
                                Manifest.permission.CAMERA);
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                            String[] permissions = FunctionHelper.getNeedPermission(3);
                            ActivityCompat.requestPermissions(XHThis,
                                    permissions,
                                    REQ_CAMERA);
                            // Returns before getDrVisitSetInfo runs. The visit settings open only
                            // on a later tap once the permission is granted.
                            return false;
                        } else {
                            getDrVisitSetInfo();
                        }
                    } else {
                        getDrVisitSetInfo();
                    }
                }
                break;
            case 22:
                //推荐购买
                boolean isOpenRecom = SubUtils.isOpenFunction("推荐购买");

                // Opens the purchase screen only when SubUtils reports this function as enabled
                // for the account. Otherwise a toast is shown.
                if (isOpenRecom) {
                    startActivity(new Intent(XHThis, RecommendedPurchaseActivity.class)
                            .putExtra("userName", Nick_Name)
                            .putExtra("hz_mid", mid)
                            .putExtra("userId", toChatUsername));
                } else {
                    Toast.makeText(XHThis, "请联系您的主管医生开通该权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 23:
                // mid is passed as a string through String.valueOf.
                startActivity(new Intent(XHThis, TestSheetListAty.class)
                        .putExtra("mid", String.valueOf(mid)));
                break;
            case 24:
                // Patient name, age and gender come from the inherited bean.
                startActivity(new Intent(XHThis, UpLoadHandRecipeAty.class)
                        .putExtra("mid", String.valueOf(mid))
                        .putExtra("hz_name", bean.getHz_name())
                        .putExtra("hz_age", bean.getHz_age())
                        .putExtra("hz_gender", bean.getHz_gender()));
                break;
            default:
                break;
        }
        //keep exist extend menu
        return false;
    }

    /**
     * Shows the timetable that DocrTimeGetAsyncTask loaded into doctorTimes. The adapter and the
     * send action read that same list.
     */
    private void showDoctorTimePopWindow() {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_chat_docrtime, null);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView mDocrTimeSend = (TextView) popView.findViewById(R.id.tv_item_send);
        TextView mDocrTimeModify = (TextView) popView.findViewById(R.id.tv_item_modify);
        ListViewForScrollView mTimeListView = (ListViewForScrollView) popView.findViewById(R.id.lv_times);
        DoctorScheduleTimeAdapter adapter = new DoctorScheduleTimeAdapter(getActivity(), doctorTimes);
        mTimeListView.setAdapter(adapter);

        mDocrTimeSend.setOnClickListener(v -> {
            //发送时间表
            popupWindow.dismiss();
            // Builds the text from a fixed greeting line. Items of type 0 add "location:" lines,
            // type 1 items add "week weekInfo" lines, and other types are skipped. A location A
            // followed by a Monday entry gives the greeting, then "A:", then "Monday info", each
            // ending in a newline.
            String timeInfo = "你好，我在医院的门诊时间是：\n";
            for (int i = 0; i < doctorTimes.size(); i++) {
                DrScheduleData model = doctorTimes.get(i);
                switch (model.getItemType()) {
                    case 0:
                        timeInfo += model.getLocation() + ":" + '\n';
                        break;
                    case 1:
                        timeInfo += model.getWeek() + " " + model.getWeekInfo() + '\n';
                        break;
                    default:
                        break;
                }
            }
            // The schedule goes to the current peer with only the doctor attributes set here.
            EMMessage emMessage = EMMessage.createTxtSendMessage(timeInfo, toChatUsername);
            emMessage.setAttribute("drid", BWApplication.getCurrentUserId());
            emMessage.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
            emMessage.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
            sendMessage(emMessage);
        });
        mDocrTimeModify.setOnClickListener(v -> {
            //修改时间表
            Intent intent = new Intent(getActivity(), CaseNormalActivity.class);
            startActivity(intent);
            popupWindow.dismiss();
        });
        // Dims the window until the dismiss listener restores alpha 1.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        View ll_popup = popView.findViewById(R.id.ll_popup);
        // The popup fills the screen, so outside taps are detected by the touch listener below
        // rather than by the window edge.
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Freshly inflated, popView has not been laid out, so top and bottom are both 0 here.
        // The offset then equals screenHeight / 2, for example 960 on a 1920 px tall screen.
        int height = popView.getTop();
        int y = popView.getBottom();
        // 使其聚集
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, screenHeight / 2 - (y - height) / 2);
        // 这里如果返回true的话，touch事件将被拦截
        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // On ACTION_UP, a y above ll_popup's top or below its bottom closes the popup.
                // With a card from 600 to 1300, a release at 400 dismisses it and one at 900 keeps
                // it.
                int height = ll_popup.getTop();
                int y = ll_popup.getBottom();
                int jy = (int) m.getY();
                Log.e("yu", "y=>" + jy + "==>height==>" + height + "==>>bottom=>>" + y);

                if (m.getAction() == MotionEvent.ACTION_UP) {
                    if (jy < height || jy > y) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch on the popup view.
                return true;
            }
        });

        // Restores full window alpha whenever the popup closes, whatever the cause.
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * Shown when no schedule exists. Its only action opens CaseNormalActivity so the doctor can
     * set one.
     */
    private void showDoctorNoTimePopWindow() {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_chat_docrtime_no, null);
        final PopupWindow popuWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        backgroundAlpha(0.7f);
        popuWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        TextView tvSet = popView.findViewById(R.id.tv_item_set);
        View ll_popup = popView.findViewById(R.id.ll_popup);
        tvSet.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CaseNormalActivity.class);
            startActivity(intent);
            popuWindow.dismiss();
        });
        popuWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Also read before layout, so both values are 0 and the offset is screenHeight / 2.
        int height = popView.getTop();
        int y = popView.getBottom();
        // 使其聚集
        popuWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, screenHeight / 2 - (y - height) / 2);
        // 这里如果返回true的话，touch事件将被拦截
        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // A release above or below ll_popup closes this popup too.
                int height = ll_popup.getTop();
                int y = ll_popup.getBottom();
                int jy = (int) m.getY();
                if (m.getAction() == MotionEvent.ACTION_UP) {
                    if (jy < height || jy > y) {
                        popuWindow.dismiss();
                    }
                }
                return true;
            }
        });
        popuWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * Shows a loading dialog, fetches the schedule off the UI thread, then stops the dialog and
     * picks a popup based on the result.
     */
    public class DocrTimeGetAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi = new DoctorApi();

        LoadingDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared LoadingDialog instance is started here and stopped at the start of
            // onPostExecute.
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            // drSchedulesGet returns a status string. Only "Request Success" counts as success,
            // and the list is then read from restApi.
            return restApi.drSchedulesGet();
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                List<DrScheduleData> listDoc = restApi.getScheduleList();
                // Clearing first means repeated taps replace the timetable instead of appending to
                // it.
                doctorTimes.clear();
                // A null or empty list leads to the no-schedule popup. On failure, the returned
                // string itself is shown as a toast.
                if (listDoc != null && listDoc.size() > 0) {
                    doctorTimes.addAll(listDoc);
                    //展开查看
                    showDoctorTimePopWindow();
                } else {
                    showDoctorNoTimePopWindow();
                }
            } else {
                Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Opens the system picker for any openable file of any MIME type. If starting it fails, for
     * example with no picker installed, the exception is printed and nothing happens. The pick
     * returns under REQUEST_CODE_SELECT_FILE.
     */
    protected void selectFileFromLocal() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * make a voice call
     */
    protected void startVoiceCall() {
        // Without an SDK connection a toast is shown and no call starts.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            inputMenu.hideExtendMenuContainer();

            // The doctor and patient attributes go to the call as its extension map, mirroring the
            // fields set on chat messages.
            Map<String, Object> map = new HashMap<>();
            map.put("drid", BWApplication.getCurrentUserId());
            map.put("dr_name", PreferenceUtils.getInstance().getNickName());
            map.put("dr_head", PreferenceUtils.getInstance().getPhoto());
            map.put("hz_name", Nick_Name);
            map.put("hz_head", hz_head);
            map.put("bu_chat_id", bu_chat_id);
            map.put("mid", mid);
            map.put("is_closed", is_closed);
            map.put("is_charge", is_charge);
            EaseCallUserInfo user = new EaseCallUserInfo();
            user.setNickName(Nick_Name);
            user.setHeadImage(hz_head);
            user.setUserId(toChatUsername);
            // The patient's name and avatar are registered for the peer before the call starts.
            EaseCallKit.getInstance().getCallKitConfig().setUserInfo(toChatUsername, user);
            Log.i("wll", "userId:" + user.getUserId() + "  nickName:" + user.getNickName() + "  head:" + user.getHeadImage());
            EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VOICE_CALL, toChatUsername, map, VideoCallActivity.class);
        }
    }

    /**
     * make a video call
     */
    protected void startVideoCall() {
        // Same flow as startVoiceCall, except that the call type is SINGLE_VIDEO_CALL.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            inputMenu.hideExtendMenuContainer();
            Map<String, Object> map = new HashMap<>();
            map.put("drid", BWApplication.getCurrentUserId());
            map.put("dr_name", PreferenceUtils.getInstance().getNickName());
            map.put("dr_head", PreferenceUtils.getInstance().getPhoto());
            map.put("hz_name", Nick_Name);
            map.put("hz_head", hz_head);
            map.put("bu_chat_id", bu_chat_id);
            map.put("mid", mid);
            map.put("is_closed", is_closed);
            map.put("is_charge", is_charge);
            EaseCallUserInfo user = new EaseCallUserInfo();
            user.setNickName(Nick_Name);
            user.setHeadImage(hz_head);
            user.setUserId(toChatUsername);
            EaseCallKit.getInstance().getCallKitConfig().setUserInfo(toChatUsername, user);
            Log.i("wll", "userId:" + user.getUserId() + "  nickName:" + user.getNickName() + "  head:" + user.getHeadImage());
            EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VIDEO_CALL,toChatUsername, map,VideoCallActivity.class);
        }
    }

    /**
     * Only the base teardown runs here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
