/*
 * String action names for broadcasts that ask screens to refresh lists such as articles,
 * schedules, prescriptions, patients, points and bank cards, plus one for a conflict over the
 * selected patient. Each value equals its constant's name.
 */
package io.dcloud.H594625D9;

public class BroadcastType {
    public static final String BROADCAST_REFRESH_ARTICLE = "BROADCAST_REFRESH_ARTICLE";
    /**
     * 排班 的刷新
     */
    public static final String BROADCAST_REFRESH_SCHEDULE = "BROADCAST_REFRESH_SCHEDULE";
    /**
     * 处方列表数据 刷新
     */
    public static final String BROADCAST_REFRESH_DRUG = "BROADCAST_REFRESH_DRUG";
    /**
     * 处方签名记录
     */
    public static final String BROADCAST_REFRESH_RECORD = "BROADCAST_REFRESH_RECORD";
    /**
     * 我的患者 刷新
     **/
    public static final String BROADCAST_REFRESH_MINEPATIENT = "BROADCAST_REFRESH_MINEPATIENT";
    /**
     * 我的积分的 刷新
     */
    public static final String BROADCAST_REFRESH_MINESCORE = "BROADCAST_REFRESH_MINESCORE";

    public static final String BROADCAST_REFRESH_BANKLIST = "BROADCAST_REFRESH_BANKLIST";

    /**
     * 冲突涉及到 选中病人的不一致
     */
    public static final String BROADCAST_CONFICT = "BROADCAST_CONFICT";


}
