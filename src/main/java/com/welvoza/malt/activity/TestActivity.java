/*
 * Shows a RatingBar set to two stars, with no listeners or click handling.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.welvoza.malt.R;

public class TestActivity extends BaseActivity{

	private RatingBar rb_test;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_test,SHOW_LEFT);
	}

	@Override
	protected void setListeners() {
		
		
	}

	@Override
	protected void findViews() {
		// init reads rb_test, so it needs this lookup to have run first.
		rb_test=(RatingBar) findViewById(R.id.rb_test);
	}

	@Override
	protected void init() {
		rb_test.setRating(2f);
	}

	@Override
	public void onClick(View view) {
	}

}
