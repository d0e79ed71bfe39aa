package com.welvoza.malt.utils;

/**
 * 自定义确认信息对话框工具类
 */
public class ConfirmDialogUtil {
}
