package io.dcloud.H594625D9.hyphenate.easeui.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseUser;
import io.dcloud.H594625D9.utils.FunctionHelper;

public class EaseUserUtils {
    /**
     * The party of a conversation with the name the patient's messages carry ("hz_name" of its
     * last message); null when there is no conversation with that user.
     */
    public static EaseUser getUserInfo(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username, EMConversation.EMConversationType.Chat, false);
        if (conversation == null) {
            return null;
        }
        EaseUser user = new EaseUser(username);
        EMMessage last = conversation.getLastMessage();
        if (last != null) {
            user.setNickname(FunctionHelper.getValueByKeyFromMap(last.ext(), "hz_name"));
        }
        return user;
    }
}
