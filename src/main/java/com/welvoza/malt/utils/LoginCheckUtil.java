/*
 * Decides whether the user must log in again, from two values in the login_config_for_psd.xml
 * preferences and the user info held by MyApplication. Login is needed unless isLogin is true, a
 * nonzero last login time is stored, no more than 2078457856 ms have passed since then, and
 * getUserInfo returns non-null.
 */
package com.welvoza.malt.utils;

import android.content.Context;

import com.welvoza.malt.application.MyApplication;

/**
 * 登陆验证工具类
 */
public class LoginCheckUtil {
    /**
     *
     * @param context
     * @return true 表示需要登录 否则反之
     */
    public static Boolean checkLogin(Context context){
        Boolean isNeedToLogin;

        long lastLoginTime = context.getSharedPreferences("login_config_for_psd.xml", Context.MODE_PRIVATE).getLong("last_login_time",0);//从本地获取上一次的登录时间

        boolean isLogin = context.getSharedPreferences("login_config_for_psd.xml", Context.MODE_PRIVATE).getBoolean("isLogin",false);

        if(isLogin){//表示已登录
            // A login flag with no stored time (the default 0) counts as not logged in.
            if(lastLoginTime==0){
                isNeedToLogin = true;
            }else if((System.currentTimeMillis() - lastLoginTime) > 2078457856L){//登录已过期
                isNeedToLogin = true;
            }else{
                MyApplication.getinstance();
                if(MyApplication.getUserInfo() != null){//已登录
                    isNeedToLogin = false;
                }else{//已被迫登出
                    isNeedToLogin = true;
                }
            }
        }else{//表示未登录
            isNeedToLogin = true;
        }
        return isNeedToLogin;
    }



}
