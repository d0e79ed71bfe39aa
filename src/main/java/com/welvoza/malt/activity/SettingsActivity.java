/*
 * Settings screen with entries for about, feedback, update check, cache cleaning and a customer
 * service call. init shows the size of the app cache directory as reported by DataCleanManager.
 * The clean-cache row either shows a toast or opens a confirm sheet whose action clears the
 * internal cache and recomputes the label. The update entry only shows a fixed toast, and the call
 * entry asks through an ActionSheetDialog before starting an ACTION_CALL intent.
 */
package com.welvoza.malt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvoza.malt.R;
import com.welvoza.malt.utils.ActivityUtils;
import com.welvoza.malt.utils.DataCleanManager;
import com.welvoza.malt.utils.ToastUtilByCustom;
import com.welvoza.malt.widget.ActionSheetDialog;

public class SettingsActivity extends BaseActivity {

	private RelativeLayout rl_setting_about;
	private LinearLayout ll_setting_call_malt;
	private LinearLayout ll_setting_check_update;
	private RelativeLayout rl_setting_clean_cache;
	private RelativeLayout rl_setting_feedback;
	private TextView tv_app_cache_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.activity_settings, SHOW_LEFT);
		setActionBarTitle(getString(R.string.setting));
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
	}

	@Override
	protected void setListeners() {
		rl_setting_about.setOnClickListener(this);
		rl_setting_feedback.setOnClickListener(this);
		ll_setting_check_update.setOnClickListener(this);
		rl_setting_clean_cache.setOnClickListener(this);
		ll_setting_call_malt.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		rl_setting_about = (RelativeLayout) findViewById(R.id.rl_setting_about);
		rl_setting_feedback = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
		rl_setting_clean_cache = (RelativeLayout) findViewById(R.id.rl_setting_clean_cache);
		ll_setting_check_update = (LinearLayout) findViewById(R.id.ll_setting_check_update);
		ll_setting_call_malt = (LinearLayout) findViewById(R.id.ll_setting_call_malt);
		tv_app_cache_size = (TextView) findViewById(R.id.tv_app_cache_size);
	}

	@Override
	protected void init() {
		initSwitch();
		initCacheSize();
	}

	private void initSwitch() {
	}

	private void initCacheSize() {
		// This label is kept when getCacheSize throws, so the text view always gets some text.
		String cacheSize = "0MB";
		try {
			cacheSize = DataCleanManager.getCacheSize(getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_app_cache_size.setText(cacheSize);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_actionbar_left:
			finish();
			break;
		case R.id.rl_setting_about:
			ActivityUtils.openActivity(this, AboutActivity.class);
			break;
		case R.id.rl_setting_feedback:
			ActivityUtils.openActivity(this, FeedBackActivity.class);
			break;
		case R.id.ll_setting_call_malt:
			// The title and the dialed number hold the same fixed string, so changing the number
			// means changing both places.
			new ActionSheetDialog(this).builder().setTitle("是否拨打客服电话:000-00000000").setCancelable(true)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("是", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// ACTION_CALL dials at once without showing the dialer first, and
							// Android requires the CALL_PHONE permission for it.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
							startActivity(intent);
						}
					})
					.addSheetItem("否", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						// The "否" item has an empty handler, so choosing it starts no call.
						@Override
						public void onClick(int which) {
						}
					})
					.show();
			break;
		case R.id.rl_setting_clean_cache:
			// Only the exact text "0.0Byte" counts as empty. Any other label, including "0MB" set
			// in this class, opens the confirm dialog.
			if(tv_app_cache_size.getText().toString().trim().equals("0.0Byte")){
				ToastUtilByCustom.showMessage(this, "你太勤快，缓存已经回不来了....");
			}else{
				showDialog();
			}
			break;
		case R.id.ll_setting_check_update:
			ToastUtilByCustom.showMessage(this, "您的版本已经最新了..");
			break;
		default:
			break;
		}
	}
	private void showDialog() {
		new ActionSheetDialog(this).builder()
				.setTitle("是否清除缓存"+tv_app_cache_size.getText().toString())
				.setCancelable(true)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("清除", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						DataCleanManager.cleanInternalCache(SettingsActivity.this);
						// The label is recomputed right after cleaning, so the next tap compares
						// the new size; if it then reads "0.0Byte", that tap shows the toast
						// instead of the dialog.
						initCacheSize();
					}
				}).show();
		
	}
}
