/*
 * Lets the user prove they own the current phone number before changing it. The screen shows the
 * stored mobile number masked, asks SMSSDK to text a code to that same number, and submits the
 * code the user types for it. SMSSDK results come back through the registered EventHandler, are
 * packed into a Message and are handled by the Handler on the activity's thread. A completed
 * submit closes this screen and opens EditPhoneNumberByPassword1Activity. The handler is
 * registered in onCreate and removed in onDestroy.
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

import com.welvoza.malt.R;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.utils.ActivityUtils;
import com.welvoza.malt.utils.CheckStr;
import com.welvoza.malt.utils.PhoneNumberUtils;
import com.welvoza.malt.utils.ToastUtilByCustom;

public class EditPhoneNumberActivity extends BaseActivity{
private TextView tv_go_edit_phone_number,tv_edit_phone_send_code;
private EditText tv_edit_phone_code;
private Button bt_edit_phone_number_next;
/**
 * Kept as a field so onDestroy can unregister exactly the handler registered in initSMSSDK.
 */
private EventHandler eh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_edit_phone_number, SHOW_LEFT);
		setActionBarTitle("更换手机号码");
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
		initSMSSDK();
	}
	private void initSMSSDK(){
		eh=new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				// The event, result code and payload travel in arg1, arg2 and obj, and
				// handleMessage unpacks them from those same fields.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;

				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh); //注册短信回调
	}
	/**
	 * Built with no Looper argument while the activity is constructed, so it is bound to the main
	 * thread and can show toasts and start activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if(result == SMSSDK.RESULT_COMPLETE){ //请求完成
				if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){//提交验证码成功
					// Finishing first takes this step off the back stack, so going back from the
					// next screen skips it.
					EditPhoneNumberActivity.this.finish();
					ActivityUtils.openActivity(EditPhoneNumberActivity.this, EditPhoneNumberByPassword1Activity.class);
					Toast.makeText(EditPhoneNumberActivity.this, "验证成功！", Toast.LENGTH_LONG).show();
				}else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){//获取验证码成功
					Toast.makeText(EditPhoneNumberActivity.this, "验证码已发送！", Toast.LENGTH_LONG).show();
				}
			}else{
				((Throwable) data).printStackTrace();
				// Any result other than RESULT_COMPLETE, for either the send or the submit event,
				// ends here with the same wrong-code toast.
				Toast.makeText(EditPhoneNumberActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
		};
	};
	@Override
	protected void onDestroy() {//销毁时注销短信回调
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eh);
	}
	/**获取验证码并给用户手机号发送验证码**/
	public void setCode(String phone){
		if(CheckStr.isMobileNO(phone)){
			SMSSDK.getVerificationCode("86", phone);
		}else {
			ToastUtilByCustom.showMessage(this, "您的手机号码格式错误...");
		}
	}
	@Override
	protected void setListeners() {
		tv_go_edit_phone_number.setOnClickListener(this);
		bt_edit_phone_number_next.setOnClickListener(this);
		tv_edit_phone_send_code.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		tv_go_edit_phone_number=(TextView) findViewById(R.id.tv_go_edit_phone_number);
		tv_edit_phone_send_code=(TextView) findViewById(R.id.tv_edit_phone_send_code);
		tv_edit_phone_code=(EditText) findViewById(R.id.tv_edit_phone_code);
		bt_edit_phone_number_next=(Button) findViewById(R.id.bt_edit_phone_number_next);
	}

	@Override
	protected void init() {
		tv_go_edit_phone_number.setText(PhoneNumberUtils.getMaskPhoneNumber(MyApplication.getUserInfo().getMobile()));
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_actionbar_left:
				finish();
				break;
			case R.id.tv_edit_phone_send_code:
				// The code is always requested for the logged-in user's stored number, never for
				// one the user types.
				String phone=MyApplication.getUserInfo().getMobile().trim();
				setCode(phone);
				break;
			case R.id.bt_edit_phone_number_next:
				// No length check is made here, unlike on the next screen. The SDK alone checks
				// the typed code against the stored number, and its answer arrives in handler.
				SMSSDK.submitVerificationCode("86", MyApplication.getUserInfo().getMobile().trim(),tv_edit_phone_code.getText().toString().trim());//提交验证码
				break;
			default:
				break;
			}
	}
}
