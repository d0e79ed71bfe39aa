/*
 * Sends free-text feedback to the server when the user taps the submit text on the right of the
 * action bar. submitFeedBack rejects blank input, shows a progress dialog and posts the trimmed
 * text. It closes the screen only when the server reports success.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.domain.BaseResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.ToastUtilByCustom;

/**反馈**/
public class FeedBackActivity extends BaseActivity{
	private EditText et_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SHOW_ALL, unlike SHOW_LEFT on the other screens, goes with the right-hand submit text
		// set below.
		setContentLayout(R.layout.feedback_activity, SHOW_ALL);
		setActionBarTitle(getString(R.string.feedback_text));
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
		setActionbar_rightText(getString(R.string.submit_text));
	}
	@Override
	protected void setListeners() {
		
	}
	@Override
	protected void findViews() {
		et_feedback=(EditText) findViewById(R.id.et_feedback);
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
		case R.id.tv_actionbar_right://提交信息
			submitFeedBack();
			break;
		default:
			break;
		}
	}
	/**提交意见反馈**/
	private void submitFeedBack(){
		// Input that is only whitespace counts as empty and stops here, before any dialog or
		// request.
		if(et_feedback.getText().toString().trim().equals("")||et_feedback==null){
			ToastUtilByCustom.showMessage(this, "请输入您要反馈的内容..");
			return;
		}
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		// The username field always carries the same fixed label rather than a user identity.
		params.addBodyParameter("username","意见反馈");
		params.addBodyParameter("content",et_feedback.getText().toString().trim());
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST,"http://api.example/api.php?op=fankui", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before parsing, so it goes away even when the body
						// cannot be parsed.
						MyDialog.DismissProgessDialog();
						BaseResult result = null;
						try {
							result = GsonUtil.getObjectFromJson(responseInfo.result,BaseResult.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null result, which comes from a parse failure, leaves the screen open
						// with no message.
						if(result!=null){
							if(result.getError().equals("0")){
								Toast.makeText(FeedBackActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
								FeedBackActivity.this.finish();
							}else {
								// A non-zero error keeps the text in place so the user can submit
								// again.
								Toast.makeText(FeedBackActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						MyDialog.DismissProgessDialog();
						Toast.makeText(FeedBackActivity.this, "请检查网络..", Toast.LENGTH_LONG).show();
					}
				});
	
	}
}
