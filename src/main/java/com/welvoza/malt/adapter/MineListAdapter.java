/*
 * Shows a fixed five-row menu. Each row pairs a string resource from titles with an icon from
 * icons at the same index, and rows alternate between two background colors.
 */
package com.welvoza.malt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvoza.malt.R;

public class MineListAdapter extends BaseAdapter {
	private int[] titles = { R.string.mine1, R.string.mine2, R.string.mine3,
			R.string.mine4, R.string.setting };
	/**
	 * Must stay the same length as titles. getCount uses titles.length, and getView indexes both
	 * arrays by position, so a shorter array would be read out of range.
	 */
	private int[] icons = { R.mipmap.icon_mine_item_1,
			R.mipmap.icon_mine_item_2, R.mipmap.icon_mine_item_3,
			R.mipmap.icon_mine_item_4, R.mipmap.icon_mine_item_7 };

	private Context context;

	public MineListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_mine_fragment, null);
		}
		TextView tv_mine_list_title = (TextView) view
				.findViewById(R.id.tv_mine_list_title);
		ImageView iv_mine_list_thumb = (ImageView) view
				.findViewById(R.id.iv_mine_list_thumb);

		// Odd positions get main1_background and even positions get white; for example, position 3
		// gets main1_background. Both branches are needed because a recycled row would otherwise
		// keep the color of the row it last showed.
		if (position % 2 != 0) {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.main1_background));
		} else {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}
		iv_mine_list_thumb.setImageResource(icons[position]);
		tv_mine_list_title.setText(titles[position]);
		return view;
	}

}
