/*
 * Shows the agreement page opened from the sign-up screen. It has no views of its own and only
 * handles the back button, which closes it.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;

import com.welvoza.malt.R;

public class SignXieYiActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_sign_xieyi, SHOW_LEFT);
		setActionBarTitle("协议");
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
		
		
	}

	@Override
	public void onClick(View v) {
		// Only the action-bar back button is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.bt_actionbar_left:
			finish();
			break;

		default:
			break;
		}
	}
}
