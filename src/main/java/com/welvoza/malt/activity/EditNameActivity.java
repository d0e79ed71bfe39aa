/*
 * Edits the user's name, which the confirmation sheet says can be changed only once. init fills
 * the field from the "name" intent extra and keeps that value as the baseline. The action bar
 * button, the hardware back key and the OK button all compare the trimmed field with that
 * baseline. An unchanged value just finishes, and a changed non-empty value opens a yes/no sheet.
 * Choosing "yes" posts the new name, updates the cached user info on success and closes the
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

public class EditNameActivity extends BaseActivity {

	private EditText et_edit_name;
	private Button bt_edit_name_ok;
	/**
	 * Holds the name passed in as the baseline for detecting edits; a save does not update it.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_edit_name, SHOW_LEFT);
		setActionBarTitle(R.string.name_text);
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);

	}

	@Override
	protected void setListeners() {
		bt_edit_name_ok.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		et_edit_name = (EditText) findViewById(R.id.et_edit_name);
		bt_edit_name_ok = (Button) findViewById(R.id.bt_edit_name_ok);
	}

	@Override
	protected void init() {
		// The trimmed field text is compared with this untrimmed value, so an extra with
		// surrounding spaces never counts as unchanged.
		name = getIntent().getStringExtra("name");
		et_edit_name.setText(name);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// On back, a cleared field finishes without asking; on OK (below), a cleared field
			// does nothing and the screen stays open.
			case R.id.bt_actionbar_left:
				if (name.equals(et_edit_name.getText().toString().trim())) {
					finish();
				} else {
					if (!et_edit_name.getText().toString().trim().equals("")) {
						showDialog();
					} else {
						finish();
					}

				}
				break;
			case R.id.bt_edit_name_ok:
				if (name.equals(et_edit_name.getText().toString().trim())) {
					finish();
				} else {
					if (!et_edit_name.getText().toString().trim().equals("")) {
						showDialog();
					}

				}
				break;

			default:
				break;
		}

	}

	public void showDialog() {
		// The sheet can be cancelled but not by touching outside it; "yes" sends the field's
		// current trimmed text, and "no" discards the edit by finishing.
		new ActionSheetDialog(EditNameActivity.this).builder().setTitle("姓名只能修改一次哦，是否保存更改？").setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				changeName(et_edit_name.getText().toString().trim());
			}
		}).addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				finish();
			}
		}).show();
	}

	private void changeName(String name) {
		MyDialog.ShowProgessDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
		params.addBodyParameter("username", name);

		// The progress dialog is dismissed on each outcome: inside the success branch, again after
		// the branches, and in onFailure.
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://my.service.example/api.php?op=wl_update_username", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResult result = null;
				try {
					result = GsonUtil.getObjectFromJson(responseInfo.result, BaseResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != result) {
					if (result.getError().equals("0")) {
						Toast.makeText(EditNameActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
						// name here is the method parameter, so the cached username becomes the
						// submitted value, while the field of the same name keeps the old
						// baseline.
						MyApplication.getUserInfo().setUsername(name);
						MyDialog.DismissProgessDialog();
						EditNameActivity.this.finish();
					} else {
						ToastUtilByCustom.showMessage(EditNameActivity.this, result.getMsg());
					}

				} else {
					ToastUtilByCustom.showMessage(EditNameActivity.this, "数据解析异常..");
				}
				MyDialog.DismissProgessDialog();

			}

			@Override
			public void onFailure(HttpException e, String s) {
				MyDialog.DismissProgessDialog();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns false after handling back, so the key is reported as not consumed; the same
		// three-way check as the action bar button decides between finishing and the sheet.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (name.equals(et_edit_name.getText().toString().trim())) {
				finish();
			} else {
				if (!et_edit_name.getText().toString().trim().equals("")) {
					showDialog();
				} else {
					finish();
				}

			}
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}

}
