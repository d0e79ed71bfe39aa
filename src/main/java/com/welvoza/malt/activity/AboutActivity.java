/*
 * Shows an About screen with the installed version name and two rows that each open another
 * activity, and the left action-bar button closes it. getVersion reads versionName from the
 * PackageManager record for this package.
 */
package com.welvoza.malt.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvoza.malt.R;
import com.welvoza.malt.utils.ActivityUtils;

public class AboutActivity extends BaseActivity{

	private TextView tv_about_version; //显示版本号

	private RelativeLayout rl_malt_weixin_info;

	private RelativeLayout rl_malt_user_xieyi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_about,SHOW_LEFT);
		setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
		setActionBarTitle(getString(R.string.about_we_text));

	}



	@Override
	protected void setListeners() {

		// Uses the rows looked up in findViews, so findViews must run first.
		rl_malt_weixin_info.setOnClickListener(this);
		rl_malt_user_xieyi.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		tv_about_version = (TextView) this.findViewById(R.id.tv_about_version);
		rl_malt_weixin_info = (RelativeLayout) this.findViewById(R.id.rl_malt_weixin_info);
		rl_malt_user_xieyi = (RelativeLayout) this.findViewById(R.id.rl_malt_user_xieyi);
 	}

	@Override
	protected void init() {

		// Prefixes the version name with a label, so a versionName of "1.2" is shown as
		// "当前版本：1.2".
		tv_about_version.setText("当前版本："+getVersion());
	}

	@Override
	public void onClick(View view) {
		// The action-bar button and both rows share this handler and are told apart by view id.
		switch (view.getId()){
			case R.id.bt_actionbar_left:
				finish();
				break;
			case R.id.rl_malt_weixin_info:
				ActivityUtils.openActivity(this, ShowCodeActivity.class);
				break;

			case R.id.rl_malt_user_xieyi:
				ActivityUtils.openActivity(this, SignXieYiActivity.class);
				break;
			default:
				break;
		}

	}

	private String getVersion() {
		PackageInfo info = null;
		PackageManager manager = this.getPackageManager();
		try {
			// Flag 0 asks for the basic package record only, which is enough for versionName.
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}

}
