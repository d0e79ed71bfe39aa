/*
 * Intermediate step of the phone change that only leads on to EditPhoneNumberByPassword1Activity;
 * the action bar back button closes it. It holds no state and sends nothing to the server.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvoza.malt.R;
import com.welvoza.malt.utils.ActivityUtils;

public class EditPhoneNumberByPasswordActivity extends BaseActivity{
private Button bt_edit_phone_number_by_password_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_edit_phone_number_by_password, SHOW_LEFT);
		setActionBarTitle("更换手机号码");
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
	}

	@Override
	protected void setListeners() {
		bt_edit_phone_number_by_password_next.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		bt_edit_phone_number_by_password_next=(Button) findViewById(R.id.bt_edit_phone_number_by_password_next);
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
			case R.id.bt_edit_phone_number_by_password_next:
				// This screen is not finished, so going back from the next screen returns here.
				ActivityUtils.openActivity(this, EditPhoneNumberByPassword1Activity.class);
				break;
			default:
				break;
			}
	}
}
