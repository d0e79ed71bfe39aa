/*
 * Shows delivery orders from Fm2ListResult.getList_songdan(), one row per order, with the address,
 * the order number and a status label. getView caches each row's child views in a holder, then
 * binds the fields. The raw status code is converted to text by getStateString.
 */
package com.welvoza.malt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvoza.malt.R;
import com.welvoza.malt.domain.Fm2ListResult;

public class Fm2ContentAdapter extends BaseAdapter {

	private Context context;
	private Fm2ListResult data;

	public Fm2ContentAdapter(Context context, Fm2ListResult data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// This object and its list are read with no null check, so both must be non-null before
		// the adapter is used.
		return data.getList_songdan().size();
	}

	@Override
	public Object getItem(int position) {
		return data.getList_songdan().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_fm2_content, null);
			holder = new ViewHolder();
			holder.tv_address_text = (TextView) view.findViewById(R.id.tv_address_text);// 地址
			holder.tv_fm2_order_number = (TextView) view.findViewById(R.id.tv_fm2_order_number);// 订单编号
			holder.tv_fm2_order_state = (TextView) view.findViewById(R.id.tv_fm2_order_state);// 订单状态
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_address_text.setText(data.getList_songdan().get(position).getShouhuo());
		// The order number is shown after a fixed label prefix.
		holder.tv_fm2_order_number.setText("订单号：" + data.getList_songdan().get(position).getDingdanhao());
		holder.tv_fm2_order_state
				.setText(getStateString(data.getList_songdan().get(position).getDdzhuangtai()));

		return view;
	}

	class ViewHolder {
		private TextView tv_address_text;// 送货地址
		private TextView tv_fm2_order_number;// 订单编号
		private TextView tv_fm2_order_state;// 订单状态
	}

	/**
	 * Maps the status strings "0" to "5" to fixed labels. Null, the empty string and any other
	 * value, such as "6", all return the unknown-status label. Matching is by exact string, so
	 * "01" or " 1" also count as unknown.
	 */
	private String getStateString(String zhuangtai) {
		String state;
		if (zhuangtai == null || zhuangtai.equals("")) {
			state = "未知状态";
		} else if (zhuangtai.equals("0")) {
			state = "待审核";
		} else if (zhuangtai.equals("1")) {
			state = "等待抢单";
		} else if (zhuangtai.equals("2")) {
			state = "抢单成功";
		} else if (zhuangtai.equals("3")) {
			state = "派送中";
		} else if (zhuangtai.equals("4")) {
			state = "已完成，待评价";
		} else if (zhuangtai.equals("5")) {
			state = "完成";
		} else {
			state = "未知状态";
		}
		return state;
	}
}
