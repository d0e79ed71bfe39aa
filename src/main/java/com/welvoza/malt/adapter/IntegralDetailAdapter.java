/*
 * Lists the logged-in user's orders, one row each with time, order number and commission. The
 * constructor starts a POST carrying the user's id from MyApplication. Until the reply arrives the
 * list is empty. On a reply whose error is "0" the list is replaced by my_paidan and the ListView
 * is told to redraw. Each row reuses its inflated view through a ViewHolder kept in the view's
 * tag.
 */
package com.welvoza.malt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.domain.MyOrderResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.NumberUtils;

import java.util.ArrayList;

/**
 * 余额明细：登陆的派送员完成的每个派单一行，显示时间、订单号和佣金
 */
public class IntegralDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 before the reply arrives. On success it is replaced as a
     * whole, not appended to.
     */
    private ArrayList<MyOrderResult.MyOrderList> data = new ArrayList<MyOrderResult.MyOrderList>();

    public IntegralDetailAdapter(Context context) {
        this.context = context;
        // Loading starts as soon as the adapter is built, so callers only need to attach it to a
        // list.
        loadData();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        // A logged-in user is expected, since the id comes from the user info held by
        // MyApplication.
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());

        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=wl_my_paidan", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyOrderResult result = GsonUtil.getObjectFromJson(responseInfo.result, MyOrderResult.class);
                if (result != null && result.getError().equals("0")) {
                    data = result.getMy_paidan();
                    // Makes the attached ListView call getCount and getView again with the new
                    // list.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // A null convertView means a new row: inflate it and cache its three TextViews in a
        // holder. A recycled row reuses the holder from its tag, which skips the findViewById
        // lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_integral_detail, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) view.findViewById(R.id.tv_finish_order_time);
            holder.tv_order_num = (TextView) view.findViewById(R.id.tv_finish_order_order_num);
            holder.tv_yongjin = (TextView) view.findViewById(R.id.tv_mine_order_yongjin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyOrderResult.MyOrderList order = data.get(position);
        holder.tv_time.setText(order.getInputtime());
        holder.tv_order_num.setText("订单号：" + order.getDingdanhao());
        // The commission string is parsed to a float, formatted by NumberUtils and prefixed with
        // "+".
        holder.tv_yongjin.setText("+" + NumberUtils.get2DoubleNumber(Float.parseFloat(order.getYongjin())));
        return view;
    }

    /**
     * Caches a row's text views so recycled rows need no new lookups.
     */
    class ViewHolder {
        private TextView tv_time;// 时间
        private TextView tv_order_num;// 订单号
        private TextView tv_yongjin;// 佣金
    }
}
