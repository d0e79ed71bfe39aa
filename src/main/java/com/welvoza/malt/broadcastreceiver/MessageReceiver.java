/*
 * Turns a broadcast whose action is MainActivity.MESSAGE_RECEIVED_ACTION into a custom toast. The
 * title and message extras are joined by a newline, and the extras string is added on a third line
 * only when it is neither null nor empty. Broadcasts with any other action are ignored.
 */
package com.welvoza.malt.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvoza.malt.MainActivity;
import com.welvoza.malt.utils.ToastUtilByCustom;

/**
 * 接收推送的自定义消息，显示给用户
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            String title = intent.getStringExtra(MainActivity.KEY_TITLE);
            String message = intent.getStringExtra(MainActivity.KEY_MESSAGE);
            String extras = intent.getStringExtra(MainActivity.KEY_EXTRAS);
            // A missing title or message appears as the text "null" through string concatenation.
            String showMsg = title + "\n" + message;
            if (extras != null && !extras.equals("")) {
                showMsg += "\n" + extras;
            }
            ToastUtilByCustom.showMessage(context, showMsg);
        }
    }
}
