/*
 * Inflates a caller-chosen layout, fills its title and message text views, and shows it as the
 * content of an AlertDialog whose OK button dismisses it. Each of the three views is looked up by
 * a fixed id and may be absent, so a layout can leave out any of them.
 */
package com.welvoza.malt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvoza.malt.R;

public class DialogUtils {

	/**
	 * 显示点击项
	 * @param context
	 * @param layId
	 * @param messageStr
	 * @param titleStr
	 */
	public static void showMessageDialog(Context context, int layId, String messageStr, String titleStr) {
		// 获取显示对话框视图
		final View view = LayoutInflater.from(context).inflate(layId, null);
		//根据id在view中找到相应控件
		TextView title = (TextView) view.findViewById(R.id.tv_dialog_message_title);
		Button bt_dialog_message_ok = (Button) view.findViewById(R.id.bt_dialog_message_ok);
		//显示消息的textview
		TextView message = (TextView) view.findViewById(R.id.tv_dialog_message_msg);
		//为控件设置文字
		if (title != null) {
			title.setText(titleStr);
		}
		if (message != null) {
			message.setText(messageStr);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// show() both builds and displays the dialog; the returned instance is final so the button
		// listener can close it.
		final AlertDialog dialog = builder.setView(view).show();

		if(bt_dialog_message_ok != null){
			bt_dialog_message_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});		
		}
	}

}
