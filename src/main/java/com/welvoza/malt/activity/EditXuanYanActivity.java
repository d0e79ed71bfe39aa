/*
 * Edits the user's xuanyan text and saves it to the server. init fills the field from the
 * "xuanyan" intent extra and keeps that value as the original, and every exit path compares the
 * trimmed input with it. The OK button saves a changed, non-empty text through changeXuanyan. The
 * action bar back button and the hardware back key either close at once or ask through an
 * ActionSheetDialog whether to save. A successful save updates the cached user info and closes the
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

public class EditXuanYanActivity extends BaseActivity{
	private EditText et_edit_xuanyan;
	private Button bt_edit_xuanyan_ok;
	/**
	 * Original text from the intent, used to tell whether the user changed anything. The parameter
	 * of the same name in changeXuanyan shadows it.
	 */
	private String xuanyan="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_edit_xuanyan,SHOW_LEFT);
		setActionBarTitle(R.string.xuanyan_text);
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
	}

	@Override
	protected void setListeners() {
		bt_edit_xuanyan_ok.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		et_edit_xuanyan=(EditText) findViewById(R.id.et_edit_xuanyan);
		bt_edit_xuanyan_ok=(Button) findViewById(R.id.bt_edit_xuanyan_ok);
	}

	@Override
	protected void init() {
		xuanyan=getIntent().getStringExtra("xuanyan");
		et_edit_xuanyan.setText(xuanyan);
	}
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_actionbar_left:
				// Unchanged text closes directly, and so does text cleared to empty, without
				// asking whether to save.
				if(xuanyan.equals(et_edit_xuanyan.getText().toString().trim())){
					finish();
				}else{
					if(!et_edit_xuanyan.getText().toString().trim().equals(""))
					  showDialog();
					else
					  finish();
				}
				break;
			case R.id.bt_edit_xuanyan_ok:
				if(xuanyan.equals(et_edit_xuanyan.getText().toString().trim())){
					finish();
				}else{
					// If the changed text is empty, OK does nothing and the screen stays open.
					if(!et_edit_xuanyan.getText().toString().trim().equals(""))
					 changeXuanyan(et_edit_xuanyan.getText().toString().trim());
				}
				break;
			default:
				break;
			}
	}
	 //弹出提示框
	public void showDialog() {
		new ActionSheetDialog(this).builder()
				.setTitle("您更改了宣言，是否保存？").setCancelable(true)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Saves whatever the field holds, trimmed, when Yes is tapped. The
								// screen closes only if the server accepts it.
								changeXuanyan(et_edit_xuanyan.getText().toString().trim());
							}
						}).addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								finish();
							}
						}).show();
	}
	/**
	 * The parameter is final so the callback can store the exact text that was sent in the cached
	 * user info after success.
	 */
	private void changeXuanyan(final String xuanyan){
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",MyApplication.getUserInfo().getUserid());
		params.addBodyParameter("xuanyan",xuanyan);
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST,"http://api.example/api.php?op=wl_update_xuanyan", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResult result = null;
						try {
							result = GsonUtil.getObjectFromJson(responseInfo.result,BaseResult.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(result!=null){
							// Only an error value of "0" counts as saved. Otherwise the server's
							// message is shown and the screen stays open for another try.
							if(result.getError().equals("0")){
								Toast.makeText(EditXuanYanActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
								MyApplication.getUserInfo().setXuanyan(xuanyan);
								MyDialog.DismissProgessDialog();
								finish();
							}else {
								ToastUtilByCustom.showMessage(EditXuanYanActivity.this, result.getMsg());
							}
						} else {
							// Reached when the response body could not be parsed into a
							// BaseResult.
							ToastUtilByCustom.showMessage(EditXuanYanActivity.this, "数据解析异常..");
						}
						MyDialog.DismissProgessDialog();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						MyDialog.DismissProgessDialog();
						ToastUtilByCustom.showMessage(EditXuanYanActivity.this, "请检查网络..");
					}
				});
	}
	
	/**
	 * Back-key handling mirrors the action bar back button. For the back key, super.onKeyUp is
	 * skipped, so the default back behaviour does not run and false is returned.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(KeyEvent.KEYCODE_BACK == keyCode){
			if(xuanyan.equals(et_edit_xuanyan.getText().toString().trim())){
				finish();
			}else{
				if(!et_edit_xuanyan.getText().toString().trim().equals(""))
				  showDialog();
				else
				  finish();
			}
		}else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
}
