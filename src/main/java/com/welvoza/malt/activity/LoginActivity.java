/*
 * Logs a user in with two chained posts. login sends the username and password; on error "0" it
 * passes the returned userid to getUserInfo. getUserInfo stores the parsed UserInfo in
 * MyApplication and calls writeLoginInfo, which saves the credentials, marks the login in shared
 * preferences and closes the screen. The two text links open the sign-up and forgot-password
 * screens.
 */
package com.welvoza.malt.activity;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.domain.UserInfo;
import com.welvoza.malt.domain.UserInfoSave;
import com.welvoza.malt.domain.UserLogin;
import com.welvoza.malt.utils.ActivityUtils;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.LoginCheckUtil;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.SerializeUtils;
import com.welvoza.malt.utils.ToastUtilByCustom;

public class LoginActivity extends BaseActivity {
	private TextView tv_login_go_sign;
	private TextView tv_login_go_forget_password;
	private EditText et_login_username;
	private EditText et_login_password;
	private Button bt_mine_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login, SHOW_LEFT);
		setActionBarTitle(getString(R.string.login_text));
		setActionbar_leftBackground(getResources().getDrawable(R.drawable.login_back_seletor));
		setActionBarBackground(this.getResources().getColor(R.color.black));
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
	}

	@Override
	protected void setListeners() {
		tv_login_go_sign.setOnClickListener(this);
		tv_login_go_forget_password.setOnClickListener(this);
		bt_mine_login.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		tv_login_go_sign = (TextView)findViewById(R.id.tv_login_go_sign);
		tv_login_go_forget_password = (TextView)findViewById(R.id.tv_login_go_forget_password);
		et_login_username = (EditText)findViewById(R.id.et_login_username);
		et_login_password = (EditText)findViewById(R.id.et_login_password);
		bt_mine_login = (Button)findViewById(R.id.bt_mine_login);
	}

	@Override
	protected void init() {
	}

	/**
	 * Reads the username and password fields again at write time. A serialization failure is only
	 * logged and does not stop the preference update. commit writes isLogin=true and the current
	 * time in milliseconds before finish closes the screen.
	 */
	public void writeLoginInfo(){
		try {
			SerializeUtils.SerializeObjectToSDCard(new UserInfoSave(et_login_username.getText().toString().trim(),et_login_password.getText().toString().trim()), PathConfig.UserInfoSave);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences.Editor editor = this.getSharedPreferences("login_config_for_psd.xml",Activity.MODE_PRIVATE).edit();
		editor.putBoolean("isLogin",true);
		editor.putLong("last_login_time",System.currentTimeMillis());
		editor.commit();
		this.finish();
	}

	/**
	 * userid is final so the anonymous callback can copy it onto the parsed UserInfo before
	 * storing it in MyApplication.
	 */
	private void getUserInfo(final String userid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://api.example/api.php?op=wl_xinxi", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any exception while parsing, setting the id, storing or writing ends in the
				// data-parse toast; the login is then not recorded and the screen stays open.
				try {
					UserInfo userInfo = GsonUtil.getObjectFromJson(responseInfo.result, UserInfo.class);
					userInfo.setUserid(userid);
					MyApplication.getinstance().setUserInfo(userInfo);
					writeLoginInfo();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtilByCustom.showMessage(LoginActivity.this,"数据解析异常..");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtilByCustom.showMessage(LoginActivity.this, "请检查网络..");
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_actionbar_left:
				this.finish();
				break;
			case R.id.bt_mine_login:
				// Both fields must be non-empty after trimming, so a password of only spaces
				// counts as empty.
				if(!et_login_username.getText().toString().trim().equals("")&&!et_login_password.getText().toString().trim().equals("")){
					login(et_login_username.getText().toString().trim(),et_login_password.getText().toString().trim());
				}else{
					ToastUtilByCustom.showMessage(this,"用户名或密码不能为空..");
				}
				break;
			case R.id.tv_login_go_sign:
				ActivityUtils.openActivity(this, SignActivity.class);
				break;
			case R.id.tv_login_go_forget_password:
				ActivityUtils.openActivity(this, ForgetPasswordActivity.class);
				break;
		}
	}

	/**
	 * Posts username, password and model "1"; only a parsed result with error "0" goes on to the
	 * user-info request.
	 */
	private void login(String username, String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("model", "1");

		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://api.example/api.php?op=login", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserLogin result = GsonUtil.getObjectFromJson(responseInfo.result, UserLogin.class);
				if (result != null) {
					if (result.getError().equals("0")) {
						// The success toast appears before the second request, so the screen
						// closes only once getUserInfo also succeeds.
						Toast.makeText(LoginActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
						getUserInfo(result.getUserid());
					} else {
						ToastUtilByCustom.showMessage(LoginActivity.this,result.getMsg());
					}
				}else{
					// A null parse result gets the same parse-error toast as in getUserInfo.
					ToastUtilByCustom.showMessage(LoginActivity.this,"数据解析异常..");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtilByCustom.showMessage(LoginActivity.this, "请检查网络..");
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On returning to this screen it closes itself whenever LoginCheckUtil.checkLogin reports
		// false.
		if(!LoginCheckUtil.checkLogin(this)){
			this.finish();
		}
	}
}
