/*
 * Builds chat messages through the Hyphenate EMClient on behalf of the signed-in doctor, and turns
 * push, command and network events into dialogs or the NoNetActivity screen. Every message here
 * carries the same doctor attributes (drid, dr_name, dr_head), read at call time from
 * BWApplication and PreferenceUtils, plus per-kind fields and a numeric "type" attribute. The
 * create methods only build a message and leave sending to the caller; the insert and send methods
 * send at once and catch every exception with printStackTrace. setHXNotify hands off to
 * setHXChatCmdNotify when BWApplication.setHXCMDSTart is set. setNetChang opens or closes
 * NoNetActivity from Jude_Net events.
 */
package io.dcloud.H594625D9.di.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.act.NoNetActivity;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.SendCnDrugResultBean;
import io.dcloud.H594625D9.act.question.bean.SendMemberResult;
import io.dcloud.H594625D9.act.realvideo.RealVideoBean;
import io.dcloud.H594625D9.di.http.model.AllDrugsBean;
import io.dcloud.H594625D9.di.http.model.DrugsBean;
import io.dcloud.H594625D9.di.http.model.MessageDrugsBean;
import io.dcloud.H594625D9.di.http.model.RPMsgBean;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.dialog.CDialog;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.hyphenate.chatui.DemoHelper;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.jpush.NotifyBean;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatUtls {

    public static String TAG = ChatUtls.class.getSimpleName();

    /**
     * Attribute key for the charge flag, shared by every insert and send method below so all
     * message kinds store the flag under one name.
     */
    public static final String KEY_IS_CHARGE = "is_charge";


    public static void setMsgReaded(String userId) {
    }

    /**
     * @param msg_body       内容
     * @param accountId      HxId
     */
    public static EMMessage createTxtSendMessage(String msg_body, String accountId) {
        // Only builds the message; nothing is sent until the caller passes it to the chat manager.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The doctor id, nickname and photo are read on each call, so a profile change shows only
        // on messages built afterwards.
        message.setAttribute("drid", BWApplication.getCurrentUserId());
        message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
        message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());

        EMTextMessageBody txtBody = new EMTextMessageBody(msg_body);
        message.addBody(txtBody);
        // accountId is the recipient's Hx id; setting it last is harmless because the message is
        // not yet sent.
        message.setTo(accountId);
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String accountId) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        message.setAttribute("drid", BWApplication.getCurrentUserId());
        message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
        message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
        // filePath must be a plain local path, since it is wrapped with Uri.fromFile; length is
        // handed to the voice body unchanged.
        EMVoiceMessageBody voiceMessageBody = new EMVoiceMessageBody(Uri.fromFile(new File(filePath)), length);
        message.addBody(voiceMessageBody);
        message.setTo(accountId);
        return message;
    }

    /**
     * Same doctor attributes as the text builder; the image is referenced by a file Uri built from
     * filepath, and the caller still has to send the message.
     */
    public static EMMessage createImageSendMessage(String filepath, boolean sendOriginBody, String accountId) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setAttribute("drid", BWApplication.getCurrentUserId());
        message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
        message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
        message.setTo(accountId);
        EMImageMessageBody txtBody = new EMImageMessageBody(Uri.fromFile(new File(filepath)));
        //是否发送原图
        txtBody.setSendOriginalImage(sendOriginBody);
        message.addBody(txtBody);
        return message;
    }


    /**
     * Sends a Western drug message (zx "X") to drugsBean.getTo(), then posts
     * ReFresh_Emmessage_Status carrying drugsBean. The event is posted only when every step up to
     * and including sendMessage completed without throwing.
     */
    public static void insertHxDrugs(Context context, MessageDrugsBean drugsBean, EventBus eventBus) {
        try {
            EMMessage message = EMMessage.createTxtSendMessage("药品", drugsBean.getTo());
            message.setChatType(EMMessage.ChatType.Chat);
            // The message is marked SUCCESS before it is handed to sendMessage.
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setAttribute("drid", BWApplication.getCurrentUserId());
            message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
            message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
            message.setAttribute("hz_name", drugsBean.getHzName());
            message.setAttribute("bu_chat_id", drugsBean.getBuChatId());
            message.setAttribute("hz_head", drugsBean.getHzHead());
            message.setAttribute("mid", drugsBean.getMid());
            message.setAttribute("is_closed", drugsBean.isIsClosed());//医生是否结诊患者
            // Both drug senders use type 1; the "zx" value, "X" here and "Z" for Chinese medicine,
            // tells them apart.
            message.setAttribute("type", 1);
            message.setAttribute("zx", "X");
            message.setAttribute("medical_id", drugsBean.getMedicalId());

            /* 是否需要付费*/
            message.setAttribute(KEY_IS_CHARGE, drugsBean.isIs_charge());

            // With a null or empty drug list no "drugs" attribute is set at all, so readers must
            // allow the key to be missing rather than expect an empty array.
            if (!ListUtils.isEmpty(drugsBean.getDrugs())) {
                JSONArray array = new JSONArray();
                for (DrugsBean bean : drugsBean.getDrugs()) {
                    JSONObject obj = new JSONObject();
                    // Each entry carries drug_code, drug_name, commoname, standard and qty, one
                    // JSON object per DrugsBean in list order.
                    obj.put("drug_code", bean.getDrugCode());
                    obj.put("drug_name", bean.getDrugName());
                    obj.put("commoname", bean.getCommoname());
                    obj.put("standard", bean.getStandard());
                    obj.put("qty", bean.getQty());
                    array.put(obj);
                }
                message.setAttribute("drugs", array);
            }

            EMClient.getInstance().chatManager().sendMessage(message);

            // A null eventBus only skips the refresh event; the message has already been sent by
            // this point.
            if (eventBus != null) {
                eventBus.post(BusEvent.getEvent(EventBusId.ReFresh_Emmessage_Status, drugsBean));
            }
        } catch (Exception e) {

            // Any failure, such as a JSON error or a null getter result, is printed and dropped;
            // the caller gets no signal, and if it happens before sendMessage nothing is sent.
            e.printStackTrace();
        }
    }

    /****
     * 中药
     * @param formType
     * @param drugsBean
     * @param eventBus
     */
    public static void insertHxChinaDrugs(int formType, SendCnDrugResultBean drugsBean, List<ChinaMedicineBean> chinaMedicineBeanList, EventBus eventBus) {
        try {

            EMMessage message = EMMessage.createTxtSendMessage("药品", drugsBean.getMemberHxId());
            message.setChatType(EMMessage.ChatType.Chat);
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setAttribute("drid", BWApplication.getCurrentUserId());
            message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
            message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
            message.setAttribute("hz_name", drugsBean.getHzName());
            message.setAttribute("bu_chat_id", drugsBean.getBuChatId());
            message.setAttribute("hz_head", drugsBean.getHzHead());
            // Unlike the Western sender, mid is parsed from a string: "12" gives 12, while a null
            // or non-numeric id throws, which the catch swallows, so no message is sent and no
            // event is posted.
            message.setAttribute("mid", Integer.parseInt(drugsBean.getMemberId()));
            message.setAttribute("is_closed", drugsBean.isIsClosed());//医生是否结诊患者
            message.setAttribute("type", 1);
            message.setAttribute("zx", "Z");   //中药
            // formType is stored as text, so 2 becomes "2".
            message.setAttribute("form_type", String.valueOf(formType));   //中药

            message.setAttribute("medical_id", drugsBean.getMedicalId());

            /* 是否需要付费*/
            message.setAttribute(KEY_IS_CHARGE, drugsBean.isIsCharge());

            // Rows here carry only drug_name, qty and dosage_unit; there is no drug_code or
            // standard as in the Western array, and an empty list leaves out the "drugs" key.
            if (!ListUtils.isEmpty(chinaMedicineBeanList)) {
                JSONArray array = new JSONArray();
                for (ChinaMedicineBean bean : chinaMedicineBeanList) {
                    JSONObject obj = new JSONObject();
                    obj.put("drug_name", bean.getMedicineName());
                    obj.put("qty", bean.getQuantity());
                    obj.put("dosage_unit", bean.getDosageUnit());

                    array.put(obj);
                }
                message.setAttribute("drugs", array);
            }

            EMClient.getInstance().chatManager().sendMessage(message);

            // Posts the same refresh event id as the Western sender, but with a
            // SendCnDrugResultBean as data.
            if (eventBus != null) {
                eventBus.post(BusEvent.getEvent(EventBusId.ReFresh_Emmessage_Status, drugsBean));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends one type 5 message per RPMsgBean, each to that member's Hx id, with medical_id fixed
     * at 0. The whole loop sits in one try, so an exception on the third bean leaves the first two
     * sent and the rest unsent.
     */
    public static void sendRecommendMsg(Context context, List<RPMsgBean> rpMsgBeanList, List<AllDrugsBean> list) {
        try {
            if (!ListUtils.isEmpty(rpMsgBeanList)) {
                for (RPMsgBean bean : rpMsgBeanList) {
                    EMMessage message = EMMessage.createTxtSendMessage("推荐购买", bean.getMemberHxId());
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.setStatus(EMMessage.Status.SUCCESS);
                    message.setAttribute("drid", BWApplication.getCurrentUserId());
                    message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
                    message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
                    message.setAttribute("hz_name", bean.getHzName());
                    message.setAttribute("bu_chat_id", bean.getBuChatId());
                    message.setAttribute("hz_head", bean.getHzHead());
                    message.setAttribute("mid", bean.getMemberId());
                    message.setAttribute("is_closed", bean.isClosed());
                    message.setAttribute("type", 5);
                    message.setAttribute("medical_id", 0);
                    /* 是否需要付费*/
                    message.setAttribute(KEY_IS_CHARGE, bean.isCharge());


                    message.setAttribute("recommendationId", bean.getRecommendationId());
                    message.setAttribute("commodityId", bean.getCommodityId());

                    // The drug array is rebuilt for each recipient because each entry also carries
                    // that recipient's commodityId, so the same drug list differs per message only
                    // in that field.
                    if (!ListUtils.isEmpty(list)) {
                        JSONArray array = new JSONArray();
                        for (AllDrugsBean drugsBean : list) {
                            JSONObject obj = new JSONObject();
                            obj.put("drug_code", drugsBean.getDrugCode());
                            obj.put("drug_name", drugsBean.getDrugName());
                            obj.put("commoname", drugsBean.getCommonName());
                            obj.put("standard", drugsBean.getStandard());
                            obj.put("drugId", drugsBean.getDrugId());
                            obj.put("qty", drugsBean.getQty());
                            obj.put("commodityId", bean.getCommodityId());
                            array.put(obj);
                        }
                        message.setAttribute("drugs", array);
                    }

                    EMClient.getInstance().chatManager().sendMessage(message);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Same fan-out as sendRecommendMsg but with text "推荐检查" and type 11. Drug entries here have no
     * qty.
     */
    public static void sendRecommendCheckMsg(Context context, List<RPMsgBean> rpMsgBeanList, List<AllDrugsBean> list) {
        try {
            if (!ListUtils.isEmpty(rpMsgBeanList)) {
                for (RPMsgBean bean : rpMsgBeanList) {
                    EMMessage message = EMMessage.createTxtSendMessage("推荐检查", bean.getMemberHxId());
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.setStatus(EMMessage.Status.SUCCESS);
                    message.setAttribute("drid", BWApplication.getCurrentUserId());
                    message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
                    message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
                    message.setAttribute("hz_name", bean.getHzName());
                    message.setAttribute("bu_chat_id", bean.getBuChatId());
                    message.setAttribute("hz_head", bean.getHzHead());
                    message.setAttribute("mid", bean.getMemberId());
                    message.setAttribute("is_closed", bean.isClosed());
                    message.setAttribute("type", 11);
                    message.setAttribute("medical_id", 0);
                    /* 是否需要付费*/
                    message.setAttribute(KEY_IS_CHARGE, bean.isCharge());
                    message.setAttribute("recommendationId", bean.getRecommendationId());
                    message.setAttribute("commodityId", bean.getCommodityId());


                    if (!ListUtils.isEmpty(list)) {
                        JSONArray array = new JSONArray();
                        for (AllDrugsBean drugsBean : list) {
                            JSONObject obj = new JSONObject();
                            obj.put("drug_code", drugsBean.getDrugCode());
                            obj.put("drug_name", drugsBean.getDrugName());
                            obj.put("commoname", drugsBean.getCommonName());
                            obj.put("standard", drugsBean.getStandard());
                            obj.put("drugId", drugsBean.getDrugId());
                            obj.put("commodityId", bean.getCommodityId());
                            array.put(obj);
                        }
                        message.setAttribute("drugs", array);
                    }

                    EMClient.getInstance().chatManager().sendMessage(message);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends one type 6 questionnaire message per SendMemberResult. There is no drugs array, only
     * the four questionnaire fields, and a failure stops the loop for the remaining members.
     */
    public static void sendQuestionMsg(Context context, List<SendMemberResult> sendMemberResult) {
        try {
            if (!ListUtils.isEmpty(sendMemberResult)) {
                for (SendMemberResult bean : sendMemberResult) {
                    EMMessage message = EMMessage.createTxtSendMessage("调查问卷", bean.getMemberHxId());
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.setStatus(EMMessage.Status.SUCCESS);
                    message.setAttribute("drid", BWApplication.getCurrentUserId());
                    message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
                    message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
                    message.setAttribute("hz_name", bean.getHzName());
                    message.setAttribute("bu_chat_id", bean.getBuChatId());
                    message.setAttribute("hz_head", bean.getHzHead());
                    message.setAttribute("mid", bean.getMemberId());
                    message.setAttribute("is_closed", bean.isIsClosed());
                    //标识
                    message.setAttribute("type", 6);
                    message.setAttribute("medical_id", 0);
                    /* 是否需要付费*/
                    message.setAttribute(KEY_IS_CHARGE, bean.isIsCharge());
                    message.setAttribute("questionnairePublishId", bean.getQuestionnairePublishId());
                    message.setAttribute("questionnaireId", bean.getQuestionnaireId());
                    message.setAttribute("questionnaireName", bean.getQuestionnaireName());
                    message.setAttribute("questionnaireStatus", bean.getQuestionnaireStatus());

                    EMClient.getInstance().chatManager().sendMessage(message);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends a single type 13 article message to the patient's Hx id taken from xhMessageStatus.
     * Unlike the other senders it sets no medical_id attribute.
     */
    public static void sendArticleMsg(XhMessageStatus xhMessageStatus, String id, String articleTitle, String type, String articleType) {
        try {

            EMMessage message = EMMessage.createTxtSendMessage("科普推送", xhMessageStatus.getHzHxUserid());
            message.setChatType(EMMessage.ChatType.Chat);
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setAttribute("drid", BWApplication.getCurrentUserId());
            message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
            message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
            message.setAttribute("hz_name", xhMessageStatus.getHz_name());
            message.setAttribute("bu_chat_id", xhMessageStatus.getBu_chat_id());
            message.setAttribute("hz_head", xhMessageStatus.getHz_head());
            message.setAttribute("mid", xhMessageStatus.getMid());
            message.setAttribute("is_closed", xhMessageStatus.isIsClosed());
            //标识
            message.setAttribute("type", 13);
            /* 是否需要付费*/
            message.setAttribute(KEY_IS_CHARGE, xhMessageStatus.isIs_charge());

            // The type and articleType parameters are stored inside articleInfo as "type" and
            // "newsType"; this inner "type" is separate from the message-level type 13.
            JSONObject articleObject = new JSONObject();
            articleObject.put("id",id);
            articleObject.put("title",articleTitle);
            articleObject.put("type",type);
            articleObject.put("newsType",articleType);

            message.setAttribute("articleInfo",articleObject);

            EMClient.getInstance().chatManager().sendMessage(message);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 实时视频
     * @param realVideoBean
     */
    public static void sendRealVideoCallMsg(RealVideoBean realVideoBean) {
        // A null bean returns without sending anything, and a null getRealVideoInfo() throws
        // inside the try, so again nothing is sent.
        try {
            if (realVideoBean == null) {
                return;
            }

            EMMessage message = EMMessage.createTxtSendMessage("实时视频", realVideoBean.getMemberHxId());
            message.setChatType(EMMessage.ChatType.Chat);
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setAttribute("drid", BWApplication.getCurrentUserId());
            message.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
            message.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
            message.setAttribute("hz_name", realVideoBean.getHzName());
            message.setAttribute("bu_chat_id", realVideoBean.getBuChatId());
            message.setAttribute("hz_head", realVideoBean.getHzHead());
            message.setAttribute("mid", realVideoBean.getMemberId());
            message.setAttribute("is_closed", realVideoBean.isIsClosed());
            //标识
            message.setAttribute("type", 9);
            message.setAttribute("medical_id", 0);
            /* 是否需要付费*/
            message.setAttribute(KEY_IS_CHARGE, realVideoBean.isIsCharge());

            JSONObject videoObject = new JSONObject();
            videoObject.put("status", realVideoBean.getRealVideoInfo().getStatus());
            videoObject.put("fee", realVideoBean.getRealVideoInfo().getFee());
            videoObject.put("appTime", realVideoBean.getRealVideoInfo().getAppTime());
            videoObject.put("orderId", realVideoBean.getRealVideoInfo().getOrderId());
            videoObject.put("reqId", realVideoBean.getRealVideoInfo().getReqId());

            message.setAttribute("realVideoInfo", videoObject);

            EMClient.getInstance().chatManager().sendMessage(message);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 服务器发送通知过来时，不在此聊天界面或当前患者咨询id不相同时显示弹窗，点击确定跳转到聊天界面
     */
    public static void setHXNotify(BusEvent busEvent, Activity activity, int mid) {
        // When the flag is set, all handling moves to the command-message variant, which expects
        // an EMMessage as event data; otherwise the event data must be a NotifyBean. A mid of -1
        // means the caller has no current patient, so any chat screen already in front suppresses
        // the dialog. A positive mid suppresses only notices for that same patient, and 0 or other
        // negatives skip both checks.
        if(BWApplication.setHXCMDSTart){ //如果开启接收扩展消息
            setHXChatCmdNotify(busEvent,activity,mid);
        }else {
            if (busEvent == null) {
                return;
            }
            if (activity.getClass().getSimpleName().equals(ChatActivity.class.getSimpleName()) && mid == -1) {
                return;
            }
            if (mid == -1) {
                // The top task activity is compared by full class name, so a ChatActivity in front
                // suppresses the dialog even when the caller is another activity.
                if (EasyUtils.getTopActivityName(activity).equals(ChatActivity.class.getName()) && !TextUtils.isEmpty(EasyUtils.getTopActivityName(activity))) {
                    return;
                }
                //判断当前是否在聊天界面
                if (BWApplication.isInChatActivity) return;
            }
            // Events with other ids, null data or non-NotifyBean data are ignored without any
            // effect.
            if (busEvent.id == EventBusId.HX_PUSH_NOTIFY && busEvent.data != null && busEvent.data instanceof NotifyBean) {
                NotifyBean noti = (NotifyBean) busEvent.data;
                String action = noti.getAction();
                String notifyText = noti.getNotifyText();
                // A null action would throw NullPointerException from the string switch; actions
                // other than the two listed do nothing.
                switch (action) {
                    case "ACTION_NO_REPLY_FOR_LONG_TIME":
                    case "ACTION_INVITATION_TO_BUY_MEDICINE":
                        boolean isShow = true;
                        // Example: caller mid 42 and notice mid 42 shows nothing; notice mid 7
                        // shows the dialog.
                        if (mid > 0 && mid == noti.getMid()) {
                            isShow = false;
                        }
                        if (isShow) {
                            // Confirm opens ChatActivity for the notice's patient with chatType 1
                            // and EXTRA_Chat_Get set; cancel only closes the dialog.
                            CDialog.getInstance(activity).setHasTittle(true).setTitle("重要提醒").setMessage(notifyText)
                                    .setPositive("确定", dialog -> {
                                        Intent intent = new Intent(activity, ChatActivity.class);
                                        intent.putExtra("hz_mid", noti.getMid());
                                        intent.putExtra("chatType", 1);
                                        intent.putExtra("EXTRA_Chat_Get",true);
                                        activity.startActivity(intent);
                                    }).setNegative("取消", dialog -> {
                            }).show();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 服务器发送透传通知过来时，不在此聊天界面或当前患者咨询id不相同时显示弹窗，点击确定跳转到聊天界面
     */
    public static void setHXChatCmdNotify(BusEvent busEvent, Activity activity, int mid) {
        if (busEvent == null) {
            return;
        }
        if (activity.getClass().getSimpleName().equals(ChatActivity.class.getSimpleName()) && mid == -1) {
            return;
        }
        if (mid == -1) {
            if (EasyUtils.getTopActivityName(activity).equals(ChatActivity.class.getName()) && !TextUtils.isEmpty(EasyUtils.getTopActivityName(activity))) {
                return;
            }
            //判断当前是否在聊天界面
            if (BWApplication.isInChatActivity) return;
        }
        // Only HX_PUSH_NOTIFY events with EMMessage data are handled; the body is cast to
        // EMCmdMessageBody, so any other body type throws ClassCastException.
        if (busEvent.id == EventBusId.HX_PUSH_NOTIFY && busEvent.data != null && busEvent.data instanceof EMMessage) {
            EMMessage message = (EMMessage)busEvent.data;
            String action = ((EMCmdMessageBody) message.getBody()).action();
            EMLog.d("setHXNotify", "onMessageReceived id : " + message.getMsgId());
            String notifyText="";
            int newmid=0;
            Map<String, Object> ext = message.ext();
            // notifyText and mid come from the message extension map; an empty map leaves "" and
            // 0. A mid of "" becomes 0 and "42" becomes 42, while non-numeric text throws
            // NumberFormatException.
            if(!ext.isEmpty()) {
                notifyText = FunctionHelper.getValueByKeyFromMap(ext, "notifyText");
                newmid = StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext, "mid"))?0: Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext, "mid")) ;
            }
            switch (action) {
                case "ACTION_NO_REPLY_FOR_LONG_TIME":
                case "ACTION_INVITATION_TO_BUY_MEDICINE":
                    // The system notification is raised before the dialog check, so it appears
                    // even when the dialog is suppressed for the same patient.
                    DemoHelper.getInstance().getNotifier().notifyXHJK(message,false);
                    boolean isShow = true;
                    if (mid > 0 && mid == newmid) {
                        isShow = false;
                    }
                    if (isShow) {
                        CDialog.getInstance(activity).setHasTittle(true).setTitle("重要提醒").setMessage(notifyText)
                                .setPositive("确定", dialog -> {
                                    Intent intent = new Intent(activity, ChatActivity.class);
                                    // The chat is opened for the sender's Hx id taken from
                                    // message.getFrom().
                                    intent.putExtra("userId", message.getFrom());
                                    intent.putExtra("chatType", 1);
                                    Map<String, Object> ext1 = message.ext();
                                    // mid is parsed again at click time; with an empty extension
                                    // map the confirm button does nothing, even though the dialog
                                    // was shown, with empty text.
                                    if(!ext1.isEmpty()) {
                                        int hz_mid = StringUtil.isEmpty(FunctionHelper.getValueByKeyFromMap(ext1, "mid"))?0: Integer.parseInt(FunctionHelper.getValueByKeyFromMap(ext1, "mid")) ;
                                        intent.putExtra("EXTRA_Chat_Get",true);
                                        // Name, chat id, avatar and closed flag are passed as
                                        // empty, zero or false defaults; only userId and hz_mid
                                        // come from the message.
                                        intent.putExtra("userName", "");
                                        intent.putExtra("bu_chat_id", 0);
                                        intent.putExtra("hz_head", "");
                                        intent.putExtra("hz_mid", hz_mid);
                                        intent.putExtra("is_closed", false);
                                        activity.startActivity(intent);
                                    }
                                }).setNegative("取消", dialog -> {
                        }).show();
                    }
                    break;
                // These five actions only raise the system notification and never show a dialog.
                case "ACTION_PATIENT_JOIN": //新患者加入
                case "ACTION_LESSBUY_NOTIFY":
                case "ACTION_PRE_ORDER_PAID":
                case "ACTION_PRE_ORDER_APP":
                case "ACTION_PATIENT_NEWCHAT":
                    DemoHelper.getInstance().getNotifier().notifyXHJK(message,false);
                    break;
            }
        }

    }

    /**
     * Runs only when the calling activity is the top one. Connected state with NoNetActivity on
     * top therefore acts only when the caller is NoNetActivity itself: it posts Set_Data_Refesh
     * before closing that screen. A disconnected state or null data opens NoNetActivity, and data
     * of any other type is ignored.
     */
    public static void setNetChang(BusEvent busEvent, Activity activity) {
        if (busEvent == null) {
            return;
        }
        if (!EasyUtils.getTopActivityName(activity).equals(activity.getClass().getName())) {
            return;
        }
        if (busEvent.id == EventBusId.Jude_Net) {
            if (busEvent.data != null) {
                // Connectivity may arrive either as a NetworkInfo or as a Boolean; both feed the
                // same connected and disconnected paths.
                if (busEvent.data instanceof NetworkInfo) {
                    if (((NetworkInfo) busEvent.data).isConnected()) {
                        if (EasyUtils.getTopActivityName(activity).equals(NoNetActivity.class.getName())) {
                            EventBus.getDefault().post(BusEvent.getEvent(EventBusId.Set_Data_Refesh));
                            BWApplication.getInstance().killNoNetActivity();
                        }
                    } else {
                        startNoNetActivity(activity);
                    }

                } else if (busEvent.data instanceof Boolean) {
                    boolean isConnected = (boolean) busEvent.data;
                    if (isConnected) {
                        if (EasyUtils.getTopActivityName(activity).equals(NoNetActivity.class.getName())) {
                            EventBus.getDefault().post(BusEvent.getEvent(EventBusId.Set_Data_Refesh));
                            BWApplication.getInstance().killNoNetActivity();
                        }
                    } else {
                        startNoNetActivity(activity);
                    }
                }
            } else {
                // A Jude_Net event without data is treated as disconnected.
                startNoNetActivity(activity);
            }
        }
    }

    public static void startNoNetActivity(Context context) {
        Intent intent = new Intent(context, NoNetActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
