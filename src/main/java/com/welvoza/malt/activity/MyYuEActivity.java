/*
 * Shows the signed-in user's balance, read from the user info held by MyApplication, and handles
 * taps on the action bar and the button. The left action bar button closes the screen, the right
 * text opens YuEDetailActivity, and the button starts TiXianActivity. onRestart calls init again,
 * so a balance changed on those screens shows when the user comes back.
 */
package com.welvoza.malt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvoza.malt.R;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.utils.ActivityUtils;

/**
 * 我的余额 Activity
 *
 */
public class MyYuEActivity extends BaseActivity {

	private Button bt_mine_yu_e_chongzhi;
	private TextView tv_my_yue_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_yue, SHOW_LEFT);
		setActionBarTitle(getString(R.string.my_account_text));
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
		setActionbar_rightText(R.string.yue_detail_text);
	}

	@Override
	protected void setListeners() {
		bt_mine_yu_e_chongzhi.setOnClickListener(this);
		tv_my_yue_num.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		bt_mine_yu_e_chongzhi = (Button) findViewById(R.id.bt_mine_yu_e_chongzhi);
		tv_my_yue_num = (TextView) findViewById(R.id.tv_my_yue_num);
	}

	@Override
	protected void init() {
		// The text is read from MyApplication.getUserInfo() on every call, so it shows whatever
		// the shared user info holds at that moment.
		tv_my_yue_num.setText(MyApplication.getUserInfo().getYue());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-running init on return is what refreshes the balance; without it the value set at
		// first display would stay.
		init();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_actionbar_left:
			finish();
			break;
		case R.id.tv_actionbar_right:
			ActivityUtils.openActivity(this, YuEDetailActivity.class);
			break;
		case R.id.bt_mine_yu_e_chongzhi:
			Intent intent = new Intent(this,TiXianActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
