/*
 * Builds an explicit Intent for the target class and starts it from the given context.
 */
package com.welvoza.malt.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

	/**
	 * 跳转到指定的activity
	 * @param from
	 * @param to
	 */
	public static void openActivity(Context from,Class to){
		Intent intent = new Intent(from, to);
		from.startActivity(intent);
	}

}
