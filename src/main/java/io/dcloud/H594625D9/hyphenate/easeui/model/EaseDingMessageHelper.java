package io.dcloud.H594625D9.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * "Ding" messages: group messages whose members must acknowledge them. Keeps, per message, the
 * members that acknowledged.
 */
public class EaseDingMessageHelper {
    private static final EaseDingMessageHelper instance = new EaseDingMessageHelper();
    private final Map<String, Map<String, Long>> acks = new ConcurrentHashMap<>();

    public static EaseDingMessageHelper get() {
        return instance;
    }

    public EMMessage createDingMessage(String to, String msgContent) {
        EMMessage message = EMMessage.createTxtSendMessage(msgContent, to);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("em_ding_msg", true);
        acks.put(message.getMsgId(), new ConcurrentHashMap<>());
        return message;
    }

    /** Forgets the acknowledgements of a deleted or recalled message. */
    public void delete(EMMessage message) {
        if (message != null) {
            acks.remove(message.getMsgId());
        }
    }
}
