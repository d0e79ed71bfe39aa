/*
 * Lists the evaluations the current user has received in a pull-to-refresh list. init and each
 * pull-down call loadData, which posts the user id and parses the reply into MyAPpraiseResult. On
 * error "0" it builds a fresh MyAppraiseAdapter from the returned list. Both callbacks end the
 * refresh gesture, and pulling up does nothing.
 */
package com.welvoza.malt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.adapter.MyAppraiseAdapter;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.domain.MyAPpraiseResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.ToastUtilByCustom;

/**
 * 我的评价
 */
public class MyAppraiseActivity extends BaseActivity {
     /**
      * Package-private, unlike the other fields. It is set in findViews, and setListeners and
      * loadData depend on it.
      */
     PullToRefreshListView pt_my_appraise_list;
     private MyAppraiseAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_appraise, SHOW_LEFT);
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
        setActionBarTitle("我的评价");
    }

    @Override
    protected void setListeners() {
        // OnRefreshListener2 reports the two directions separately; only pull-down reloads.
        pt_my_appraise_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected void findViews() {
           pt_my_appraise_list = (PullToRefreshListView)findViewById(R.id.pt_my_appraise_list);
    }

    @Override
    protected void init() {
        loadData();
    }

    private void loadData() {
        // The progress dialog appears on every load, including pull-down refreshes, and each
        // callback path dismisses it.
        MyDialog.ShowProgessDialog(MyAppraiseActivity.this);
        RequestParams params = new RequestParams();
        // Needs a user already stored in MyApplication, because its id is read here.
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());

        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://api.example/api.php?op=wl_my_pinglun", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyDialog.DismissProgessDialog();
                MyAPpraiseResult result = null;
                try {
                    result = GsonUtil.getObjectFromJson(responseInfo.result, MyAPpraiseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(result!=null){
                    if(result.getError().equals("0")){
                        // An empty list still gets an adapter below, so old rows are cleared as
                        // well as the encouraging toast being shown.
                        if(result.getMy_pinglun().size()==0){
                            ToastUtilByCustom.showMessage(MyAppraiseActivity.this,"您还没有收到评价,请继续努力！");
                        }
                        // Each load replaces the adapter instead of updating the old one, so the
                        // list always shows only the latest reply.
                        adapter = new MyAppraiseAdapter(MyAppraiseActivity.this,result.getMy_pinglun());
                        pt_my_appraise_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs whatever the parse outcome, so a bad reply still stops the refresh
                // indicator.
                pt_my_appraise_list.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MyDialog.DismissProgessDialog();
                pt_my_appraise_list.onRefreshComplete();
            }
        });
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
