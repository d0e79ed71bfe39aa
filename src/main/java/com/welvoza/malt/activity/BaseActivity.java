/*
 * Base for the app's screens, such as AddUserInfoActivity. It hides the platform action bar, tints
 * the status and navigation bars, and uses title-bar views looked up by fixed ids in each layout
 * instead. A subclass calls super.onCreate and then setContentLayout, which sets the layout, makes
 * the activity the click listener of the title-bar views, applies a style, and runs the subclass's
 * findViews, init and setListeners in that order. The left and right setters then switch each slot
 * between image and text. On destroy, a MyDialog dialog built on this activity is dismissed.
 */
package com.welvoza.malt.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvoza.malt.R;
import com.welvoza.malt.utils.MyDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Title-bar views found by id in setContentLayout. Each one is null when the layout lacks that
     * id.
     */
    protected ImageButton actionbar_left, actionbar_right;

    protected TextView actionbar_title, tv_actionbar_right, tv_actionbar_left;

    /**
     * Container of the custom title bar, used only by setActionBarBackground.
     */
    private RelativeLayout actionbar;

    /**
     * Platform action bar, kept only when present and hidden at creation.
     */
    protected ActionBar actionBar;

    /**
     * Created in onCreate and used by setContentLayout, so a subclass must call super.onCreate
     * before setContentLayout.
     */
    private SystemBarTintManager systemBarTintManager;

    /**
     * Style codes for setContentLayout and setActionBarStyle. Any other value leaves visibility as
     * the layout defines it.
     */
    public static final int SHOW_LEFT = 0;

    public static final int SHOW_RIGHT = 1;

    public static final int SHOW_ALL = 2;

    public static final int HIDE_ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            actionBar = getActionBar();
            actionBar.hide();
        }
        systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
        // Applies a fade transition as this screen opens.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    protected void setContentLayout(int layoutResId, int style) {
        setContentView(layoutResId);
        actionbar_left = (ImageButton) findViewById(R.id.bt_actionbar_left);
        actionbar_right = (ImageButton) findViewById(R.id.bt_actionbar_right);
        actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
        tv_actionbar_right = (TextView) findViewById(R.id.tv_actionbar_right);
        tv_actionbar_left = (TextView) findViewById(R.id.tv_actionbar_left);
        actionbar = (RelativeLayout) findViewById(R.id.actionbar);
        // Each title-bar view that exists is routed to the subclass's onClick, which switches on
        // the view id, as AddUserInfoActivity does for bt_actionbar_left.
        if (actionbar_left != null) {
            actionbar_left.setOnClickListener(this);
        }
        if (actionbar_right != null) {
            actionbar_right.setOnClickListener(this);
        }
        if (actionbar_title != null) {
            actionbar_title.setOnClickListener(this);
        }
        if (tv_actionbar_right != null) {
            tv_actionbar_right.setOnClickListener(this);
        }
        if (tv_actionbar_left != null) {
            tv_actionbar_left.setOnClickListener(this);
        }
        systemBarTintManager.setTintColor(Color.parseColor("#55BC75"));
        setActionBarStyle(style);
        // initUI runs last, so the subclass hooks see the title bar already styled and wired.
        initUI();
    }

    /**
     * 设置Actionbar背景
     *
     * @param color
     */
    public void setActionBarBackground(int color) {
        // The layout must contain R.id.actionbar, because this setter, unlike setContentLayout,
        // does not check for null.
        actionbar.setBackgroundColor(color);
    }

    /**
     * 设置ActionBar左按钮背景
     *
     * @param drawable
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setActionbar_leftBackground(Drawable drawable) {
        actionbar_left.setBackground(drawable);
    }

    /**
     * 设置ActionBar左按钮ImageView
     *
     * @param resId
     */
    public void setActionbar_leftImageResource(int resId) {
        // The left slot shows either the image or the text. For example, AddUserInfoActivity
        // applies SHOW_LEFT, which makes both left views visible, and then calls this method,
        // which leaves only the image.
        actionbar_left.setImageResource(resId);
        tv_actionbar_left.setVisibility(View.GONE);
        actionbar_left.setVisibility(View.VISIBLE);
    }

    /**
     * 设置ActionBar左按钮背景颜色
     *
     * @param color
     */
    public void setActionbar_leftBackgroundColor(int color) {
        actionbar_left.setBackgroundColor(color);
    }

    /**
     * 设置ActionBar左按钮显示文本
     *
     * @param text
     */
    public void setActionbar_leftText(String text) {
        // The String and resource-id overloads behave the same way: the text shows and the image
        // hides.
        tv_actionbar_left.setText(text);
        actionbar_left.setVisibility(View.GONE);
        tv_actionbar_left.setVisibility(View.VISIBLE);
    }

    /**
     * 设置ActionBar左按钮显示文本
     *
     * @param resId
     */
    public void setActionbar_leftText(int resId) {
        tv_actionbar_left.setText(resId);
        actionbar_left.setVisibility(View.GONE);
        tv_actionbar_left.setVisibility(View.VISIBLE);
    }

    /**
     * 设置ActionBar右按钮背景
     *
     * @param drawable
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setActionbar_rightBackground(Drawable drawable) {
        // The right setters mirror the left ones: image and background setters hide
        // tv_actionbar_right, and the text setters hide actionbar_right.
        tv_actionbar_right.setVisibility(View.GONE);
        actionbar_right.setVisibility(View.VISIBLE);
        actionbar_right.setBackground(drawable);

    }

    /**
     * 设置ActionBar右按钮ImageView
     *
     * @param resId
     */
    public void setActionbar_rightImageResource(int resId) {
        tv_actionbar_right.setVisibility(View.GONE);
        actionbar_right.setVisibility(View.VISIBLE);
        actionbar_right.setImageResource(resId);
    }

    /**
     * 设置ActionBar右按钮显示背景颜色
     *
     * @param color
     */
    public void setActionbar_rightBackground(int color) {
        tv_actionbar_right.setVisibility(View.GONE);
        actionbar_right.setVisibility(View.VISIBLE);
        actionbar_right.setBackgroundColor(color);
    }

    /**
     * 设置ActionBar右按钮显示文本
     *
     * @param resId
     */
    public void setActionbar_rightText(int resId) {
        actionbar_right.setVisibility(View.GONE);
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText(resId);
    }

    /**
     * 设置ActionBar右按钮显示文本
     *
     * @param text
     */
    public void setActionbar_rightText(String text) {
        actionbar_right.setVisibility(View.GONE);
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText(text);
    }

    /**
     * 设置Actionbar格式
     *
     * @param style
     */
    public void setActionBarStyle(int style) {
        // SHOW_LEFT and SHOW_ALL show the left image and text, and SHOW_RIGHT and HIDE_ALL hide
        // them. No style changes tv_actionbar_right.
        switch (style) {
            case SHOW_LEFT:
                if (actionbar_right != null) {
                    actionbar_right.setVisibility(View.GONE);
                }
                if (actionbar_left != null) {
                    actionbar_left.setVisibility(View.VISIBLE);
                }
                if (tv_actionbar_left != null) {
                    tv_actionbar_left.setVisibility(View.VISIBLE);
                }
                break;
            case SHOW_RIGHT:
                if (actionbar_left != null) {
                    actionbar_left.setVisibility(View.GONE);
                }
                if (actionbar_right != null) {
                    actionbar_right.setVisibility(View.VISIBLE);
                }
                if (tv_actionbar_left != null) {
                    tv_actionbar_left.setVisibility(View.GONE);
                }
                break;
            case SHOW_ALL:
                if (actionbar_left != null) {
                    actionbar_left.setVisibility(View.VISIBLE);
                }
                if (actionbar_right != null) {
                    actionbar_right.setVisibility(View.VISIBLE);
                }
                if (tv_actionbar_left != null) {
                    tv_actionbar_left.setVisibility(View.VISIBLE);
                }
                break;
            case HIDE_ALL:
                if (actionbar_left != null) {
                    actionbar_left.setVisibility(View.GONE);
                }
                if (actionbar_right != null) {
                    actionbar_right.setVisibility(View.GONE);
                }
                if (tv_actionbar_left != null) {
                    tv_actionbar_left.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置ACtiontitle标题
     *
     * @param title
     */
    protected void setActionBarTitle(String title) {
        actionbar_title.setText(title);
    }

    /**
     * 设置ACtiontitle标题
     *
     * @param title
     */
    protected void setActionBarTitle(int title) {
        actionbar_title.setText(title);
    }

    /**
     * Order matters: init and setListeners use the fields that findViews assigns.
     */
    protected void initUI() {
        findViews();
        init();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lifecycle callbacks only log their name under the tag TAG.
        Log.e("TAG", "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG", "onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TAG", "onPause");
    }

    @Override
    protected void onDestroy() {
        Log.e("TAG", "onDestroy");
        // 本界面还开着的对话框随界面关掉，别的界面不会再拿到它
        if (MyDialog.getDialog() != null && ((ContextWrapper) MyDialog.getDialog().getContext()).getBaseContext() == this) {
            MyDialog.DismissProgessDialog();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("TAG", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("TAG", "onStop");
    }

    /**
     * Hooks run by initUI in declaration order, once per setContentLayout call.
     */
    protected abstract void findViews();

    protected abstract void init();

    protected abstract void setListeners();
}
