/*
 * Shows short messages as a styled TextView added directly to the window manager as an
 * untouchable, unfocusable overlay, plus a separate points overlay that slides an image and then
 * removes itself. One static TextView is shared by all messages. A delayed handler message with
 * what 101 removes it after 2000 ms, and each new message sent while it is shown updates the text
 * and restarts that timer. The three-argument showMessage needs mWindowManager set beforehand,
 * which the other overloads and showJiFenDialog do.
 */
package com.welvoza.malt.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvoza.malt.R;

/**
 * 自定toastUtil
 *
 */
public class ToastUtilByCustom {
	public static TextView tv;
	public static WindowManager mWindowManager = null;

	/**
	 * Created with the no-argument constructor, it runs on the looper of the thread that first
	 * loads this class. The parent check makes a late removal message harmless after
	 * cancelCurrentToast.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (tv.getParent() != null)
				mWindowManager.removeView(tv);
		};
	};

	/**
	 * 显示吐司
	 */
	public static void showMessage(Context act, String msg) {
		// Sets the window manager that the three-argument overload needs.
		mWindowManager = (WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
		showMessage(act, msg, 0);

	}

	/**
	 * 显示吐司
	 */
	public static void showMessage(Context act, int msg) {
		showMessage(act, act.getString(msg));
	}

	/**
	 * 显示吐司
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void showMessage(Context context, String msg, int Length) {

		// The view is built on the application context, so the shared view does not hold on to an
		// activity.
		if (tv == null)
			tv = new TextView(context.getApplicationContext());

		tv.setText(msg);
		tv.setTextSize(15);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setBackground(context.getResources().getDrawable(R.drawable.toastbackground_selector));
		tv.setPadding(30, 15, 30, 15);

		// Adds the view only when it is not attached. If it is already attached, or no window
		// manager has been set yet, only the text and timer change.
		if (tv.getParent() == null && mWindowManager != null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = Gravity.CENTER;// 让换粗栏停留在中间
			params.alpha = 0.9f;// 透明度
			params.x = 0;// 相对中心x平移为0
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 自适应高度
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;// 自适应宽度
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 不可聚焦且不可触摸
			params.format = PixelFormat.TRANSLUCENT;// 悬浮窗透明
			params.windowAnimations = 0;// 取消动画
			mWindowManager.addView(tv, params);
			handler.sendEmptyMessageDelayed(101, 2000);
		} else {
			tv.setText(msg);
			// Removing the pending message first keeps the toast up 2000 ms after the latest call;
			// calls at 0 and 1500 ms remove it at 3500 ms.
			handler.removeMessages(101);
			handler.sendEmptyMessageDelayed(101, 2000);
		}
	}

	public static void showJiFenDialog(final Context context, int count) {
		// Each call inflates its own view, which its end listener removes after 1000 ms.
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_ji_fen, null);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER;// 让换粗栏停留在中间
		params.x = 0;// 相对中心x平移为0
		params.height = dip2px(context,120);// 固定高度
		params.width = dip2px(context,250);// 固定宽度
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 不可聚焦且不可触摸
		params.format = PixelFormat.TRANSLUCENT;// 悬浮窗透明
		params.windowAnimations = 0;// 取消动画
		
		TextView textView = (TextView) view.findViewById(R.id.tv_jifen_count);
		textView.setText(String.valueOf(count));
		final ImageView iv_jifen_animation = (ImageView) view.findViewById(R.id.iv_jifen_animation);
		// Slides the image 250 dp to the right, the same as the window width, over 1000 ms; the
		// end listener then removes the whole window.
		TranslateAnimation textAnimation = new TranslateAnimation(0, dip2px(context,250), 0, 0);
		textAnimation.setDuration(1000);
		textAnimation.setFillAfter(false);
		textAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (view != null) {
					mWindowManager.removeViewImmediate(view);
				}
			}
		});
		mWindowManager.addView(view, params);
		iv_jifen_animation.startAnimation(textAnimation);
	}

	/**
	 * 取消当前toast显示
	 */
	public static void cancelCurrentToast() {

		// Leaves any pending removal message queued; the handler's parent check then skips it.
		if (tv != null && tv.getParent() != null)
			mWindowManager.removeView(tv);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel, so 1 dp at density 1.5 gives
		// 1.5 + 0.5 = 2.0, which becomes 2.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
