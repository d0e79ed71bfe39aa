/*
 * Shows the malt community anniversary screen with a title and back icon. init posts the current
 * user's id to the anniversary endpoint, and both callbacks leave the reply untouched.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.utils.MyHttp;

/**
 * 麦芽公社纪念日
 *
 */
public class MaltAnniversaryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_malt_anniversary, SHOW_LEFT);
		setActionBarTitle("麦芽公社纪念日");
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
	}

	@Override
	protected void setListeners() {
	
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void init() {
	requestData();
	}

	private void requestData() {
		RequestParams params  = new RequestParams();
		// MyApplication.getUserInfo() must already hold a user, because its id is read here.
		params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());

		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://api.example/api.php?op=jinianri", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});


	}

	@Override
	public void onClick(View v) {
		// Only the action-bar back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.bt_actionbar_left:
			this.finish();
			break;
		}
	}
	
}
