/*
 * Maps an order state code to display text by exact string match on "0" to "5". Null, empty or any
 * other value, such as "01" or " 1", gives the unknown-state text.
 */
package com.welvoza.malt.utils;

/**
 * 根据订单状态码转换成文字
 */
public class OrderStateUtils {
    /**
     * 得到订单状态显示文字
     * @param stateCode
     * @return
     */
    public static String getStateString(String stateCode){
        String stateString = "";

        if(stateCode==null||stateCode.equals("")){
            return "未知状态";
        }
        if (stateCode.equals("0")) {
            stateString = "待审核";
        } else if (stateCode.equals("1")) {
            stateString = "等待抢单";
        } else if (stateCode.equals("2")) {
            stateString = "抢单成功";
        } else if (stateCode.equals("3")) {
            stateString = "派送中";
        } else if (stateCode.equals("4")) {
            stateString = "已完成，待评价";
        } else if (stateCode.equals("5")) {
            stateString = "完成";
        } else {
            stateString = "未知状态";
        }
        return stateString;
    }
}
