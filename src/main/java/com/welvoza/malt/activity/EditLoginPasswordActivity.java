/*
 * Lets a signed-in user change the login password by giving the old password and the new one
 * twice. onClick reads and trims the three fields, and checkNewPassword turns a mismatched new
 * pair into an empty string. Only a non-empty old password plus a matching new password reach
 * changeLoginPasswordByOldPassword. That method posts the user id and both passwords, and on a
 * success code it clears the stored login, opens LoginActivity and finishes this screen. A
 * separate link opens EditLoginPasswordByPhoneActivity for the SMS-code route.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.domain.BaseResult;
import com.welvoza.malt.utils.ActivityUtils;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.ToastUtilByCustom;

public class EditLoginPasswordActivity extends BaseActivity {

	private EditText et_edit_password_old_password;
	private EditText et_edit_password_new_password1;
	private EditText et_edit_password_new_password2;
	private Button bt_edit_password_edit_password;
	private TextView tv_go_edit_login_password_by_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_edit_login_password, SHOW_LEFT);
		setActionBarTitle(R.string.change_login_password_text);
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
	}

	@Override
	protected void setListeners() {
		// Both views route to this activity's onClick, which dispatches on the view id.
		tv_go_edit_login_password_by_phone.setOnClickListener(this);
		bt_edit_password_edit_password.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		tv_go_edit_login_password_by_phone = (TextView) findViewById(R.id.tv_go_edit_login_password_by_phone);
		bt_edit_password_edit_password = (Button) findViewById(R.id.bt_edit_password_edit_password);
		et_edit_password_old_password = (EditText) findViewById(R.id.et_edit_password_old_password);
		et_edit_password_new_password1 = (EditText) findViewById(R.id.et_edit_password_new_password1);
		et_edit_password_new_password2 = (EditText) findViewById(R.id.et_edit_password_new_password2);
	}

	@Override
	protected void init() {

	}

	/**
	 * 用旧密码修改登录密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */
	private void changeLoginPasswordByOldPassword(String oldPassword, String newPassword) {
		// The progress dialog is shown here and dismissed first thing in both onSuccess and
		// onFailure, so each outcome closes it.
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		// The "model" value picks the old-password variant of the same endpoint that
		// EditLoginPasswordByPhoneActivity calls with a different model value.
		params.addBodyParameter("model", "mima");
		params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());//用户id
		params.addBodyParameter("password", newPassword);// 新密码
		params.addBodyParameter("jiupassword", oldPassword);// 旧密码

		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://my.service.example/api.php?op=yh_update_password", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyDialog.DismissProgessDialog();
				BaseResult result = null;
				// A parse exception is only printed; result stays null and falls through to the
				// generic parse-error message below.
				try {
					result = GsonUtil.getObjectFromJson(responseInfo.result, BaseResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != result) {
					// An error string of "0" means success; any other value shows the server's msg
					// text and keeps the screen open.
					if (result.getError().equals("0")) {
						// 密码修改成功，重新登录
						MyApplication.getinstance().cleanLoginInfo();
						Toast.makeText(EditLoginPasswordActivity.this, "修改登录密码成功,请重新登陆..", Toast.LENGTH_LONG).show();
						ActivityUtils.openActivity(EditLoginPasswordActivity.this, LoginActivity.class);
						finish();
					} else {
						ToastUtilByCustom.showMessage(EditLoginPasswordActivity.this, result.getMsg());
					}

				} else {
					ToastUtilByCustom.showMessage(EditLoginPasswordActivity.this, "数据解析异常..");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				MyDialog.DismissProgessDialog();
				ToastUtilByCustom.showMessage(EditLoginPasswordActivity.this, "请检查网络..");
			}
		});
	}

	/**
	 * 验证两次输入的密码是否一致，一致则返回新密码，否则返回空字符串
	 * 
	 * @param password1
	 * @param password2
	 * @return
	 */
	private String checkNewPassword(String password1, String password2) {
		// The catch turns any exception from the comparison, such as a null first argument, into
		// the same empty-string result as a mismatch.
		try {
			if (!password1.equals(password2)) {
				password1 = "";
			}
		} catch (Exception e) {
			password1 = "";
		}
		// Example: "abc" and "abd" give "", while "abc" and "abc" give "abc"; two empty inputs are
		// equal and also give "", which onClick reports as a mismatch.
		return password1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_actionbar_left:// 返回按钮
				finish();
				break;
			case R.id.bt_edit_password_edit_password:// 修改登陆密码
				// Inputs are trimmed, so an old password made only of spaces counts as empty.
				String oldPassword = et_edit_password_old_password.getText().toString().trim();
				String newPassword = checkNewPassword(et_edit_password_new_password1.getText().toString().trim(), et_edit_password_new_password2.getText().toString().trim());
				// The old-password check runs first, so when both checks would fail only the
				// missing-old-password message appears.
				if (oldPassword.equals("")) {
					ToastUtilByCustom.showMessage(this, "您忘了输入旧密码..");
				} else if (newPassword.equals("")) {
					ToastUtilByCustom.showMessage(this, "两次输入的密码不一致");

				} else {
					changeLoginPasswordByOldPassword(oldPassword, newPassword);
				}
				break;
			case R.id.tv_go_edit_login_password_by_phone:// 跳到手机验证界面修改密码
				// Opening the SMS-code screen does not finish this one.
				ActivityUtils.openActivity(this, EditLoginPasswordByPhoneActivity.class);
				break;
		}
	}
}
