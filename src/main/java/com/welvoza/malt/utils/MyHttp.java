/*
 * Lazily creates one shared HttpUtils, configured on the first call with a 5000 ms timeout and a
 * cache expiry of 0, and returns that same instance on later calls.
 */
package com.welvoza.malt.utils;

import com.lidroid.xutils.HttpUtils;

public class MyHttp {

    private static HttpUtils httpUtils;

    private MyHttp(){

    }

    public static HttpUtils getInstance(){
        if(httpUtils == null){
            httpUtils = new HttpUtils();
            httpUtils.configTimeout(5000);//设置超时时间

            httpUtils.configDefaultHttpCacheExpiry(0);//设置缓存时间
        }
        return httpUtils;
    }
}
