/*
 * Reply fields shared by every result type that extends this class. Callers compare error with "0"
 * to detect success.
 */
package com.welvoza.malt.domain;

/**
 * 服务器返回的基本结果，error为"0"表示成功
 */
public class BaseResult {
    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
