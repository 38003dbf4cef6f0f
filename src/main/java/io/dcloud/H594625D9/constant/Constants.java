/*
 * Holds app-wide values: request codes, the currency sign, a title string and data paths.
 * PATH_DATA and PATH_CACHE are built when the class is initialized, from
 * BWApplication.getInstance(), so that instance must already exist by then.
 */
package io.dcloud.H594625D9.constant;

import io.dcloud.H594625D9.BWApplication;

import java.io.File;

public class Constants {

    public static String Exta_MyRoomType_Type="Exta_MyRoomType_Type";

    public static final int REQ_CAMERA=111;
    public static final int REQ_PHOTO=112;

    public static final char RMB = '¥';

    public static final String Prescription_Sheets_Tittle = "星河诊疗中心";

    public static final int SELECT_FROM_CAMERA = 991;
    public static final int SELECT_FROM_PHOTO = 992;

    public static final int MyRoomType_ChangYong=3;

    /**
     * 数据保存路径
     */
    public static final String PATH_DATA = BWApplication.getInstance().getCacheDir()
            .getAbsolutePath() + File.separator + "data";
    /**
     * 网络请求数据保存路径
     */
    public static final String PATH_CACHE = PATH_DATA + "/NetCache";
}
