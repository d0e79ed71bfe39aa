/*
 * First-run guide that pages through four inflated layouts in a ViewPager via NavAdapter, unless
 * the "ift" flag in the "navcfg_for_psd.xml" preferences has been cleared. The go button sits in
 * the last page; tapping it clears the flag and opens MainActivity, so later launches go straight
 * there. onCreate calls findViews, init and setListeners itself in that order, because the go
 * button is only found inside init.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welvoza.malt.MainActivity;
import com.welvoza.malt.R;
import com.welvoza.malt.adapter.NavAdapter;
import com.welvoza.malt.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class NavActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager nav_viewpager;
	private List<View> images;
	private NavAdapter nav_adapter;
	private Button bt_go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引导页已看过（ift 已清除）则直接进入主页
		if (!getSharedPreferences("navcfg_for_psd.xml", MODE_PRIVATE).getBoolean("ift", true)) {
			ActivityUtils.openActivity(this, MainActivity.class);
			finish();
			// Returning here skips the layout and view setup for an activity that is already
			// finishing.
			return;
		}
		setContentView(R.layout.activity_nav);
		findViews();
		init();
		// setListeners must come after init, since bt_go stays null until init finds it in the
		// last page.
		setListeners();
	}

	@Override
	protected void setListeners() {
		nav_viewpager.setOnPageChangeListener(this);
		bt_go.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		nav_viewpager = (ViewPager) findViewById(R.id.nav_viewpager);
	}

	@Override
	protected void init() {
		images = new ArrayList<View>();
		// 通过LayoutInflater获取到View对象
		images.add(LayoutInflater.from(this).inflate(R.layout.viewpager_nav1, null));
		images.add(LayoutInflater.from(this).inflate(R.layout.viewpager_nav2, null));
		images.add(LayoutInflater.from(this).inflate(R.layout.viewpager_nav3, null));

		images.add(LayoutInflater.from(this).inflate(R.layout.viewpager_nav4, null));
		// The button is looked up in whichever page is last in the list, not in the activity
		// layout, so a page appended after the fourth must then carry bt_go.
		bt_go = (Button) images.get(images.size() - 1).findViewById(R.id.bt_go);

		nav_adapter = new NavAdapter(images, this);
		nav_viewpager.setAdapter(nav_adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_go:
			// commit writes synchronously, so the cleared flag is stored
			// before MainActivity opens. Readers must use the same name string, including ".xml".
			getSharedPreferences("navcfg_for_psd.xml", MODE_PRIVATE).edit().putBoolean("ift", false).commit();
			ActivityUtils.openActivity(this, MainActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}

}
