/*
 * Edits the user's nickname, starting from the "nick" intent extra, which init puts into the field
 * and keeps as the baseline. Leaving by the action bar button or the back key compares the trimmed
 * field with that baseline. An unchanged value finishes, a changed non-empty value asks through a
 * yes/no sheet, and a cleared field finishes. The OK button skips the sheet and posts a changed
 * non-empty nickname at once. A successful post updates the cached user info and closes the
 * screen.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.domain.BaseResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.ToastUtilByCustom;
import com.welvoza.malt.widget.ActionSheetDialog;

public class EditNickActivity extends BaseActivity {

	private EditText et_edit_nick;
	private Button bt_edit_nick_ok;
	/**
	 * This is the baseline for spotting edits; it is set once in init and not changed after a
	 * save.
	 */
	private String nick = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_edit_nickname, SHOW_LEFT);
		setActionBarTitle(R.string.nick_text);
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);

	}

	@Override
	protected void setListeners() {
		bt_edit_nick_ok.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		et_edit_nick = (EditText) findViewById(R.id.et_edit_nick);
		bt_edit_nick_ok = (Button) findViewById(R.id.bt_edit_nick_ok);
	}

	@Override
	protected void init() {
		nick = getIntent().getStringExtra("nick");
		et_edit_nick.setText(nick);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_actionbar_left:
				if (nick.equals(et_edit_nick.getText().toString().trim())) {
					finish();
				} else {
					if (!et_edit_nick.getText().toString().trim().equals("")) {
						showDialog();
					} else {
						finish();
					}

				}
				break;
			case R.id.bt_edit_nick_ok:
				// Unlike EditNameActivity, OK saves without a confirmation sheet; an empty field
				// leaves the screen open with no message.
				if (nick.equals(et_edit_nick.getText().toString().trim())) {
					finish();
				} else {
					if (!et_edit_nick.getText().toString().trim().equals("")) {
						changeNickName(et_edit_nick.getText().toString().trim());
					}

				}
				break;

			default:
				break;
		}

	}

	public void showDialog() {
		// "Yes" saves the current trimmed text and "no" discards the edit by finishing; touching
		// outside does not dismiss the sheet.
		new ActionSheetDialog(EditNickActivity.this).builder().setTitle("您更改了昵称，是否保存？").setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				changeNickName(et_edit_nick.getText().toString().trim());
			}
		}).addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				finish();
			}
		}).show();
	}

	private void changeNickName(String nickname) {
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
		params.addBodyParameter("nickname", nickname);

		// Only the user id and nickname are sent; success is an error string of "0", and any other
		// code shows the server's msg and keeps the screen open for another try.
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://my.service.example/api.php?op=wl_update_nickname", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResult result = null;
				try {
					result = GsonUtil.getObjectFromJson(responseInfo.result, BaseResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != result) {
					if (result.getError().equals("0")) {
						Toast.makeText(EditNickActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
						// nickname is the method parameter, so the cache takes the submitted value
						// while the nick field keeps the original.
						MyApplication.getUserInfo().setNickname(nickname);
						MyDialog.DismissProgessDialog();
						EditNickActivity.this.finish();
					} else {
						ToastUtilByCustom.showMessage(EditNickActivity.this, result.getMsg());
					}

				} else {
					ToastUtilByCustom.showMessage(EditNickActivity.this, "数据解析异常..");
				}
				// The dialog is dismissed after every response, parsed or not, so on success the
				// earlier dismiss is repeated here.
				MyDialog.DismissProgessDialog();

			}

			@Override
			public void onFailure(HttpException e, String s) {
				MyDialog.DismissProgessDialog();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key returns false in every branch, so it is never reported as consumed.
			if (nick.equals(et_edit_nick.getText().toString().trim())) {
				finish();
				return false;
			} else {
				if (!et_edit_nick.getText().toString().trim().equals("")) {
					showDialog();
				} else {
					finish();
				}

			}
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}
}
