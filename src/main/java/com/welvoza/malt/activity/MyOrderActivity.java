/*
 * Shows the current user's dispatched orders in an expandable list. loadData posts the user id,
 * parses MyOrderResult and, on error "0", sets a new MyOrderFinishAdapter built from the returned
 * orders. It also fills the commission label from the UserInfo held in MyApplication, not from
 * this reply.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.adapter.MyOrderFinishAdapter;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.domain.MyOrderResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;

/**
 * 我的派单
 */
public class MyOrderActivity extends BaseActivity {
    private ExpandableListView elv_my_order_content;
    private TextView tv_order_list_leijiyongjin;
    private MyOrderFinishAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_order, SHOW_LEFT);
        setActionBarTitle("我的派单");
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void findViews() {
        // Both views are looked up here because loadData, run from init, writes to them.
        elv_my_order_content = (ExpandableListView) findViewById(R.id.elv_my_order_content);
        tv_order_list_leijiyongjin = (TextView) findViewById(R.id.tv_order_list_leijiyongjin);
    }

    @Override
    protected void init() {
        loadData();
    }

    private void loadData() {
        // The dialog opens before the post and is closed in both callbacks.
        MyDialog.ShowProgessDialog(MyOrderActivity.this);
        RequestParams params = new RequestParams();
        // The user id comes from MyApplication, which must already hold a logged-in user.
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());

        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://api.example/api.php?op=wl_my_paidan", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyDialog.DismissProgessDialog();
                MyOrderResult result = null;
                try {
                    result = GsonUtil.getObjectFromJson(responseInfo.result, MyOrderResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result or a non-"0" error leaves the list as it was, with no message.
                if (result != null) {
                    if (result.getError().equals("0")) {
                        // A new adapter replaces any earlier one each time loadData succeeds.
                        adapter = new MyOrderFinishAdapter(MyOrderActivity.this, result.getMy_paidan());
                        elv_my_order_content.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MyDialog.DismissProgessDialog();
            }
        });

        //累计用金
        tv_order_list_leijiyongjin.setText(MyApplication.getUserInfo().getYue());
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.bt_actionbar_left:
                this.finish();
                break;

        }
    }
}
