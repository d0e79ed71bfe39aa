/*
 * Keeps the signed-in user's profile in a static field for the whole process and restores a saved
 * login at startup. onCreate initializes JPush, points PathConfig.UserInfoSave at a file in
 * internal storage, and deserializes saved credentials from it. If that succeeds, it posts the
 * credentials to the login API, and a successful login starts a second request whose parsed
 * UserInfo becomes the global user. If reading the saved file throws, the stored credentials,
 * cached head image and login preferences are deleted instead. It also decides whether images
 * should load, based on an economy-mode preference and the network type.
 */
package com.welvoza.malt.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.domain.UserInfo;
import com.welvoza.malt.domain.UserInfoSave;
import com.welvoza.malt.domain.UserLogin;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.NetWorkUtils;
import com.welvoza.malt.utils.SerializeUtils;

import java.io.File;

/**
 * 主Application
 */
public class MyApplication extends Application {
    /**
     * Null until the profile request succeeds, and reset to null by cleanLoginState; read
     * everywhere through the static getter.
     */
    private static UserInfo userInfo = null;
    private static MyApplication myApplication = null;

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this); // 初始化 JPush

        // 加载用户的登陆信息
        PathConfig.UserInfoSave = new File(getFilesDir(), "userinfo.dat").getPath();
        try {
            UserInfoSave userInfoSave = (UserInfoSave) SerializeUtils
                    .getSerializeObjectFromSDCard(PathConfig.UserInfoSave,
                            UserInfoSave.class);

            Login(userInfoSave);

        } catch (Exception e) {
            // Any exception while reading the file or starting the login discards all saved login
            // state.
            e.printStackTrace();
            cleanLoginState();
        }

        myApplication = this;
    }

    /**
     * 清理用户登陆信息
     */
    private void cleanLoginState() {
        // Deletes the serialized credentials, the local head.png that the profile adapter prefers
        // over the server thumbnail, and the login preferences. A failure to clear the preferences
        // is logged and ignored.
        userInfo = null;
        File file = new File(PathConfig.UserInfoSave);
        if (file.exists()) {
            file.delete();
        }

        File img = new File(PathConfig.HeadImagePath, "head.png");
        if (img.exists()) {
            img.delete();
        }

        // 清除登陆信息
        try {
            getSharedPreferences("login_config_for_psd.xml", MODE_PRIVATE)
                    .edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "login log file not clean!!!!");
        }
    }

    /**
     * 退出登陆时，清理用户登陆信息
     */
    public void cleanLoginInfo() {
        cleanLoginState();
    }

    /**
     * 用保存的账号自动登陆
     */
    private void Login(UserInfoSave userInfoSave) {
        // A null saved object sends no request, leaving userInfo null. Otherwise the request
        // carries the saved username and password and a fixed model value of "1".
        if (userInfoSave != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("username", userInfoSave.getUsername());
            params.addBodyParameter("password", userInfoSave.getPassword());
            params.addBodyParameter("model", "1");
            MyHttp.getInstance()
                    .send(HttpRequest.HttpMethod.POST, "http://shop.example/api.php?op=login",
                            params, new RequestCallBack<String>() {

                                // Network failures are ignored, so userInfo simply stays null.
                                @Override
                                public void onFailure(HttpException error,
                                        String msg) {
                                }

                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> responseInfo) {
                                    // result stays null if parsing throws, and the check below
                                    // treats that like a rejected login; only an error code of "0"
                                    // goes on to fetch the profile.
                                    UserLogin result = null;
                                    try {
                                        result = GsonUtil.getObjectFromJson(
                                                responseInfo.result,
                                                UserLogin.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    // 登陆成功
                                    if (result != null
                                            && result.getError().equals("0")) {
                                        Log.e("TAG",
                                                "Application is login success!");
                                        getUserInfo(result.getUserid());
                                    }
                                }
                            });
        }
    }

    /**
     * Posts the user id to the info endpoint and publishes the parsed UserInfo as the global user,
     * after setting on it the id taken from the login response. Parse failures are only printed
     * and leave the previous value in place.
     */
    private void getUserInfo(final String userid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);

        MyHttp.getInstance()
                .send(HttpRequest.HttpMethod.POST, "http://shop.example/api.php?op=wl_xinxi",
                        params, new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                try {
                                    UserInfo userInfo = GsonUtil
                                            .getObjectFromJson(
                                                    responseInfo.result,
                                                    UserInfo.class);
                                    userInfo.setUserid(userid);
                                    setUserInfo(userInfo);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * 获取全局 userInfo
     */
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns the object recorded at the end of onCreate. If called before that, it constructs one
     * with new and keeps it.
     */
    public static MyApplication getinstance() {
        if (myApplication == null) {
            myApplication = new MyApplication();
        }
        return myApplication;
    }

    /**
     * 设置全局 userInfo
     */
    public void setUserInfo(UserInfo userInfo) {
        MyApplication.userInfo = userInfo;
    }

    /**
     * 获取是否加载图片判断
     */
    public Boolean getLoadImageState(Context context) {
        // Images load unless economy mode is on and the network reports "2G/3G/4G". Example: with
        // economyflowmode true, b starts false; on mobile data it stays false, and on any other
        // state string it becomes true.
        Boolean b = !getSharedPreferences("stgcfg_for_psd.xml", MODE_PRIVATE)
                .getBoolean("economyflowmode", false);
        if (b == false) {
            if (getNetWorkState(context).equals("2G/3G/4G")) {
                b = false;
            } else {
                b = true;
            }
        }
        return b;
    }

    /**
     * 获取网络状态
     */
    public static String getNetWorkState(Context context) {
        // Builds a new NetWorkUtils on each call and returns its state string, which
        // getLoadImageState compares with "2G/3G/4G".
        NetWorkUtils netWorkUtils = new NetWorkUtils(context);
        return netWorkUtils.getNetWorkState();
    }

}
