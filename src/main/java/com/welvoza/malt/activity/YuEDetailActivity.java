/*
 * Shows a detail list titled 余额明细 using IntegralDetailAdapter in the activity_integral_detail
 * layout; onClick reacts only to the action-bar back button, finishing the screen.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welvoza.malt.R;
import com.welvoza.malt.adapter.IntegralDetailAdapter;

/**
 * 余额明细
 */
public class YuEDetailActivity extends BaseActivity{
    private ListView lv_integral_detail_content;
    private IntegralDetailAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_integral_detail,SHOW_LEFT);
        setActionBarTitle("余额明细");
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
    }

    /**
     * No list listeners are set, so tapping a row does nothing.
     */
    @Override
    protected void setListeners() {

    }

    @Override
    protected void findViews() {
        lv_integral_detail_content= (ListView) findViewById(R.id.lv_integral_detail_content);
    }

    @Override
    protected void init() {
        // Unlike UserInfoActivity, no login check runs before the adapter is created.
        adapter=new IntegralDetailAdapter(this);
        lv_integral_detail_content.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_actionbar_left:
                finish();
                break;
        }
    }
}
