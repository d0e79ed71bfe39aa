/*
 * Builds the user's own page: a menu list, a head image, name, signature and commission fields,
 * and two panels that switch between the logged-in and logged-out layouts. initView wires up the
 * views and click handlers and fills the fields once from MyApplication's user info. onResume
 * repeats the login check on every resume, toggles the panels, refreshes the fields, and then sets
 * a locally saved head.png if one exists. LoginCheckUtil.checkLogin returning true is treated as
 * "not logged in" throughout. onActivityResult reloads the head image from that same file.
 */
package com.welvoza.malt.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welvoza.malt.R;
import com.welvoza.malt.activity.AddUserInfoActivity;
import com.welvoza.malt.activity.LoginActivity;
import com.welvoza.malt.activity.MyAppraiseActivity;
import com.welvoza.malt.activity.MyOrderActivity;
import com.welvoza.malt.activity.MyYuEActivity;
import com.welvoza.malt.activity.SettingsActivity;
import com.welvoza.malt.activity.UserInfoActivity;
import com.welvoza.malt.adapter.MineListAdapter;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.utils.ActivityUtils;
import com.welvoza.malt.utils.LoginCheckUtil;
import com.welvoza.malt.widget.CircleImageView;

import java.io.File;

public class Main4Fragment extends Fragment implements View.OnClickListener {

    private MineListAdapter adapter;
    private ListView lv_mine_list;
    private View contentView;
    private CircleImageView ci_mine_head;
    private LinearLayout ll_mine_qiandao;
    private LinearLayout ll_mine_un_login;
    private LinearLayout ll_mine_login;
    private Button bt_mine_go_login;

    private TextView tv_mine_username;
    private TextView tv_mine_qianming;
    private TextView tv_mine_yue;
    private TextView tv_mine_yue1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run after inflation because every view lookup goes through contentView.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main4, null);
        initView();
        return contentView;
    }

    private void initView() {
        adapter = new MineListAdapter(getActivity());
        lv_mine_list = (ListView) contentView.findViewById(R.id.lv_mine_list);
        lv_mine_list.setAdapter(adapter);
        ll_mine_qiandao = (LinearLayout) contentView.findViewById(R.id.ll_mine_qiandao);
        ll_mine_un_login = (LinearLayout) contentView.findViewById(R.id.ll_mine_un_login);
        ll_mine_login = (LinearLayout) contentView.findViewById(R.id.ll_mine_login);
        tv_mine_qianming = (TextView) contentView.findViewById(R.id.tv_mine_qianming);
        tv_mine_username = (TextView) contentView.findViewById(R.id.tv_mine_username);
        tv_mine_yue = (TextView) contentView.findViewById(R.id.tv_mine_yue);
        tv_mine_yue1 = (TextView) contentView.findViewById(R.id.tv_mine_yue1);
        ci_mine_head = (CircleImageView) contentView.findViewById(R.id.ci_mine_head);
        bt_mine_go_login = (Button) contentView.findViewById(R.id.bt_mine_go_login);

        // These three views go to onClick below; the list has its own item listener.
        ci_mine_head.setOnClickListener(this);
        ll_mine_qiandao.setOnClickListener(this);
        bt_mine_go_login.setOnClickListener(this);
        lv_mine_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A true result means not logged in. Position 4 (settings) is exempt, so settings
                // opens without a login while positions 0 to 3 redirect to LoginActivity with a
                // toast.
                if (LoginCheckUtil.checkLogin(getActivity()) && position != 4) {
                    Toast.makeText(getActivity(), "您还没有登陆呢，火速前往登陆页面中..", Toast.LENGTH_LONG).show();
                    ActivityUtils.openActivity(getActivity(), LoginActivity.class);
                } else {
                    // Positions 0 to 4 each open one activity; any other position does nothing.
                    switch (position) {
                        case 0:
                            ActivityUtils.openActivity(getActivity(), AddUserInfoActivity.class);
                            break;
                        case 1:
                            ActivityUtils.openActivity(getActivity(), MyOrderActivity.class);
                            break;
                        case 2:
                            ActivityUtils.openActivity(getActivity(), MyYuEActivity.class);
                            break;
                        case 3:
                            ActivityUtils.openActivity(getActivity(), MyAppraiseActivity.class);
                            break;
                        case 4:
                            ActivityUtils.openActivity(getActivity(), SettingsActivity.class);
                            break;
                    }
                }
            }
        });

        // This first fill puts the nickname in the signature field and adds the "元" unit to both
        // amounts. onResume later overwrites them with getXuanyan() and with amounts that have no
        // unit.
        if (MyApplication.getUserInfo() != null) {
            tv_mine_qianming.setText(MyApplication.getUserInfo().getNickname());
            tv_mine_username.setText(MyApplication.getUserInfo().getUsername());
            tv_mine_yue.setText("累计佣金：" + MyApplication.getUserInfo().getYue() + "元");
            tv_mine_yue1.setText("可提佣金：" + MyApplication.getUserInfo().getYue() + "元");
            // Picasso is called only for a non-null, non-empty thumb URL; otherwise the layout's
            // default image stays.
            if (MyApplication.getUserInfo().getThumb() != null && !MyApplication.getUserInfo().getThumb().equals("")) {
                Picasso.with(getActivity()).load(MyApplication.getUserInfo().getThumb()).into(ci_mine_head);
            }
        }
    }

    /**
     * Handles only the head image, the sign-in row and the login button registered in initView.
     * The sign-in row just shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ci_mine_head:
                ActivityUtils.openActivity(getActivity(), UserInfoActivity.class);
                break;
            case R.id.ll_mine_qiandao:
                Toast.makeText(getActivity(), "麦芽纪念日将在下个版本开放，敬请期待!", Toast.LENGTH_LONG).show();
                break;
            case R.id.bt_mine_go_login:
                ActivityUtils.openActivity(getActivity(), LoginActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who is not logged in sees only the login prompt panel, and no fields are filled.
        if (LoginCheckUtil.checkLogin(getActivity())) { //还没登陆
            ll_mine_un_login.setVisibility(View.VISIBLE);
            ll_mine_login.setVisibility(View.GONE);
        } else {
            // When logged in but no user info is cached, the panels still switch, but the fields
            // keep their earlier text.
            if (MyApplication.getUserInfo() != null) {
                tv_mine_qianming.setText(MyApplication.getUserInfo().getXuanyan());
                tv_mine_username.setText(MyApplication.getUserInfo().getUsername());
                tv_mine_yue.setText("累计佣金：" + MyApplication.getUserInfo().getYue());
                tv_mine_yue1.setText("可提佣金：" + MyApplication.getUserInfo().getYue());
                if (MyApplication.getUserInfo().getThumb() != null && !MyApplication.getUserInfo().getThumb().equals("")) {
                    Picasso.with(getActivity()).load(MyApplication.getUserInfo().getThumb()).into(ci_mine_head);
                }
            }
            ll_mine_un_login.setVisibility(View.GONE);
            ll_mine_login.setVisibility(View.VISIBLE);
            // A locally saved head.png, if present, is set straight from its file URI after the
            // Picasso request has started.
            File file = new File(PathConfig.HeadImagePath, "head.png");
            if (file.exists()) {
                ci_mine_head.setImageURI(Uri.fromFile(file));
            }
        }
    }

    /**
     * Request code 100 reloads head.png from disk whatever the resultCode. decodeFile returns null
     * for a missing or unreadable file, and that clears the image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                ci_mine_head.setImageBitmap(BitmapFactory.decodeFile(PathConfig.HeadImagePath + "head.png"));
                break;
        }
    }
}
