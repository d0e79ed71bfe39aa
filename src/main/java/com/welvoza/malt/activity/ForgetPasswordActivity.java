/*
 * Resets a forgotten password in two stages: SMSSDK checks a code sent to the phone, then the
 * server is asked to set the new password. The two buttons validate the mobile number (and, for
 * submit, the code length) before calling SMSSDK. Each SMSSDK result reaches the EventHandler
 * registered in init, which packs it into a Message for handler. handler acts only on success: a
 * sent code gives a toast, and a verified code leads to a check of both password fields and then
 * changePassword. A server error of "0" closes the screen.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.domain.BaseResult;
import com.welvoza.malt.utils.CheckStr;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.ToastUtilByCustom;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * findViews fills these fields, and setListeners and the click paths read them, so findViews
     * has to run before either.
     */
    private EditText et_for_get_mobile;
    private EditText et_for_get_code;
    private EditText et_for_get_password1;
    private EditText et_for_get_password2;
    private Button bt_for_get_submit;
    private Button bt_for_get_getCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_forget_password, SHOW_LEFT);
        setActionBarTitle(getString(R.string.found_password_text));
        setActionbar_leftBackground(getResources().getDrawable(R.drawable.login_back_seletor));
        setActionBarBackground(this.getResources().getColor(R.color.black));
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
    }

    @Override
    protected void setListeners() {
        bt_for_get_submit.setOnClickListener(this);
        bt_for_get_getCode.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        et_for_get_mobile = (EditText) findViewById(R.id.et_for_get_mobile);
        et_for_get_code = (EditText) findViewById(R.id.et_for_get_code);
        et_for_get_password1 = (EditText) findViewById(R.id.et_for_get_password1);
        et_for_get_password2 = (EditText) findViewById(R.id.et_for_get_password2);
        bt_for_get_submit = (Button) findViewById(R.id.bt_for_get_submit);
        bt_for_get_getCode = (Button) findViewById(R.id.bt_for_get_getCode);
    }

    @Override
    protected void init() {
        initSMSSDK();
    }

    /**
     * Registers one EventHandler that does no UI work itself: every SMSSDK callback is handed on
     * to handler, so view reads and toasts all happen in handleMessage.
     */
    private void initSMSSDK() {
        EventHandler eh = new EventHandler() {

            public void afterEvent(int event, int result, Object data) {
                // The event goes in arg1, the result in arg2 and the payload in obj; handleMessage
                // reads back these same slots, so the two sides must stay in step.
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
    protected void onDestroy() {
        super.onDestroy();
        // unregisterAllEventHandler drops every handler registered with SMSSDK, not just the one
        // made in initSMSSDK.
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_actionbar_left:
                this.finish();
                break;
            case R.id.bt_for_get_getCode:
                // The number is trimmed both for the check and for the send, so surrounding spaces
                // do not make it fail.
                if (CheckStr.isMobileNO(et_for_get_mobile.getText().toString().trim())) {
                    // "86" is passed to SMSSDK as the zone string along with the trimmed number.
                    SMSSDK.getVerificationCode("86", et_for_get_mobile.getText().toString().trim());
                } else {
                    ToastUtilByCustom.showMessage(ForgetPasswordActivity.this, "请输入正确的手机号码..");
                }
                break;
            case R.id.bt_for_get_submit:
                if (CheckStr.isMobileNO(et_for_get_mobile.getText().toString().trim())) {
                    // Only the trimmed length is checked: "1234" and "abcd" both pass, while "123"
                    // or "12345" gives the code toast.
                    if (et_for_get_code.getText().toString().trim().length() == 4) {
                        SMSSDK.submitVerificationCode("86", et_for_get_mobile.getText().toString().trim(), et_for_get_code.getText().toString().trim());
                    } else {
                        ToastUtilByCustom.showMessage(ForgetPasswordActivity.this, "请输入正确的验证码..");
                    }

                } else {
                    ToastUtilByCustom.showMessage(ForgetPasswordActivity.this, "请输入正确的手机号码..");
                }

                break;
        }
    }

    /**
     * Created when the activity is constructed, so a no-argument Handler binds to that thread's
     * Looper, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // Any result other than RESULT_COMPLETE, for either a get-code or a submit event, ends
            // in the same code-error toast.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // The password fields are read only once the code is confirmed, so edits made
                    // after tapping submit still count.
                    String password = checkPassword(et_for_get_password1.getText().toString().trim(), et_for_get_password2.getText().toString().trim());
                    if (password.equals("")) {
                        ToastUtilByCustom.showMessage(ForgetPasswordActivity.this, "请检查两次输入的密码..");
                    } else {
                        changePassword(password);
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    ToastUtilByCustom.showMessage(ForgetPasswordActivity.this, "验证码已发送");
                }
            } else {
                ((Throwable) data).printStackTrace();
                ToastUtilByCustom.showMessage(ForgetPasswordActivity.this, "验证码错误");
            }
        }
    };

    /**
     * Returns the empty string to mean rejection, and the matching password otherwise:
     * ("abc","abc") gives "abc", ("abc","abd") gives "", and ("","x") gives "". The caller trims
     * both values first.
     */
    private String checkPassword(String password1, String password2) {
        if (password1.equals("") || password2.equals("")) {
            password1 = "";
        } else {
            if (!password1.equals(password2)) {
                password1 = "";
            }
        }
        return password1;
    }

    /**
     * Shows a progress dialog and posts model "1", the mobile number (read again from its field)
     * and the new password to the forget_password endpoint.
     */
    private void changePassword(String password) {
        MyDialog.ShowProgessDialog(ForgetPasswordActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("model", "1");
        params.addBodyParameter("mobile", et_for_get_mobile.getText().toString().trim());
        params.addBodyParameter("newpassword", password);

        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://api.example/api.php?op=forget_password", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so it closes even if the JSON cannot be
                // read.
                MyDialog.DismissProgessDialog();
                BaseResult result = null;
                try {
                    result = GsonUtil.getObjectFromJson(responseInfo.result, BaseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If parsing threw or returned null, nothing is shown and the screen stays open.
                if (result != null) {
                    // An error of "0" means success: the server message is shown with a prompt to
                    // log in, and finish returns to the previous screen.
                    if (result.getError().equals("0")) {
                        Toast.makeText(ForgetPasswordActivity.this, result.getMsg() + "请登录..", Toast.LENGTH_LONG).show();
                        ForgetPasswordActivity.this.finish();
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only closes the dialog.
                MyDialog.DismissProgessDialog();
            }
        });
    }
}
