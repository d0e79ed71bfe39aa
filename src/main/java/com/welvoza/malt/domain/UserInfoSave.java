/*
 * Holds a username and password pair that can be written with Java serialization. Both values are
 * set in the constructor and exposed only through getters.
 */
package com.welvoza.malt.domain;

import java.io.Serializable;

/**
 * 保存在sd卡上的登陆账号，用于自动登陆
 */
public class UserInfoSave implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;

    public UserInfoSave(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
