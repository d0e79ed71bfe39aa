package com.welvoza.malt.utils;

/**
 * 字符串校验工具类
 */
public class CheckStr {
    /**
     * 是否是手机号码：11位，1开头，第二位是3-9
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("1[3-9]\\d{9}");
    }
}
