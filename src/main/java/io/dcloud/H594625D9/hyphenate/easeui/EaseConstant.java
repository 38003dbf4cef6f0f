package io.dcloud.H594625D9.hyphenate.easeui;

/**
 * Values shared by the chat screens: the chat types passed as "chatType" (1 single, 2 group,
 * 3 chat room) and the ext keys of a big-expression message.
 */
public class EaseConstant {
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
}
