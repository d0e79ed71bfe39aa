/*
 * Formats a double with the pattern "0.0", giving at least one integer digit and exactly one
 * fractional digit with no grouping. For example, 1234.56 gives "1234.6"; both methods behave the
 * same.
 */
package com.welvoza.malt.utils;

import java.text.DecimalFormat;

/**
 * 数字工具类
 */
public class NumberUtils {
    /**
     * 返回保留一位小数的字符串
     */
    public static String get2DoubleNumber(double number){
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(number);
    }

    /**
     * 返回保留一位小数的字符串
     * @param number
     * @return
     */
    public static String get3DoubleNumber(double number){
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(number);
    }
}
