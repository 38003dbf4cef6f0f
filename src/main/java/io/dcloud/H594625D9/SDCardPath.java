/*
 * Builds cache directory paths for images, APKs and PDFs in app-specific storage, creating each
 * directory if absent. The constants are computed when the class loads through
 * BWApplication.getInstance(), so the class must first be used after the application's onCreate.
 */
package io.dcloud.H594625D9;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SDCard存储路径
 */


public class SDCardPath {



    /**
     * 图片缓存路径
     */
    public static final String  IMAGE_PATH_CACHE = getFilePath(BWApplication.getInstance(), Environment.DIRECTORY_PICTURES)+"/imageTmp/";
    /**
     * apk 缓存路径
     */
    public static final String  APK_PATH_CACHE = getFilePath(BWApplication.getInstance(), Environment.DIRECTORY_DOWNLOADS)+"/apkTmp/";

    public static final String  PDF_PATH_CACHE = getFilePath(BWApplication.getInstance(), Environment.DIRECTORY_DOCUMENTS)+"/pdfTmp/";


    /**
     * Uses the external files directory for the given type when storage is mounted. Otherwise it
     * uses the internal files directory plus the type name, e.g. "Pictures" gives
     * <filesDir>/Pictures. The path is returned whether or not mkdirs succeeds.
     */
    public static String getFilePath(Context context,String flg) {

        String file = "";
        String hasSDcard = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(hasSDcard)) {
            file = context.getExternalFilesDir(flg).getAbsolutePath();
        } else {
            file = context.getFilesDir() + File.separator + flg;
        }
        // 判断文件夹是否存在
        File fileDir = new File(file);
        if (!fileDir.exists()) {
            fileDir.mkdirs();// 创建文件夹
        }
        return file;
    }

}
