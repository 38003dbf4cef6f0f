/*
 * Sends doctor-side text messages through the Hyphenate chat SDK. The doctor's id, nickname and
 * photo, taken from BWApplication and PreferenceUtils, are attached as message attributes.
 * insertHxStrMessage also copies patient and consultation fields from an ExpiredDrugBean and opens
 * ChatActivity once delivery succeeds. insertRecallMessage reuses the recipient of an existing
 * message and hands the delivery result to the caller's callback.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.act.adnotice.model.ExpiredDrugBean;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;

public class ChatUtils {
    /**
     * The recipient is the patient's Hyphenate user id from the bean, and mesager becomes the text
     * body.
     */
    public static void insertHxStrMessage(Context context, ExpiredDrugBean bean, String mesager) {
        try {
            //创建本地消息发送成功消息
            EMMessage localMessageSuc = EMMessage.createTxtSendMessage(mesager, bean.getHzHxuserId());
            localMessageSuc.setChatType(EMMessage.ChatType.Chat);
            localMessageSuc.setStatus(EMMessage.Status.SUCCESS);
            localMessageSuc.setAttribute("drid", BWApplication.getCurrentUserId());
            localMessageSuc.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
            localMessageSuc.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
            localMessageSuc.setAttribute("hz_name", bean.getHzName());
            localMessageSuc.setAttribute("bu_chat_id", bean.getBuChatId());
            localMessageSuc.setAttribute("hz_head", bean.getHzHead());
            localMessageSuc.setAttribute("mid", bean.getMid());
            localMessageSuc.setAttribute("is_closed", bean.isIsClosed());
            localMessageSuc.setAttribute("is_charge", bean.isIs_charge());
            localMessageSuc.setAttribute("type", 0);
            EMClient.getInstance().chatManager().sendMessage(localMessageSuc);
            localMessageSuc.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    Intent go = new Intent(context, ChatActivity.class);
                    // NEW_TASK lets startActivity work when context is not an Activity, such as an
                    // application context.
                    go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    go.putExtra("hz_mid", bean.getMid());
                    go.putExtra("chatType", 1);
                    go.putExtra("EXTRA_Chat_Get", true);
                    context.startActivity(go);
                }

                @Override
                public void onError(int i, String s) {
                    // A failed send only shows a toast; there is no retry and no navigation.
                    ViewHub.showToast(context, "消息发送失败，请稍后尝试");
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } catch (Exception e) {
            // Any exception, such as a NullPointerException from a null bean, is printed and the
            // method returns without sending or opening the chat.
            e.printStackTrace();
        }
    }

    /**
     * Sends to originalMsg's recipient (getTo) with only the doctor attributes, none of the
     * patient fields used above. The caller's emCallBack decides what happens after delivery.
     */
    public static void insertRecallMessage(EMMessage originalMsg, String mesager, EMCallBack emCallBack) {
        try {
            //创建本地消息发送成功消息
            EMMessage localMessageSuc = EMMessage.createTxtSendMessage(mesager, originalMsg.getTo());
            localMessageSuc.setChatType(EMMessage.ChatType.Chat);
            localMessageSuc.setStatus(EMMessage.Status.SUCCESS);
            localMessageSuc.setAttribute("drid", BWApplication.getCurrentUserId());
            localMessageSuc.setAttribute("dr_name", PreferenceUtils.getInstance().getNickName());
            localMessageSuc.setAttribute("dr_head", PreferenceUtils.getInstance().getPhoto());
            localMessageSuc.setAttribute("type", 0);
            EMClient.getInstance().chatManager().sendMessage(localMessageSuc);
            localMessageSuc.setMessageStatusCallback(emCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
