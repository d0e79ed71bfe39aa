/*
 * Hosts a three-tab main screen in which a RadioGroup chooses which of three fragments fills the
 * content frame, and each tab also sets the action bar title and style. On creation it registers a
 * broadcast receiver for MESSAGE_RECEIVED_ACTION, which onDestroy unregisters, and initializes the
 * SMS SDK. A background thread zeroes the back-key counter every two seconds until destroyed is
 * set, so two back presses inside one window end the process. The first onStart checks the first
 * tab, which fires onCheckedChanged and shows the first fragment.
 */
package com.welvoza.malt;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.smssdk.SMSSDK;

import com.welvoza.malt.activity.BaseActivity;
import com.welvoza.malt.adapter.MainFragmentAdapter;
import com.welvoza.malt.broadcastreceiver.MessageReceiver;
import com.welvoza.malt.fragment.Main1Fragment;
import com.welvoza.malt.fragment.Main3Fragment;
import com.welvoza.malt.fragment.Main4Fragment;
import com.welvoza.malt.utils.ToastUtilByCustom;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * Action string that registerMessageReceiver filters on.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.welvoza.malt.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";


    private RadioGroup main_tablebar_content;
    private FrameLayout main_content;

    /**
     * Index into fragments of the selected tab, 0 to 2, in the order loadFragment adds them.
     */
    private int rb_id = 0;
    /**
     * Back presses since the last reset; volatile because the timer thread zeroes it while the UI
     * thread increments it.
     */
    private volatile int count=0;
    /**
     * Makes onStart check the default tab only once, so coming back to the activity keeps the
     * user's tab.
     */
    private boolean isFirst=true;
    /**
     * Set in onDestroy; volatile so the timer thread sees it and leaves its loop.
     */
    private volatile boolean destroyed=false;


    private List<Fragment> fragments;
    private MainFragmentAdapter mainFragmentAdapter;

	private MessageReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_main, SHOW_RIGHT);
        super.initUI();
        registerMessageReceiver();
        //初始化SMSSDK
        SMSSDK.initSDK(this,"YOUR_SMSSDK_APP_KEY","YOUR_SMSSDK_APP_SECRET");



    }

    /**
     * Positions must match the rb_id values in onCheckedChanged: 0 for rb_1, 1 for rb_3, 2 for
     * rb_4.
     */
    public void loadFragment(){
    	fragments.add(new Main1Fragment());
    	fragments.add(new Main3Fragment());
    	fragments.add(new Main4Fragment());
    }

    @Override
    protected void setListeners() {
        main_tablebar_content.setOnCheckedChangeListener(this);
    }

    @Override
    protected void findViews() {
        main_tablebar_content = (RadioGroup) this.findViewById(R.id.main_tablebar_content);
        main_content = (FrameLayout) this.findViewById(R.id.main_content);

    }

    @Override
    protected void init() {
    	// The list must exist before loadFragment fills it and before the adapter is built over
    	// it.
    	fragments = new ArrayList<Fragment>();
    	loadFragment();
    	mainFragmentAdapter=new MainFragmentAdapter(getSupportFragmentManager(),fragments);
        // 每两秒清零返回键计数，界面销毁后停止
        new Thread() {

			@Override
			public void run() {
				super.run();
				// The flag is checked only after each two-second sleep, so the thread can run up
				// to one more sleep after destruction.
				while(!destroyed){
					try {

						Thread.sleep(2000);
						count=0;

					} catch (Exception e) {
					}
				}
			}

		}.start();
    }


	@Override
	protected void onStart() {
		super.onStart();

		if(isFirst){
			((RadioButton) findViewById(R.id.rb_1)).setChecked(true);
			isFirst=false;
		}



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_actionbar_right:

			if(rb_id==0){

			}

			break;

		default:
			break;

		}
	}




	//连续点击两次退出程序
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The check runs before the increment: the first press finds 0, shows the toast and sets
		// count to 1; a second press before the reset finds 1 and kills the process. If the reset
		// falls between the presses, the second press only shows the toast again.
		if(count==1&&KeyEvent.KEYCODE_BACK == keyCode){
			int pid=android.os.Process.myPid(); //pid为应用程序进程号
			//pid就是我们的要杀掉的进程的pid
			android.os.Process.killProcess(pid);
		}
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToastUtilByCustom.showMessage(this, "再按一次返回键退出程序");
			count++;
			// Returning false for back skips super.onKeyUp, so the default back handling does not
			// run.
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// An id outside these three leaves rb_id unchanged, so the current tab's fragment is put
		// back in place.
		switch(checkedId){

		case R.id.rb_1:

			rb_id=0;
			setActionBarTitle(R.string.app_name);
			setActionBarStyle(HIDE_ALL);

			break;
		case R.id.rb_3:

			rb_id=1;
			setActionBarTitle("送单详情");
			setActionBarStyle(HIDE_ALL);
			break;
		case R.id.rb_4:
			rb_id=2;
			setActionBarTitle("我的");
			setActionBarStyle(HIDE_ALL);
			break;


		}
		Fragment currfragment=mainFragmentAdapter.getItem(rb_id);
		FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
		// Replace removes whatever fragment is in main_content before adding the chosen one.
		fragTransaction.replace(R.id.main_content, currfragment);
		fragTransaction.commit();


	}



	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// A high priority makes this receiver come early among receivers of an ordered broadcast.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the counter thread; the unregister pairs with the registration made in onCreate.
		destroyed=true;
		unregisterReceiver(mMessageReceiver);
	}

}
