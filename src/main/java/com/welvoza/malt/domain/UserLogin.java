/*
 * Login or registration reply: the shared error and msg fields plus the returned userid.
 */
package com.welvoza.malt.domain;

/**
 * 登陆、注册的结果
 */
public class UserLogin extends BaseResult {
    private String userid;

    public String getUserid() {
        return userid;
    }
}
