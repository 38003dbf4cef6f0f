/*
 * String keys for the chat UI, added on top of those inherited from EaseConstant. They cover
 * pseudo usernames for fixed list entries, account-state reasons, conference extras and message
 * attributes, and action identifiers for notices. Several names differ from the values they hold,
 * so any comparison has to use the value.
 */
package io.dcloud.H594625D9.hyphenate.chatui;

import io.dcloud.H594625D9.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{

    /**
     * The four pseudo usernames share the item_ prefix.
     */
    public static final String CHAT_ROBOT = "item_robots";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
    public static final String EM_CONFERENCE_ID = "em_conference_id";
    public static final String EM_CONFERENCE_PASSWORD = "em_conference_password";
    public static final String EM_CONFERENCE_TYPE = "em_conference_type";
    public static final String EM_CONFERENCE_OP = "em_conference_op";
    public static final String EM_MEMBER_NAME = "em_member_name";

    /**
     * EXTRA_CONFERENCE_PASS and MSG_ATTR_CONF_PASS both hold "password", so the two collide if
     * they are put in the same bundle or map.
     */
    public static final String EXTRA_CONFERENCE_ID = "confId";
    public static final String EXTRA_CONFERENCE_PASS = "password";
    public static final String EXTRA_CONFERENCE_IS_CREATOR = "is_creator";
    public static final String EXTRA_CONFERENCE_INVITER = "inviter";
    public static final String EXTRA_CONFERENCE_GROUP_ID = "group_id";

    public static final String ACCOUNT_KICKED_BY_CHANGE_PASSWORD = "kicked_by_change_password";
    public static final String ACCOUNT_KICKED_BY_OTHER_DEVICE = "kicked_by_another_device";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String MSG_ATTR_EXTENSION = "msg_extension";
    public static final String MSG_ATTR_CONF_ID = "conferenceId";
    public static final String MSG_ATTR_CONF_PASS = "password";
    public static final String OP_REQUEST_TOBE_SPEAKER = "request_tobe_speaker";
    public static final String OP_REQUEST_TOBE_AUDIENCE = "request_tobe_audience";
    public static final String OP_INVITE = "invite";
    /**
     * The name says RETRY_REALVIDEOCALL but the value is ACTION_RESEND_VIDEO, and only the value
     * is matched.
     */
    public static final String ACTION_RETRY_REALVIDEOCALL = "ACTION_RESEND_VIDEO";

    //预购单支付通知
    public static final String HX_ACTION_PRE_ORDER_PAID = "ACTION_PRE_ORDER_PAID";
    //医生接单超时提醒
    public static final String HX_ACTION_NO_REPLY_FOR_LONG_TIME = "ACTION_NO_REPLY_FOR_LONG_TIME";
    //服务包到期通知
    public static final String HX_ACTION_SERVICE_TIME_NOTIFY = "ACTION_SERVICE_TIME_NOTIFY";
    //邀请购药
    public static final String HX_ACTION_INVITATION_TO_BUY_MEDICINE = "ACTION_INVITATION_TO_BUY_MEDICINE";

    public static final String ACTION_PATIENT_NEWCHAT = "ACTION_PATIENT_NEWCHAT";//推送消息
    public static final String ACTION_PATIENT_COMPLETEDINFO_NOTIFY = "ACTION_PATIENT_COMPLETEDINFO_NOTIFY";//检测完成，通知患者查看报告
    public static final String ACTION_MEDICALCHECK_PLAN_NOTIFY = "ACTION_MEDICALCHECK_PLAN_NOTIFY";//注册成功，已为患者指定体检套餐
    public static final String ACTION_LESSBUY_NOTIFY = "ACTION_LESSBUY_NOTIFY";//审核不通过，服药不足提醒
    public static final String ACTION_DRCHECKSUCCESS_NOTIFY = "ACTION_DRCHECKSUCCESS_NOTIFY";//医生审核通过
    /**
     * The name and value differ here: ACTION_GOTOPATIENTDETAIL holds
     * ACTION_GeneDetection_ORDER_APP, in mixed case, and it must match exactly, case included.
     */
    public static final String ACTION_GOTOPATIENTDETAIL = "ACTION_GeneDetection_ORDER_APP";//前往随访详情
    /**
     * Keeps the HX_ prefix only on the field name, like the group above.
     */
    public static final String HX_ACTION_PRE_ORDER_APP = "ACTION_PRE_ORDER_APP";//预购单开单通知
    public static final String HX_ACTION_PATIENT_JOIN = "ACTION_PATIENT_JOIN";              //患者加入群聊
}
