/*
 * Lists the current user's entries fetched from the server in a pull-to-refresh list and opens a
 * detail screen for a tapped row. initData posts the user id, and on a reply whose error field is
 * "0" it builds a new adapter from the result. It runs on creation, on pull-down and on every
 * onResume. The tapped item's data object is passed to the detail activity as the "data" extra.
 */
package com.welvoza.malt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.activity.Fm2DetailActivity;
import com.welvoza.malt.adapter.Fm2ContentAdapter;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.domain.Fm2ListResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyHttp;

public class Main3Fragment extends Fragment implements View.OnClickListener {

    private PullToRefreshListView lv_wuliu_list;
    private View contentView;
    private Fm2ContentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request from initData is answered asynchronously, so the listeners below are
        // attached before any callback touches the list.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main3, null);
        lv_wuliu_list = (PullToRefreshListView) contentView.findViewById(R.id.lv_wuliu_list);
        initData();
        lv_wuliu_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // position - 1 skips the extra row the pull-to-refresh list counts before the adapter's
        // items; for example, position 1 is adapter item 0.
        lv_wuliu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), Fm2DetailActivity.class);
                // The cast expects the adapter's items to be Fm2ListData objects, which the detail
                // screen reads back under the key "data".
                intent.putExtra("data", (Fm2ListResult.Fm2ListData)adapter.getItem(position - 1));
                getActivity().startActivity(intent);
            }
        });
        return contentView;
    }

    /**
     * Skipped entirely when no user info is set. A failed parse, or an error code other than "0",
     * leaves the current adapter in place.
     */
    private void initData() {
        if (MyApplication.getUserInfo() != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
            MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=songdan", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Fm2ListResult result = GsonUtil.getObjectFromJson(responseInfo.result, Fm2ListResult.class);
                    if (result != null && result.getError().equals("0")) {
                        adapter = new Fm2ContentAdapter(getActivity(), result);
                        lv_wuliu_list.setAdapter(adapter);
                    }
                    // Stops the refresh indicator whether or not the data changed.
                    lv_wuliu_list.onRefreshComplete();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    lv_wuliu_list.onRefreshComplete();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reloads on each resume, so returning from the detail screen shows fresh data. The first
     * display also gets the request made in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
