package com.welvoza.malt.config;

import android.os.Environment;

/**
 * 文件路径配置
 */
public class PathConfig {
    /**
     * 应用在sd卡上的目录
     */
    private static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/malt/";

    /**
     * 保存登陆信息(UserInfoSave)的文件：在应用私有的目录里，别的应用读不到；MyApplication启动时设定
     */
    public static String UserInfoSave;

    /**
     * 头像head.png所在的目录
     */
    public static final String HeadImagePath = APP_PATH + "head/";
}
