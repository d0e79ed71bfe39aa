/*
 * Registers a user by phone number, with a text-message code checked through SMSSDK before any
 * account is created. The "get code" button asks SMSSDK to send a code. SMSSDK results come back
 * through an EventHandler and are passed to the main-thread handler. A successful code submission
 * leads to the password check, then a POST to the register API, then a user-info fetch. That fetch
 * stores the user on MyApplication, saves the credentials and login flags, and closes the screen.
 */
package com.welvoza.malt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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
import com.welvoza.malt.utils.CheckStr;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.SerializeUtils;
import com.welvoza.malt.utils.ToastUtilByCustom;

public class SignActivity extends BaseActivity {

	private TextView tv_sign_go_login;
	private TextView tv_sign_xieyi;
	private Button bt_sign_get_code;
	private Button bt_sign_sign;
	private EditText et_sign_phone_number;
	private EditText et_sign_phone_code;
	private EditText et_sign_password_1;
	private EditText et_sign_password_2;
	private CheckBox cb_sign_xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_sign,SHOW_LEFT);
		setActionBarTitle(getString(R.string.sign_text));
		setActionbar_leftBackground(getResources().getDrawable(R.drawable.login_back_seletor));
		setActionBarBackground(getResources().getColor(R.color.black));
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
		initSMSSDK();
	}
	
	/**
	 * Registered in onCreate and removed in onDestroy, so this screen only gets SMSSDK callbacks
	 * while it exists.
	 */
	private void initSMSSDK(){
		EventHandler eh = new EventHandler() {
			// The callback is not assumed to run on the UI thread, so the event type, result code
			// and payload are packed into a Message and handled by the handler field.
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	}
	
	@Override
	protected void setListeners() {
		tv_sign_go_login.setOnClickListener(this);
		bt_sign_get_code.setOnClickListener(this);
		bt_sign_sign.setOnClickListener(this);
		tv_sign_xieyi.setOnClickListener(this);
	}
	@Override
	protected void findViews() {
		tv_sign_go_login=(TextView) findViewById(R.id.tv_sign_go_login);
		tv_sign_xieyi=(TextView) findViewById(R.id.tv_sign_xieyi);
		bt_sign_get_code=(Button) findViewById(R.id.bt_sign_get_code);
		bt_sign_sign=(Button) findViewById(R.id.bt_sign_sign);
		et_sign_phone_number=(EditText) findViewById(R.id.et_sign_phone_number);
		et_sign_phone_code=(EditText) findViewById(R.id.et_sign_phone_code);
		et_sign_password_1=(EditText) findViewById(R.id.et_sign_password_1);
		et_sign_password_2=(EditText) findViewById(R.id.et_sign_password_2);
		cb_sign_xieyi=(CheckBox)findViewById(R.id.cb_sign_xieyi);
	}
	
	//发送手机验证码
	public void setSignCode(String phoneNumber){
		// Numbers that CheckStr rejects never reach SMSSDK; the user gets a format-error toast
		// instead.
		if(CheckStr.isMobileNO(phoneNumber)){
			SMSSDK.getVerificationCode("86",phoneNumber);
		}else{
			ToastUtilByCustom.showMessage(this, "您的手机号码格式错误...");
		}
	}
	
	
	//验证手机号码
	Handler handler  = new Handler(){
		// The handler is created when the activity is built, on the main thread, so its messages
		// run where views and toasts can be used. A result other than RESULT_COMPLETE treats the
		// payload as a Throwable and shows the code-error toast.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 验证码提交成功
					ToastUtilByCustom.showMessage(SignActivity.this, "验证码提交成功");
					// Passwords are checked only after the code is verified, so a wrong code never
					// reaches registration. An empty result covers both blank and mismatched
					// input, and both show the mismatch toast.
					String password = checkPassword(et_sign_password_1.getText().toString().trim(), et_sign_password_2.getText().toString().trim());
					if(!password.equals("")){
						sign(et_sign_phone_number.getText().toString().trim(), password);
					}else{
						ToastUtilByCustom.showMessage(SignActivity.this, "两次输入的密码不一致");
					}
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
					ToastUtilByCustom.showMessage(SignActivity.this, "验证码已发送");
				}
			} else {
				((Throwable) data).printStackTrace();
				ToastUtilByCustom.showMessage(SignActivity.this, "验证码错误");
			}
		}
	};
	
	@Override
	protected void init() {
	}

    /**
     * Returns password1 only when both fields are non-empty and equal; otherwise returns "". For
     * example ("abc","abc") gives "abc", while ("abc","abd") and ("","") give "".
     */
    public String checkPassword(String password1,String password2){
    	if(password1.equals("")||password2.equals("")){
			password1="";
		}else{
			if(!password1.equals(password2)){
				password1="";
			}
		}
		return password1;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_actionbar_left:
			finish();
			break;
		case R.id.bt_sign_get_code:
			setSignCode(et_sign_phone_number.getText().toString().trim());
			break;
		case R.id.bt_sign_sign:
			// The checks run in order: agreement box ticked, code field not empty, then trimmed
			// code exactly four characters. Only then is the code submitted, and the result
			// arrives in the handler.
			if(cb_sign_xieyi.isChecked()){
			if(!et_sign_phone_code.getText().toString().equals("")){
				// An all-space code passes the empty check above but trims to length 0, so it
				// fails here.
				if(et_sign_phone_code.getText().toString().trim().length()==4){
					SMSSDK.submitVerificationCode("86", et_sign_phone_number.getText().toString().trim(), et_sign_phone_code.getText().toString().trim());
				}else{
					ToastUtilByCustom.showMessage(this, "请输入四位数的验证码..");
				}
			}else{
				ToastUtilByCustom.showMessage(this, "请输入验证码..");
			}
			}else{
				ToastUtilByCustom.showMessage(this, "请勾选协议后再注册..");
			}
			break;
		case R.id.tv_sign_xieyi:
			ActivityUtils.openActivity(this, SignXieYiActivity.class);
			break;
		case R.id.tv_sign_go_login:
			ActivityUtils.openActivity(this, LoginActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	public void writeLoginInfo(){
		try {
			// Re-reads the phone and first password fields, which equal the checked values at this
			// point. A serialization failure is only printed; the preference flags are still
			// written and the screen still closes.
			SerializeUtils.SerializeObjectToSDCard(new UserInfoSave(et_sign_phone_number.getText().toString().trim(),et_sign_password_1.getText().toString().trim()), PathConfig.UserInfoSave);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Marks the user as logged in and records the current time in milliseconds. commit writes
		// synchronously before finish.
		SharedPreferences sharedPreferences = getSharedPreferences("login_config_for_psd.xml", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isLogin", true);
		editor.putLong("last_login_time", System.currentTimeMillis());
		editor.commit();
		finish();
		
	}
	
	public void sign(String username,String password){
		// The progress dialog is dismissed at the end of onSuccess, after every branch, and in
		// onFailure. Registration sends the mobile, the password and a fixed model value of "1".
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("model", "1");
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST,"http://app-server.example/api.php?op=register",params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw response text is shown first. The parsed message follows in the branches
				// below.
				ToastUtilByCustom.showMessage(SignActivity.this, responseInfo.result);
				UserLogin result = GsonUtil.getObjectFromJson(responseInfo.result, UserLogin.class);
				if (result != null) {
					// An error value of "0" means success; only then is the returned userid used
					// to load the profile.
					if (result.getError().equals("0")) {
						ToastUtilByCustom.showMessage(SignActivity.this, result.getMsg());
						getUserInfo(result.getUserid());
					} else {
						ToastUtilByCustom.showMessage(SignActivity.this, result.getMsg());
					}
				} else {
					ToastUtilByCustom.showMessage(SignActivity.this, "数据解析异常");
				}
				MyDialog.DismissProgessDialog();
			}
			@Override
			public void onFailure(HttpException error, String message) {
				MyDialog.DismissProgessDialog();
			}
		});
	
	}
	
	private void getUserInfo(final String userid){
		RequestParams params=new RequestParams();
		params.addBodyParameter("userid", userid);
		// The whole success path sits in try/catch. If parsing yields null, setUserid throws and
		// the parse-error toast is shown instead of storing a user.
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app-server.example/api.php?op=wl_xinxi",params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					UserInfo userInfo = GsonUtil.getObjectFromJson(responseInfo.result, UserInfo.class);
					// The userid comes from the register response, not from this one.
					userInfo.setUserid(userid);
					MyApplication.getinstance().setUserInfo(userInfo);
					writeLoginInfo();
				}catch (Exception e){
					ToastUtilByCustom.showMessage(SignActivity.this, "数据解析异常..");
				}
			}
			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtilByCustom.showMessage(SignActivity.this, "请检查网络..");
			}
		});
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the EventHandler registered in initSMSSDK, so SMSSDK no longer posts to this
		// handler.
		SMSSDK.unregisterAllEventHandler();

	}
}
