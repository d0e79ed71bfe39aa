/*
 * Submits a withdrawal request to a payout account for the logged-in user. init shows the current
 * balance from MyApplication as a hint and pre-fills the last saved account. The submit button
 * checks the account and the amount before posting. On success the local balance is reduced by the
 * amount, the account is saved for next time and the screen closes.
 */
package com.welvoza.malt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.math.BigDecimal;

public class TiXianActivity extends BaseActivity {

	private EditText et_tixian_alipay_number;
	private EditText et_tixian_number;
	private Button bt_tixian_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_tixian, SHOW_LEFT);
		setActionBarTitle("申请提现");
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
	}

	@Override
	protected void setListeners() {
		bt_tixian_submit.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		et_tixian_alipay_number = (EditText) findViewById(R.id.et_tixian_alipay_number);
		et_tixian_number = (EditText) findViewById(R.id.et_tixian_number);
		bt_tixian_submit = (Button) findViewById(R.id.bt_tixian_submit);
	}

	@Override
	protected void init() {
		et_tixian_number.setHint("最多可提现" + MyApplication.getUserInfo().getYue() + "元");
		// Reads the account saved by a past successful withdrawal. An empty value leaves the field
		// blank.
		String content=getSharedPreferences("alipay_account_for_psd.xml", MODE_PRIVATE).getString("account", "");
		if(!"".equals(content)){
			et_tixian_alipay_number.setText(content);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_actionbar_left:
			finish();
			break;
		case R.id.bt_tixian_submit:
			//确认提现
			if(!et_tixian_alipay_number.getText().toString().trim().equals("")&&et_tixian_alipay_number.getText().toString().trim().length()>=5){
				if(et_tixian_number!=null&&!et_tixian_number.getText().toString().trim().equals("")){
					// The regex runs first, so parseFloat only sees strings like "12", "12.",
					// "12.5" or ".5". Negative or exponent forms fail the regex, so parseFloat
					// never gets text it cannot parse. "0" and "0.00" pass the regex but fail the
					// greater-than-zero test.
					if(!et_tixian_number.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")||Float.parseFloat(et_tixian_number.getText().toString().trim())<=0){
						ToastUtilByCustom.showMessage(this, "请输入大于0的数字..");
					}else{
					submitTiXianInfo(et_tixian_alipay_number.getText().toString().trim(),et_tixian_number.getText().toString().trim());
					}
				}else{
					ToastUtilByCustom.showMessage(this, "请输入提现金额..");
				}			
			}else{
				ToastUtilByCustom.showMessage(this, "请输入正确的支付宝帐号!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The user id and username come from MyApplication, so a user must already be set there. The
	 * dialog is dismissed at the start of both callbacks.
	 */
	private void submitTiXianInfo(final String zhifubao, final String money) {
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", MyApplication
				.getUserInfo().getUserid());
		params.addBodyParameter("username", MyApplication.getUserInfo()
				.getUsername());
		params.addBodyParameter("zhifubao", zhifubao);
		params.addBodyParameter("money", money);
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST,
				"http://app-server.example/api.php?op=tixian", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MyDialog.DismissProgessDialog();
						BaseResult result = null;
						// Any parse exception is only printed and leaves result null, which shows
						// the parse-error toast below.
						try {
							result = GsonUtil.getObjectFromJson(
									responseInfo.result, BaseResult.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result != null) {
							if (result.getError().equals("0")) {
								// Subtracts with BigDecimal, so decimal text gives an exact
								// result. For example, balance "100.50" minus "20" gives "80.50".
								// Every amount the regex accepts is valid BigDecimal input.
								MyApplication
										.getUserInfo()
										.setYue(
												new BigDecimal(MyApplication.getUserInfo()
														.getYue())
														.subtract(new BigDecimal(money)).toPlainString());
								// The account is saved only after a successful withdrawal, and
								// init reads it back on the next visit.
								SharedPreferences sharedPreferences = getSharedPreferences("alipay_account_for_psd.xml", MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("account", zhifubao);
								editor.commit();
								Toast.makeText(TiXianActivity.this,result.getMsg(), Toast.LENGTH_LONG).show();
								finish();
							} else {
								// A non-zero error shows the server message, and the balance and
								// saved account stay unchanged.
								Toast.makeText(TiXianActivity.this,result.getMsg(), Toast.LENGTH_LONG).show();
							}

						} else {
							ToastUtilByCustom.showMessage(TiXianActivity.this, "数据解析异常..");
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						MyDialog.DismissProgessDialog();
					}
				});
	}

}
