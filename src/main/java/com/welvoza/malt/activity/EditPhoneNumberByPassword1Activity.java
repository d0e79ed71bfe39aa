/*
 * Second step of the phone change. The user types a new number and the SMS code sent to it, and
 * the number is saved on the server only after SMSSDK confirms that code. Clicks go through
 * onClick, and SDK events go through the EventHandler and then the Handler. A successful submit
 * event calls changePhoneNumber. When the server accepts the new number, the saved login is
 * cleared and the user is sent to LoginActivity to sign in again.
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
import com.welvoza.malt.utils.CheckStr;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.ToastUtilByCustom;

public class EditPhoneNumberByPassword1Activity extends BaseActivity{
private Button bt_edit_phone_number_by_password_ok;
private TextView tv_edit_phone_send_code;
private EditText et_edit_phone_number_code,et_edit_phone_number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_edit_phone_number_by_password1, SHOW_LEFT);
		setActionBarTitle("更换手机号码");
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
		initSMSSDK();
	}
	private void initSMSSDK(){
		// Held only in this local variable. onDestroy removes it by unregistering every SMSSDK
		// handler rather than this one.
		EventHandler eh=new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh); //注册短信回调
	}
	@Override
	protected void setListeners() {
		bt_edit_phone_number_by_password_ok.setOnClickListener(this);
		tv_edit_phone_send_code.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		bt_edit_phone_number_by_password_ok=(Button) findViewById(R.id.bt_edit_phone_number_by_password_ok);
		tv_edit_phone_send_code=(TextView) findViewById(R.id.tv_edit_phone_send_code);
		et_edit_phone_number_code=(EditText) findViewById(R.id.et_edit_phone_number_code);
		et_edit_phone_number=(EditText) findViewById(R.id.et_edit_phone_number);
	}

	@Override
	protected void init() {
		
	}
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_actionbar_left:
				finish();
				break;
			case R.id.tv_edit_phone_send_code://获取验证码
				// Both the code request and the submit read the number from the input field,
				// trimmed, so the code goes to whatever number is typed there.
				if(CheckStr.isMobileNO(et_edit_phone_number.getText().toString().trim())){
					SMSSDK.getVerificationCode("86", et_edit_phone_number.getText().toString().trim());
				} else {
					ToastUtilByCustom.showMessage(this, "您的手机号码格式错误...")	;
				}
				break;
			case R.id.bt_edit_phone_number_by_password_ok:
				if(CheckStr.isMobileNO(et_edit_phone_number.getText().toString().trim())){
					// The code must be exactly four characters after trimming. A number that fails
					// the format check falls through with no message.
					if(et_edit_phone_number_code.getText().toString().trim().length()==4){
						SMSSDK.submitVerificationCode("86", et_edit_phone_number.getText().toString().trim(),et_edit_phone_number_code.getText().toString().trim());//提交验证码
					}else {
						ToastUtilByCustom.showMessage(this, "请填写四位的验证码...")	;
					}
				}
				break;
			default:
				break;
			}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if(result == SMSSDK.RESULT_COMPLETE){ //请求完成
				if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){//提交验证码成功
					// Reached only for a completed submit event, so the server is asked to change
					// the number only after the SDK has accepted the code.
					changePhoneNumber();//这是提交手机号码
				}else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){//获取验证码成功
					Toast.makeText(EditPhoneNumberByPassword1Activity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				}
			}else{
				((Throwable) data).printStackTrace();
				// Failures of either the send or the submit request end here with the same
				// wrong-code toast.
				Toast.makeText(EditPhoneNumberByPassword1Activity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onDestroy() {//销毁时注销短信回调
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
	}

	private void changePhoneNumber(){
		// The progress dialog shown here is dismissed in both callbacks, including when the
		// response cannot be parsed.
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",MyApplication.getUserInfo().getUserid());
		// The new number is read from the field again at send time and trimmed, as in the SMS
		// calls.
		params.addBodyParameter("mobile",et_edit_phone_number.getText().toString().trim());
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST,"http://api.example/api.php?op=wl_update_mobile", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResult result = null;
						try {
							// A parse failure leaves result null, so the user sees no message and
							// only the dialog closes.
							result = GsonUtil.getObjectFromJson(responseInfo.result,BaseResult.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(result!=null){
							// An error field of "0" marks success. Any other value shows the
							// server's msg text and keeps the user on this screen.
							if(result.getError().equals("0")){
								// Clearing the saved login makes the user sign in again through
								// LoginActivity, which is opened below.
								MyApplication.getinstance().cleanLoginInfo();//清除登录信息
								Toast.makeText(EditPhoneNumberByPassword1Activity.this, "手机号码已经更改,请重新登陆..", Toast.LENGTH_LONG).show();
								finish();
								ActivityUtils.openActivity(EditPhoneNumberByPassword1Activity.this, LoginActivity.class);
							}else {
								ToastUtilByCustom.showMessage(EditPhoneNumberByPassword1Activity.this, result.getMsg());
							}
						}
						MyDialog.DismissProgessDialog();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						MyDialog.DismissProgessDialog();
					}
				});
	}
}
