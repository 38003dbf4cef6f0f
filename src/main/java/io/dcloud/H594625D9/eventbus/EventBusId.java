package io.dcloud.H594625D9.eventbus;

/**
 * Ids for BusEvent.id. Receivers switch on the id, so each value must stay unique. The values run
 * 1 to 33 with no gaps, so a new id takes the next free number.
 */
public class EventBusId {
    public final static int ReFresh_Emmessage_Status = 1;// 更改消息状态
    public final static int HX_PUSH_NOTIFY = 2; // 环信推送
    public final static int Jude_Net =3;// 判断网络
    public final static int Set_Data_Refesh =4;// 设置刷新列表State
    public final static int  DEL_RECIPE_ID= 5;// 根据处方单ID移除新开处方
    public final static int  BACKGROUND_ACTION= 6;// 设置Heatbeats
    public final static int  Go_Show_Viedo= 7;// 前往查看视频
    public final static int  Finish_Video= 8;// 结束视频
    public final static int  Set_Finish_Video= 9;// 设置结束视频
    public final static int  Set_Video_Headset_state= 10;// 设置耳机语音视频
    /**
     * event.data carries a Boolean. ContactsFragment casts it without a type check.
     */
    public final static int  MAIN_UNRED_CONNACT= 11; // 未读信息
    public final static int  ReFresh_Emmessage_Fee= 12; // 环信消息Fee发送成功
    public final static int  ReFresh_Article= 13; // 刷新文章列表
    public final static int  SHOW_INVALID_FOCUS= 14; // 监听弹出键盘事件
    public final static int  FISH_CHAT= 15; // 视频/语音中挂断，聊天断开
    public final static int  UPDATE_MSGCOUNT= 16; // 更新消息数量
    public final static int Finish_Schedule = 17;//结束预约

    public final static int Retry_RealVideoCall = 18;//重新发起视频呼叫

    public final static int ACTION_GOTOPATIENTDETAIL = 19;//cmd 跳转患者主页

    public final static int ACTION_PATIENT_COMPLETEDINFO_NOTIFY = 20;//cmd 补充完善就诊人个人信息刷新

    public final static int ACTION_LESSBUY_NOTIFY = 21;//通知套餐购买剩余次数不足，请联系医生购买套餐

    public final static int HX_ACTION_PRE_ORDER_APP = 22;//cmd 线上诊所就诊人新预约就诊推送

    public final static int HX_ACTION_NO_REPLY_FOR_LONG_TIME = 23;//cmd 医生长时间未回复,提醒患者

    public final static int HX_ACTION_SERVICE_TIME_NOTIFY = 24;//cmd 医生新增排班

    public final static int ACTION_CHANGE_SELFHOMEUI = 25;//cmd 调整首页ui

    public final static int ACTION_REFRESH_CONSULTFRAGLIST = 26;//cmd 刷新线上诊所列表

    public final static int ACTION_REFRESH_WESTDRUG = 27;//cmd 刷新普通西药列表

    public final static int ACTION_REFRESH_COMMONDRUG = 28;//cmd 刷新常用药列表

    public final static int UPDATE_CONSULT_UNREAD = 29;//cmd 更新线问诊徽章

    public final static int ACTION_MEDICALCHECK_PLAN_NOTIFY = 30;//医检预约结果通知

    public final static int MSG_TMP_REFRESH = 31;//文件上传成功，刷新列表

    public final static int MSG_NET_RESUME = 32;//网络恢复

    public final static int MSG_NET_DISABLE = 33;//网络丢失
}
