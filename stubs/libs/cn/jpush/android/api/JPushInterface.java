// Plain stand-in for the push service's JPushInterface (not served by any registry; its SDK needs Jiguang's
// servers and native code): setDebugMode and init do nothing, so that MyApplication can start.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
