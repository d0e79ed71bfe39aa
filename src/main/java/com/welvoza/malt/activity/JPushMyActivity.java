/*
 * Sets the custom-notification layout, title and back icon. findViews, setListeners, init and
 * onClick are all empty, so this activity adds no behaviour beyond what BaseActivity gives.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;

import com.welvoza.malt.R;

/**
 * 自定义推送
 */
public class JPushMyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_my_jpush,SHOW_LEFT);
        setActionBarTitle("自定义通知");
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

    }
}
