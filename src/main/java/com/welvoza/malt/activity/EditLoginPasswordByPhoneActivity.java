/*
 * Changes the login password after the user proves control of the account's mobile number with an
 * SMS code. The send-code link asks SMSSDK to send a code to the stored mobile; the confirm button
 * checks that the two new passwords match and then submits the typed code. The EventHandler
 * registered in onCreate forwards each SDK result to the handler field. A successful submit calls
 * changeLoginPasswordByPhonePassword, and a successful send shows a toast. A successful password
 * update clears the login and opens LoginActivity; onDestroy unregisters the SDK handlers.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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
import com.welvoza.malt.utils.PhoneNumberUtils;
import com.welvoza.malt.utils.ToastUtilByCustom;

public class EditLoginPasswordByPhoneActivity extends BaseActivity {
	private TextView tv_login_password_send_code;
	private TextView tv_login_password_phone_number;
	private EditText et_login_password_1;
	private EditText et_login_password_2;
	private EditText et_login_password_code;
	private Button bt_login_password_ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_edit_login_by_phone_password, SHOW_LEFT);
		setActionBarTitle(R.string.change_login_password_text);
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
		// The SDK handler is registered once per activity instance here and removed in onDestroy.
		initSMSSDK();
	}
	
    private  void initSMSSDK() {
		EventHandler eh=new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				// The SDK event id, result code and payload are packed into arg1, arg2 and obj,
				// which handleMessage unpacks in the same order.
				Message msg=new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				// Sending through handler moves the work onto the thread whose Looper the handler
				// was bound to, so handleMessage can safely touch views.
				handler.sendMessage(msg);
			}
			
		};
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void setListeners() {
		tv_login_password_send_code.setOnClickListener(this);
		bt_login_password_ok.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		tv_login_password_send_code = (TextView) findViewById(R.id.tv_login_password_send_code);
		tv_login_password_phone_number = (TextView) findViewById(R.id.tv_login_password_phone_number);
		et_login_password_1 = (EditText) findViewById(R.id.et_login_password_1);
		et_login_password_2 = (EditText) findViewById(R.id.et_login_password_2);
		et_login_password_code = (EditText) findViewById(R.id.et_login_password_code);
		bt_login_password_ok = (Button) findViewById(R.id.bt_login_password_ok);
	}

	@Override
	protected void init() {
		// Only a masked form of the mobile is shown; sendCode and submitCode use the full number
		// from the user info.
		tv_login_password_phone_number.setText(PhoneNumberUtils.getMaskPhoneNumber(MyApplication.getUserInfo().getMobile()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_actionbar_left:// 返回按钮
				finish();
				break;
			case R.id.tv_login_password_send_code:// 点击发送验证码
				sendCode(MyApplication.getUserInfo().getMobile());
				break;
			case R.id.bt_login_password_ok:// 点击确认提交
				// A non-empty return means the two new passwords matched; only then is the code
				// submitted. The password itself is posted later, after the SDK confirms the code.
				// If both fields are empty, "" comes back and the mismatch toast is shown.
				if(!checkPassword(et_login_password_1.getText().toString().trim(), et_login_password_2.getText().toString().trim()).equals("")){
					submitCode(MyApplication.getUserInfo().getMobile(), et_login_password_code.getText().toString().trim());
				}else{
					ToastUtilByCustom.showMessage(EditLoginPasswordByPhoneActivity.this, "两次输入的密码不一致..");
				}

				break;
		}
	}

	/**
	 * 比较两次输入密码是否一致
	 * 
	 * @param password1
	 * @param password2
	 * @return
	 */
	private String checkPassword(String password1, String password2) {
		// Returns the shared value when both strings are equal and an empty string otherwise;
		// "abc"/"abc" gives "abc", and "abc"/"ab" gives "".
		if (!password1.equals(password2)) {
			return "";
		} else {
			return password1;
		}
	}
	
	/**
	 * 用手机号+验证码修改登录密码
	 * 
	 * @param Password
	 */
	private void changeLoginPasswordByPhonePassword(String Password) {
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		// This uses the same endpoint as the old-password screen; this "model" value sends no old
		// password, only the user id and the new password.
		params.addBodyParameter("model", "duanxin");
		params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());// 用户id
		params.addBodyParameter("password", Password);// 新密码

		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://my.service.example/api.php?op=yh_update_password", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyDialog.DismissProgessDialog();
				BaseResult result = null;
				try {
					result = GsonUtil.getObjectFromJson(responseInfo.result, BaseResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null parse result, like a failed request, only dismisses the dialog, with no
				// message to the user.
				if (null != result) {
					if (result.getError().equals("0")) {
						// 密码修改成功，重新登录
						MyApplication.getinstance().cleanLoginInfo();
						Toast.makeText(EditLoginPasswordByPhoneActivity.this, "修改登录密码成功,请重新登陆..", Toast.LENGTH_LONG).show();
						ActivityUtils.openActivity(EditLoginPasswordByPhoneActivity.this, LoginActivity.class);
						finish();
					} else {
						ToastUtilByCustom.showMessage(EditLoginPasswordByPhoneActivity.this, result.getMsg());
					}

				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				MyDialog.DismissProgessDialog();
			}
		});
	}
	
	/**
	 * 发送验证码
	 * @param phoneNumber
	 */
	private void sendCode(String phoneNumber){
		// The outcome arrives asynchronously through the registered EventHandler as a GET event,
		// not as a return value; submitCode passes the same region string and mobile.
		SMSSDK.getVerificationCode("86", phoneNumber);
	}
	
	/**
	 * 提交验证码
	 * @param code
	 */
	private void submitCode(String phoneNumber,String code){
		SMSSDK.submitVerificationCode("86", phoneNumber.trim(), code.trim());
	}
	
	/**
	 * The Handler is created as a field while the activity is constructed, so it uses that
	 * thread's Looper.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event=msg.arg1;
			int result=msg.arg2;
			Object data=msg.obj;
			// Any result other than RESULT_COMPLETE counts as failure: data is cast to Throwable
			// and the wrong-code toast is shown for both send and submit events.
			if(result==SMSSDK.RESULT_COMPLETE){//操作成功
				  if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){//验证成功
					  // The new password is read from the first field again at this point; it is
					  // not carried over from the check in onClick.
					  changeLoginPasswordByPhonePassword(et_login_password_1.getText().toString().trim());
                  }else if(event==SMSSDK.EVENT_GET_VERIFICATION_CODE){//发送成功
                		 //验证码已下发
                	  ToastUtilByCustom.showMessage(EditLoginPasswordByPhoneActivity.this, "验证码已发送");
                  }
                 
			}else{
				((Throwable)data).printStackTrace();
			    Toast.makeText(EditLoginPasswordByPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all SDK handlers stops further events from being forwarded to this finished
		// activity's handler.
		SMSSDK.unregisterAllEventHandler();
	}
	
}
