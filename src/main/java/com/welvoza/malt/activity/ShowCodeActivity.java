/*
 * Plain Activity, not BaseActivity, that only shows the activity_show_code layout.
 */
package com.welvoza.malt.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welvoza.malt.R;

public class ShowCodeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_code);
	}
}
