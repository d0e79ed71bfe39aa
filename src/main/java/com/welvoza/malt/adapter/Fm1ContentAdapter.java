/*
 * Lists orders from Fm1ListResult.getList_qiangdan() and lets a logged-in user claim one. getView
 * binds each order's distance, time, order number, id, commission and total into a cached view
 * holder, then wires up the claim button. When MyApplication holds no user, the button opens
 * LoginActivity. Otherwise it calls goQiangDan, which posts the claim and, if the server returns
 * error code "0", asks the owning Main1Fragment to reload its data.
 */
package com.welvoza.malt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.activity.LoginActivity;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.domain.BaseResult;
import com.welvoza.malt.domain.Fm1ListResult;
import com.welvoza.malt.fragment.Main1Fragment;
import com.welvoza.malt.utils.ActivityUtils;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.NumberUtils;
import com.welvoza.malt.utils.ToastUtilByCustom;

public class Fm1ContentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read with no null check by getCount, getItem and getView, so this object and its list must
	 * be set before the adapter is attached to a list.
	 */
	private Fm1ListResult data;
	private Main1Fragment main1Fragment;

	public Fm1ContentAdapter(Context context, Fm1ListResult data, Main1Fragment main1Fragment) {
		this.context = context;
		this.data = data;
		this.main1Fragment = main1Fragment;
	}

	@Override
	public int getCount() {
		return data.getList_qiangdan().size();
	}

	@Override
	public Object getItem(int position) {
		return data.getList_qiangdan().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the id string of the order at this position. Callers need this because getItemId
	 * always returns 0.
	 */
	public String getId(int position) {
		return data.getList_qiangdan().get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		viewHolder holder = null;
		// When a row is first inflated, its child lookups run once and are stored in the holder
		// with setTag. Recycled rows get them back through getTag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_fm1_content, null);
			holder = new viewHolder();
			holder.tv_fm1_item_distance = (TextView) view.findViewById(R.id.tv_fm1_item_distance);
			holder.tv_fm1_item_order_price = (TextView) view.findViewById(R.id.tv_fm1_item_order_price);
			holder.tv_fm1_item_input_time = (TextView) view.findViewById(R.id.tv_fm1_item_input_time);
			holder.tv_fm1_item_order_number = (TextView) view.findViewById(R.id.tv_fm1_item_order_number);
			holder.tv_fm1_item_order_yongjin = (TextView) view.findViewById(R.id.tv_fm1_item_order_yongjin);
			holder.tv_fm1_item_order_position = (TextView) view.findViewById(R.id.tv_fm1_item_order_position);
			holder.bt_fm1_qiangdan = (Button) view.findViewById(R.id.bt_fm1_qiangdan);

			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}

		// If the distance is null, a placeholder text is shown instead of an empty field.
		holder.tv_fm1_item_distance.setText((data.getList_qiangdan().get(position).getJuli() == null) ? "无" : data
				.getList_qiangdan().get(position).getJuli());

		holder.tv_fm1_item_input_time.setText(data.getList_qiangdan().get(position).getInputtime());
		holder.tv_fm1_item_order_number.setText(data.getList_qiangdan().get(position).getDingdanhao());
		// Although this field's name says "position", it is filled with the order id.
		holder.tv_fm1_item_order_position.setText(data.getList_qiangdan().get(position).getId());
		// Commission and total arrive as strings. Float.parseFloat throws if either one is null or
		// not a number. For example, "12.5" parses to 12.5 and is then formatted by
		// NumberUtils.get2DoubleNumber; the total also gets a currency suffix.
		holder.tv_fm1_item_order_yongjin.setText(NumberUtils.get2DoubleNumber(Float.parseFloat(data.getList_qiangdan()
				.get(position).getYongjin())));
		holder.tv_fm1_item_order_price.setText(NumberUtils.get2DoubleNumber(Float.parseFloat(data.getList_qiangdan()
				.get(position).getZongjia()))
				+ "元");

		// A new listener replaces the old one on each bind. This way a recycled button claims the
		// order now at this position, not the one the row was first built for.
		holder.bt_fm1_qiangdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否登陆
				if (MyApplication.getUserInfo() != null)
					goQiangDan(data.getList_qiangdan().get(position));
				else
					ActivityUtils.openActivity(context, LoginActivity.class);
			}

		});

		return view;
	}

	/**
	 * Holds a row's child views so that findViewById runs only when the row is inflated.
	 */
	class viewHolder {
		private TextView tv_fm1_item_distance;// 距离
		private TextView tv_fm1_item_order_price;// 订单金额
		private TextView tv_fm1_item_input_time;// 下单时间
		private TextView tv_fm1_item_order_number;// 订单编号
		private TextView tv_fm1_item_order_yongjin;// 佣金
		private TextView tv_fm1_item_order_position;
		private Button bt_fm1_qiangdan;// 抢单

	}
	/**
	 * 抢单
	 */
	private void goQiangDan(Fm1ListResult.Fm1ListData fm1ListData) {
		// Shows a progress dialog, which both callbacks dismiss. The POST body carries the order
		// id, the user's name, id and mobile, and the order's commission.
		// MyApplication.getUserInfo() is used here without a null check, so this method relies on
		// the caller's login test.
		MyDialog.ShowProgessDialog(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", fm1ListData.getId());
		params.addBodyParameter("name", MyApplication.getUserInfo().getUsername());
		params.addBodyParameter("paisongid", MyApplication.getUserInfo().getUserid());
		params.addBodyParameter("phone", MyApplication.getUserInfo().getMobile());
		params.addBodyParameter("yongjin", fm1ListData.getYongjin());

		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=qiangdan", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Parses the response into BaseResult. If the result is null, no toast is shown,
				// but the dialog is still dismissed below.
				BaseResult result = GsonUtil.getObjectFromJson(response.result, BaseResult.class);
				if (result != null) {
					// Error code "0" counts as success: the server message is shown and
					// main1Fragment.requestData() reloads the list. Any other code only shows the
					// message.
					if (result.getError().equals("0")) {
						ToastUtilByCustom.showMessage(context, result.getMsg());
						main1Fragment.requestData();
					} else {
						ToastUtilByCustom.showMessage(context, result.getMsg());
					}
				}
				MyDialog.DismissProgessDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure, the dialog is closed without showing the user any message.
				MyDialog.DismissProgessDialog();
			}
		});
	}
}
