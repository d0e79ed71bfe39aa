/*
 * Masks the middle four digits of an 11-character phone number.
 */
package com.welvoza.malt.utils;

/**
 * 手机号工具类
 */
public class PhoneNumberUtils {
    /**
     * 隐藏手机号中间四位
     * @param number
     * @return
     */
    public static String getMaskPhoneNumber(String number) {
        // Any other length returns an empty string; number must be non-null because length() is
        // called first.
        if (number.length()!=11) {
            return "";
        }
        // Keeps characters 0-2 and 7-10, so "13812345678" becomes "138****5678".
        return number.substring(0,3)+"****"
                +number.substring(7, 11);
    }
}
