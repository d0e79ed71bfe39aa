/*
 * Shows one delivery that is already in memory. The Fm2ListData passed as the "data" extra fills
 * the address, order number and state views, and a WuliuStateAdapter built from the same object
 * fills the status list. No network request is made: everything shown comes from the extra. The
 * back button finishes the activity.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvoza.malt.R;
import com.welvoza.malt.adapter.WuliuStateAdapter;
import com.welvoza.malt.domain.Fm2ListResult;
import com.welvoza.malt.utils.OrderStateUtils;

/**
 * 送单详情，打开时传入送单("data")
 */
public class Fm2DetailActivity extends BaseActivity {
    /**
     * Set in onCreate from the "data" extra; init reads every displayed value from it.
     */
    private Fm2ListResult.Fm2ListData data;
    private TextView tv_fm2_detail_address;
    private TextView tv_fm2_detail_order_number;
    private TextView tv_fm2_detail_order_state;
    private ListView lv_fm2_detail_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the sender to have put an Fm2ListData under "data".
        data = (Fm2ListResult.Fm2ListData) getIntent().getSerializableExtra("data");
        setContentLayout(R.layout.activity_fm2_detail, SHOW_LEFT);
        setActionBarTitle("送单详情");
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void findViews() {
        tv_fm2_detail_address = (TextView) findViewById(R.id.tv_fm2_detail_address);
        tv_fm2_detail_order_number = (TextView) findViewById(R.id.tv_fm2_detail_order_number);
        tv_fm2_detail_order_state = (TextView) findViewById(R.id.tv_fm2_detail_order_state);
        lv_fm2_detail_state = (ListView) findViewById(R.id.lv_fm2_detail_state);
    }

    @Override
    protected void init() {
        tv_fm2_detail_address.setText(data.getShouhuo());
        tv_fm2_detail_order_number.setText("订单号：" + data.getDingdanhao());
        // The state code is mapped to display text, as on the order detail screen.
        tv_fm2_detail_order_state.setText(OrderStateUtils.getStateString(data.getDdzhuangtai()));
        // 物流状态时间线
        lv_fm2_detail_state.setAdapter(new WuliuStateAdapter(this, data));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_actionbar_left:
                this.finish();
                break;
        }
    }
}
