/*
 * Backs a fixed eleven-row list of the signed-in user's profile, where each position maps to a
 * title in titles and to one field of the global user info held by MyApplication. Positions 4 and
 * 8 return a plain divider layout. All other positions share one item layout that shows either the
 * circular head image (position 0) or the content text. The head image comes from a locally saved
 * head.png when present, and otherwise from the user's thumbnail URL through Picasso.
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

public class UserInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reassigned on each getView call for position 0 and read only within that call, so it carries
     * no state between rows.
     */
    private File file;
    /**
     * Indexed by list position. The 1 entries at positions 4 and 8 are never passed to setText,
     * because those positions return a divider before any title is set.
     */
    private int[] titles = { R.string.head_img_text, R.string.name_text,
            R.string.nick_text, R.string.gender_text, 1, R.string.zhibie_text,
            R.string.zuzhi_text, R.string.xuanyan_text, 1,
            R.string.change_phone_number_text,
            R.string.change_login_password_text };

    public UserInfoAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        // Every row reports a null item and an ID of 0; what a row shows is chosen from its
        // position alone.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Dividers are inflated fresh on every call and never reuse the view passed in.
        if (position == 4) {// 分割线
            return LayoutInflater.from(context).inflate(R.layout.layout, null);
        } else if (position == 8) {// 分割线
            return LayoutInflater.from(context).inflate(R.layout.layout, null);
        } else {
            // A recycled view may be a divider row, which lacks the content TextView, so the item
            // layout is inflated again unless the view already contains it.
            if (view == null || view.findViewById(R.id.tv_user_info_content) == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_userinfo_content, null);
            }

            TextView tv_user_info_content = (TextView) view
                    .findViewById(R.id.tv_user_info_content);
            TextView tv_user_info_title = (TextView) view
                    .findViewById(R.id.tv_user_info_title);
            CircleImageView civ_user_info_head = (CircleImageView) view
                    .findViewById(R.id.civ_user_info_head);

            if (position == 0) {// 头像
                // A locally stored head.png takes precedence over the server thumbnail URL.
                file = new File(PathConfig.HeadImagePath, "head.png");
                if (file.exists()) {
                    civ_user_info_head.setImageURI(Uri.fromFile(file));
                } else {
                    Picasso.with(context)
                            .load(MyApplication.getUserInfo().getThumb())
                            .into(civ_user_info_head);
                }
                tv_user_info_content.setVisibility(View.GONE);// 隐藏内容
                civ_user_info_head.setVisibility(View.VISIBLE);// 显示头像
            } else {// 其它
                tv_user_info_content.setVisibility(View.VISIBLE);// 显示内容
                civ_user_info_head.setVisibility(View.GONE);// 隐藏头像
                // Position 10 matches no case and falls to default, so it shows an empty content
                // string beneath its title.
                switch (position) {
                case 1:// 姓名
                    tv_user_info_content.setText(MyApplication.getUserInfo()
                            .getUsername());
                    break;

                case 2:// 昵称
                    tv_user_info_content.setText(MyApplication.getUserInfo()
                            .getNickname());
                    break;

                case 3:// 性别
                    tv_user_info_content.setText(MyApplication.getUserInfo()
                            .getSex());
                    break;

                case 5:// 职别
                    tv_user_info_content.setText(MyApplication.getUserInfo()
                            .getZhibie());
                    break;

                case 6:// 组织
                    tv_user_info_content.setText(MyApplication.getUserInfo()
                            .getZuzhi());
                    break;

                case 7:// 宣言
                    tv_user_info_content.setText(MyApplication.getUserInfo()
                            .getXuanyan());
                    break;
                case 9:// 绑定手机号码
                    // The bound number is shown only in the masked form returned by
                    // PhoneNumberUtils.
                    tv_user_info_content.setText(PhoneNumberUtils
                            .getMaskPhoneNumber(MyApplication.getUserInfo()
                                    .getMobile()));
                    break;
                default:
                    tv_user_info_content.setText("");
                    break;
                }
            }
            if (position != 4 && position != 8) {
                tv_user_info_title.setText(titles[position]);// 标题
            }
            return view;
        }
    }
}
