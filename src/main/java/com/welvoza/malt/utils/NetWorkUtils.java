/*
 * Reports the active network as display text: the mobile label for TYPE_MOBILE, "WIFI" for any
 * other connected type, and a no-network message when there is no active network.
 */
package com.welvoza.malt.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络类型工具类
 */
public class NetWorkUtils {
	private Context context;

	public NetWorkUtils(Context context){
		this.context = context;
	}

	public String getNetWorkState(){


		ConnectivityManager connectMgr = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);

		@SuppressLint("MissingPermission") NetworkInfo info = connectMgr.getActiveNetworkInfo();

		if(info != null){
			if(info.getType() == ConnectivityManager.TYPE_MOBILE){
				return "2G/3G/4G";
			}else{
				return "WIFI";
			}
		}else{
			return "当前没有网络";
		}
	}
}
