/*
 * Builds the nine rows of a user-profile list from the user object returned by
 * MyApplication.getUserInfo(). Each row's label comes from titles at its position, and getView
 * fills the matching value. Row 0 shows an avatar image, rows 1–4 and 6–8 show text, and row 5
 * uses a separate layout with no data. The avatar row and the text rows share one item layout, so
 * getView switches which child is visible on every call.
 */
package com.welvoza.malt.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvoza.malt.R;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.utils.PhoneNumberUtils;
import com.welvoza.malt.widget.CircleImageView;

import java.io.File;

public class AddUserInfoAdapter extends BaseAdapter {
	/**
	 * Indexed by list position, and getCount uses its length, so it sets the row count. Entry 5 is
	 * never read, because getView skips the title for that row.
	 */
	private int[] titles = { R.string.head_img_text, R.string.name_text,
			R.string.nick_text, R.string.gender_text, R.string.phone_text, 1,
			R.string.zhibie_text, R.string.zuzhi_text, R.string.xuanyan_text };

	private Context context;
	private File file;

	public AddUserInfoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed, so callers can only identify a row by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		// Row 5 ignores convertView and inflates a new view on every call, so it never gets user
		// data or a title.
		if (position == 5) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.layout, null);
		} else {
			// A recycled view may be the row-5 layout, which has no tv_user_info_content1.
			// Checking for that child makes sure the item layout is inflated before the lookups
			// below run.
			if (view == null || view.findViewById(R.id.tv_user_info_content1) == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_add_userinfo_content, null);
			}
			TextView tv_user_info_content = (TextView) view
					.findViewById(R.id.tv_user_info_content1);
			TextView tv_user_info_title = (TextView) view
					.findViewById(R.id.tv_user_info_title);
			TextView tv_user_info_hint = (TextView) view
					.findViewById(R.id.tv_user_info_hint);
			CircleImageView civ_user_info_head = (CircleImageView) view
					.findViewById(R.id.civ_user_info_head);

			if (position == 0) {
				// A local head.png under PathConfig.HeadImagePath is used first. Only when that
				// file does not exist is the user's thumbnail loaded through Picasso.
				file = new File(PathConfig.HeadImagePath, "head.png");
				if (file.exists()) {
					civ_user_info_head.setImageURI(Uri.fromFile(file));
				} else {
					Picasso.with(context).load(MyApplication.getUserInfo().getThumb()).into(civ_user_info_head);
				}
				// Visibility is set on every call because a recycled view may come from the avatar
				// row or from a text row. Without this, the wrong child could stay visible.
				tv_user_info_content.setVisibility(View.GONE);
				civ_user_info_head.setVisibility(View.VISIBLE);
			} else {
				tv_user_info_content.setVisibility(View.VISIBLE);
				civ_user_info_head.setVisibility(View.GONE);
				switch (position) {
				case 1:
					tv_user_info_content.setText(MyApplication.getUserInfo()
							.getUsername());
					break;
				case 2:
					tv_user_info_content.setText(MyApplication.getUserInfo()
							.getNickname());
					break;
				case 3:
					tv_user_info_content.setText(MyApplication.getUserInfo()
							.getSex());
					break;
				case 4:
					// The mobile number is shown only in the form returned by
					// PhoneNumberUtils.getMaskPhoneNumber.
					tv_user_info_content.setText(PhoneNumberUtils.getMaskPhoneNumber(MyApplication.getUserInfo().getMobile()));
					break;
				case 6:
					tv_user_info_content.setText(MyApplication.getUserInfo()
							.getZhibie());
					break;
				case 7:
					tv_user_info_content.setText(MyApplication.getUserInfo()
							.getZuzhi());
					break;
				case 8:
					tv_user_info_content.setText(MyApplication.getUserInfo()
							.getXuanyan());
					break;

				default:
					break;
				}
			}

			if (position != 5)
				tv_user_info_title.setText(titles[position]);

			// Only rows 2, 7 and 8 show the hint. The else branch hides it again, because a
			// recycled view may have had it visible.
			if (position == 2 | position == 7 | position == 8) {
				tv_user_info_hint.setVisibility(View.VISIBLE);
			} else {
				tv_user_info_hint.setVisibility(View.GONE);
			}
		}

		return view;
	}

}
