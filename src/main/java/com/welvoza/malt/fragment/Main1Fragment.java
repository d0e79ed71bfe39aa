/*
 * Shows the current user's list of orders in a pull-to-refresh list and briefly shows a header
 * giving the number of orders waiting. requestData posts the user id to the server. On a parsed
 * reply whose error field is "0", it replaces the adapter and the header text. After every
 * successful reply it shows the header and queues a HIDEHEAD message, which hides the header 3000
 * ms later. getHandler exposes the handler, so other code can post -100 to force a reload, and the
 * adapter is given this fragment.
 */
package com.welvoza.malt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.activity.Fm1DetailActivity;
import com.welvoza.malt.adapter.Fm1ContentAdapter;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.domain.Fm1ListResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyHttp;

public class Main1Fragment extends Fragment implements View.OnClickListener {

    private PullToRefreshListView pr_lv_fm1_content;
    private View contentView;
    private Fm1ContentAdapter adapter;


    private LinearLayout ll_fm1_head;
    private TextView tv_fm1_head_notify;

    /**
     * Message codes for handler. The third code, -100, is handled inline below and starts a
     * reload.
     */
    private final int HIDEHEAD = 1;
    private final int SHOWHEAD = 2;

    /**
     * Created without a Looper argument, so handleMessage runs on the thread that constructs the
     * fragment. The view changes it makes need that to be the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Lets code holding getHandler() start requestData without calling the fragment
                // directly.
                case -100:
                    requestData();
                    break;
                case HIDEHEAD:
                    ll_fm1_head.setVisibility(View.GONE);
                    break;
                case SHOWHEAD:
                    ll_fm1_head.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied. init must
        // run after this because it finds its views through contentView.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main1, null);
        init();
        return contentView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void init() {
        pr_lv_fm1_content = (PullToRefreshListView) contentView.findViewById(R.id.pr_lv_fm1_content);
        ll_fm1_head = (LinearLayout) contentView.findViewById(R.id.ll_fm1_head);
        tv_fm1_head_notify = (TextView) contentView.findViewById(R.id.tv_fm1_head_notify);

        // Only pulling down reloads; pulling up does nothing.
        pr_lv_fm1_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        pr_lv_fm1_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), Fm1DetailActivity.class);
                // The click position counts one row before the adapter's first item, so position 1
                // maps to adapter item 0. adapter exists only after a successful load.
                intent.putExtra("id", adapter.getId(position - 1));
                startActivity(intent);
            }
        });

        requestData();
    }

    /**
     * Does nothing when no user info is set. Replies arrive asynchronously, so calls can overlap,
     * and the last successful reply decides which adapter is shown.
     */
    public void requestData() {
        if (MyApplication.getUserInfo() != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
            MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=listqiangdan", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Fm1ListResult fm1ListResult = GsonUtil.getObjectFromJson(responseInfo.result, Fm1ListResult.class);
                    // A null parse, or any error code other than "0", keeps the previous adapter
                    // and header text.
                    if (fm1ListResult != null && fm1ListResult.getError().equals("0")) {
                        tv_fm1_head_notify.setText("附近有" + fm1ListResult.getList_qiangdan().size() + "个订单等待接单");
                        adapter = new Fm1ContentAdapter(getActivity(), fm1ListResult, Main1Fragment.this);
                        pr_lv_fm1_content.setAdapter(adapter);
                    }
                    // The header is shown even after an error reply, and a hide is queued for 3 s
                    // later. HIDEHEAD messages already pending are not removed, so one of them can
                    // hide the header sooner.
                    ll_fm1_head.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what = HIDEHEAD;
                    handler.sendMessageDelayed(message, 3000L);
                    // Ends the pull-down indicator after each successful reply; onFailure does the
                    // same after a failed request.
                    pr_lv_fm1_content.onRefreshComplete();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    pr_lv_fm1_content.onRefreshComplete();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs each time the fragment starts: it schedules the header hide and reloads. On first
     * display this follows the requestData already called from init, so two requests go out.
     */
    @Override
    public void onStart() {
        super.onStart();
        Message message = new Message();
        message.what = HIDEHEAD;
        handler.sendMessageDelayed(message, 3000L);
        requestData();
    }
}
