package com.welvoza.malt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvoza.malt.activity.LoginActivity;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.ToastUtilByCustom;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cn.smssdk.SMSSDK;
import standin.ApiServer;

/**
 * Runs the app against the server stand-in, loaded with the tests' data (jobs.json), through the
 * JVM's HTTP proxy, with the app's static state cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** the courier in jobs.json, userid "1" */
    protected static final String MOBILE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected ApiServer server;
    private String proxyHost;
    private String proxyPort;

    @Before
    public void startServer() throws Exception {
        try (InputStream in = AppTestBase.class.getResourceAsStream("/jobs.json")) {
            server = ApiServer.start(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        MyApplication.getinstance().setUserInfo(null);
        SMSSDK.unregisterAllEventHandler();
        ToastUtilByCustom.tv = null;
        MyDialog.DismissProgessDialog();
    }

    @After
    public void stopServer() {
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        server.stop();
        new File(PathConfig.UserInfoSave).delete();
        new File(PathConfig.HeadImagePath, "head.png").delete();
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Runs the main looper until done holds: the server's answers arrive from another thread. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through LoginActivity, as a person would. */
    protected static void logIn(String mobile, String password) {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_username, mobile);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.bt_mine_login).performClick();
        await(login::isFinishing);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks that view, as a finger would, and lets the main looper run. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the row at that position of that ListView. */
    protected static void clickRow(Activity activity, int list, int position) {
        ListView rows = activity.findViewById(list);
        rows.performItemClick(rows.getChildAt(position), position, 0);
    }

    /** The text of that TextView in the screen. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of that TextView in the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** MainActivity with the tab of that RadioButton chosen. */
    protected static ActivityController<MainActivity> tab(int radioButton) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), radioButton);
        return main;
    }

    /** The intent the screen started last, checked to be for that class. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen started last, built from that very intent. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup();
    }

    /** Clicks the opener and builds the screen it started from that very intent. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, int opener, Class<T> cls) {
        click(from, opener);
        return next(from, cls);
    }

    /** Back on a screen the person left for another one. */
    protected static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().resume();
        idle();
    }

    /** The decor of the action sheet on screen: the latest dialog, still showing. */
    protected static View sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Picks the item of that text in the action sheet on screen. */
    protected static void pick(String item) {
        find(sheet(), item).performClick();
        idle();
    }

    /** The first TextView of that text in the view or its children, or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The app's own toast (ToastUtilByCustom) last shown, or "". */
    protected static String message() {
        return ToastUtilByCustom.tv == null ? "" : ToastUtilByCustom.tv.getText().toString();
    }

    /** The text of the last android.widget.Toast, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code the SMS stand-in last "sent" to that phone, read from the log. */
    protected static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(phone)) {
                code = item.msg.substring(item.msg.length() - 4);
            }
        }
        return code;
    }

    /** The server's user with that mobile. */
    protected standin.Data.User user(String mobile) {
        for (standin.Data.User u : server.data.users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }
}
