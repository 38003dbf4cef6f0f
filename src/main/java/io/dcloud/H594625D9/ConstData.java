/*
 * App-wide constants: request codes, the API and share base URLs, an image selection limit, type
 * codes, list loading modes and prompt texts.
 */
package io.dcloud.H594625D9;

public class ConstData {


    public static final int REQ_PIC_WRITE = 186;
    //微信开放平台的  id
    public final static String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

    public static String GENERAL_URL = System.getProperty("app.api", "https://"+getAppHost() + "/api/");
    
    public static String Host_URL = System.getProperty("app.host", "https://"+getAppShareHost()+"");

    private static String getAppHost() {
       return "api.app.example";
    }

    private static String getAppShareHost() {
        return "share.app.example";
    }

    /**
     * 选择图片的数量上限
     */
    public static int MAX_IMAGE_NUM = 3;

    /**
     * 请求相机
     */
    public static final int REQ_CAMERA = 2022;

    /**
     * String and int forms of the same code, 99, for callers comparing either type.
     */
    public static String CODE_NOT_FOCUS = "99";
    public static int CODE_NOT_FOCUS_INT = 99;

    public static String TYPE_PZCF = "pzcf";
    public static String TYPE_ZLJL = "zljl";
    public static String TYPE_YYZZ = "yyzz";
    public static String TYPE_HJWZ = "hjwz";
    public static String TYPE_YSZZ = "yszz";

    /**
     * 加载类型 常规
     */
    public static final int REFRESH_TYPE_NORMAL = 0 ;

    /**
     * 加载类型  下拉刷新
     */
    public static final int REFRESH_TYPE_PULLREFRESH = 1 ;

    /**
     * 加载类型 加载更多
     */
    public static final int REFRESH_TYPE_LOADMORE = 2 ;

    public static final int REFRESH_TYPE_INDEXINFO = 3 ;
    /**
     * 签名未设置提示
     */
    public static String SIGN_TIPS = "您未设置电子签名\n请点击进行设置";
    public static String Au_Tip_Message = "开启我的线上工作室，体验更多功能。";



}
