/*
 * Shows one order's details. The order id from the launching Intent is posted to the order-detail
 * endpoint, and the first order in the parsed reply fills eight text views. The success callback
 * writes into the fields that findViews sets, so findViews must have run before the reply arrives.
 * A progress dialog is shown before the request and dismissed in both the success and the failure
 * callback. The back button in the action bar closes the screen.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.domain.MyOrderResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.NumberUtils;
import com.welvoza.malt.utils.OrderStateUtils;

/**
 * 订单详情，打开时传入订单id("id")
 */
public class Fm1DetailActivity extends BaseActivity {
    /**
     * Order id from the "id" extra, sent unchanged as the "id" body parameter; null when the
     * launching Intent has no such extra.
     */
    private String id;
    private TextView tv_fm1_detail_order_number;
    private TextView tv_fm1_detail_order_state;
    private TextView tv_fm1_detail_order_time;
    private TextView tv_fm1_detail_order_xiadanren;
    private TextView tv_fm1_detail_order_phone;
    private TextView tv_fm1_detail_order_shouhuo;
    private TextView tv_fm1_detail_order_yongjin;
    private TextView tv_fm1_detail_order_zongjia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read before the layout is set, so it is already in place when loadData builds
        // its request.
        id = getIntent().getStringExtra("id");
        setContentLayout(R.layout.activity_fm1_detail, SHOW_LEFT);
        setActionBarTitle("订单详情");
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void findViews() {
        tv_fm1_detail_order_number = (TextView) findViewById(R.id.tv_fm1_detail_order_number);
        tv_fm1_detail_order_state = (TextView) findViewById(R.id.tv_fm1_detail_order_state);
        tv_fm1_detail_order_time = (TextView) findViewById(R.id.tv_fm1_detail_order_time);
        tv_fm1_detail_order_xiadanren = (TextView) findViewById(R.id.tv_fm1_detail_order_xiadanren);
        tv_fm1_detail_order_phone = (TextView) findViewById(R.id.tv_fm1_detail_order_phone);
        tv_fm1_detail_order_shouhuo = (TextView) findViewById(R.id.tv_fm1_detail_order_shouhuo);
        tv_fm1_detail_order_yongjin = (TextView) findViewById(R.id.tv_fm1_detail_order_yongjin);
        tv_fm1_detail_order_zongjia = (TextView) findViewById(R.id.tv_fm1_detail_order_zongjia);
    }

    @Override
    protected void init() {
        loadData();
    }

    private void loadData() {
        // The dialog stays up until one of the two callbacks below dismisses it.
        MyDialog.ShowProgessDialog(Fm1DetailActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);

        // The request is asynchronous; the views keep their layout values until onSuccess runs.
        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=dingdanxiangqing", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyDialog.DismissProgessDialog();
                MyOrderResult result = GsonUtil.getObjectFromJson(responseInfo.result, MyOrderResult.class);
                // Only a parsed reply whose error is "0" changes the views. Unparsable JSON (null
                // from GsonUtil) or any other error code leaves the screen as it was, with no
                // message to the user.
                if (result != null && result.getError().equals("0")) {
                    // The detail reply uses the same shape as the order list, so the single order
                    // is the first element of my_paidan.
                    MyOrderResult.MyOrderList order = result.getMy_paidan().get(0);
                    tv_fm1_detail_order_number.setText("订单号：" + order.getDingdanhao());
                    // The raw state code is turned into display text by OrderStateUtils.
                    tv_fm1_detail_order_state.setText(OrderStateUtils.getStateString(order.getDdzhuangtai()));
                    tv_fm1_detail_order_time.setText(order.getInputtime());
                    tv_fm1_detail_order_xiadanren.setText(order.getName());
                    tv_fm1_detail_order_phone.setText(order.getPhone());
                    tv_fm1_detail_order_shouhuo.setText(order.getShouhuo());
                    // Commission and total arrive as strings; each is parsed to a float and
                    // formatted by NumberUtils.get2DoubleNumber. Only the total gets the "元"
                    // suffix.
                    tv_fm1_detail_order_yongjin.setText(NumberUtils.get2DoubleNumber(Float.parseFloat(order.getYongjin())));
                    tv_fm1_detail_order_zongjia.setText(NumberUtils.get2DoubleNumber(Float.parseFloat(order.getZongjia())) + "元");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the dialog goes away; the fields stay unfilled and no message is
                // shown.
                MyDialog.DismissProgessDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar back button is handled; clicks on other views do nothing here.
        switch (v.getId()) {
            case R.id.bt_actionbar_left:
                this.finish();
                break;
        }
    }
}
