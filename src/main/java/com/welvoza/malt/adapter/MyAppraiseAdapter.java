/*
 * Lists appraisal records, each showing an order number, a comment, a time and three rating bars.
 * getView caches each row's child views in a holder on first inflation, then binds the record at
 * that position.
 */
package com.welvoza.malt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvoza.malt.R;
import com.welvoza.malt.domain.MyAPpraiseResult;

import java.util.ArrayList;

public class MyAppraiseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyAPpraiseResult.Appraise> data;

	public MyAppraiseAdapter(Context context, ArrayList<MyAPpraiseResult.Appraise> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception, so getView is never called while
		// the list is null.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; rows are identified by position only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_my_appraise, null);
			holder.tv_my_appraise_time = (TextView) view
					.findViewById(R.id.tv_my_appraise_time);
			holder.tv_my_appraise_order_num = (TextView) view
					.findViewById(R.id.tv_my_appraise_order_num);
			holder.tv_my_appraise_content = (TextView) view
					.findViewById(R.id.tv_my_appraise_content);
			holder.rb_my_appraise_sudu = (RatingBar) view
					.findViewById(R.id.rb_my_appraise_sudu);
			holder.rb_my_appraise_fuwu = (RatingBar) view
					.findViewById(R.id.rb_my_appraise_fuwu);
			holder.rb_my_appraise_chanpin = (RatingBar) view
					.findViewById(R.id.rb_my_appraise_chanpin);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_my_appraise_order_num.setText("订单号："
				+ data.get(position).getDingdanhao());
		holder.tv_my_appraise_content.setText(data.get(position).getPingjia());
		// Ratings arrive as strings and are parsed with Float.parseFloat. A null or non-numeric
		// value throws. For example, "3.5" sets a rating of 3.5, which the RatingBar then shows
		// according to its step size.
		holder.rb_my_appraise_sudu.setRating(Float.parseFloat(data.get(position).getPsudu()));
		holder.rb_my_appraise_fuwu.setRating(Float.parseFloat(data.get(position).getPfuwu()));
		holder.rb_my_appraise_chanpin.setRating(Float.parseFloat(data.get(position).getPchanp()));
		holder.tv_my_appraise_time.setText(data.get(position).getInputtime());
		return view;
	}

	class ViewHolder {
		private TextView tv_my_appraise_order_num;// 订单号
		private TextView tv_my_appraise_content;// 评价内容
		private TextView tv_my_appraise_time;// 评价时间
		private RatingBar rb_my_appraise_sudu;// 评价速度
		private RatingBar rb_my_appraise_fuwu;// 评价服务
		private RatingBar rb_my_appraise_chanpin;// 评价产品
	}
}
