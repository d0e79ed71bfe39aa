/*
 * Covers the settings screen and its child screens, feedback, push messages, the main tabs, and
 * screens no other screen opens. openSettings writes a 2048-byte file to the cache before opening
 * settings through the Mine list's row 4, so the size label has a known value. The push test
 * starts the main screen, sends broadcasts while it lives and after it is destroyed, and checks
 * that the threads it started have ended. The other tests click through screens and compare
 * titles, messages and server records.
 */
package com.welvoza.malt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvoza.malt.activity.AboutActivity;
import com.welvoza.malt.activity.FeedBackActivity;
import com.welvoza.malt.activity.JPushMyActivity;
import com.welvoza.malt.activity.MaltAnniversaryActivity;
import com.welvoza.malt.activity.SettingsActivity;
import com.welvoza.malt.activity.ShowCodeActivity;
import com.welvoza.malt.activity.SignXieYiActivity;
import com.welvoza.malt.activity.TestActivity;
import com.welvoza.malt.fragment.Main3Fragment;
import com.welvoza.malt.fragment.Main4Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class SettingsJobsTest extends AppTestBase {

    @Test
    public void settingsCleansCacheAndOffersItsRows() {
        Activity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_app_cache_size);
        // 2048 bytes / 1024 gives 2.00KB, the file openSettings wrote.
        assertEquals("2.00KB", size.getText().toString());

        click(settings, R.id.rl_setting_clean_cache);
        assertEquals("是否清除缓存2.00KB", text(sheet(), R.id.txt_title));
        // Clearing empties the cache directory and resets the label; a second click finds nothing
        // to clean and shows a message instead of the sheet.
        pick("清除");
        assertEquals(0, settings.getCacheDir().list().length);
        assertEquals("0.0Byte", size.getText().toString());
        settings.findViewById(R.id.rl_setting_clean_cache).performClick();
        assertEquals("你太勤快，缓存已经回不来了....", message());

        settings.findViewById(R.id.ll_setting_check_update).performClick();
        assertEquals("您的版本已经最新了..", message());

        click(settings, R.id.ll_setting_call_malt);
        assertEquals("是否拨打客服电话:000-00000000", text(sheet(), R.id.txt_title));
        // Confirming the call sheet starts ACTION_CALL with the number as a tel: URI.
        pick("是");
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());
    }

    @Test
    public void aboutShowsVersionAndOpensCodeAndAgreement() {
        Activity settings = openSettings();
        Activity about = open(settings, R.id.rl_setting_about, AboutActivity.class).get();
        assertEquals("当前版本：1.0", text(about, R.id.tv_about_version));

        ViewGroup code = open(about, R.id.rl_malt_weixin_info, ShowCodeActivity.class).get()
                .findViewById(android.R.id.content);
        // The code screen's first content child must hold an ImageView with a drawable set.
        assertTrue(((ImageView) ((ViewGroup) code.getChildAt(0)).getChildAt(0)).getDrawable() != null);

        Activity xieyi = open(about, R.id.rl_malt_user_xieyi, SignXieYiActivity.class).get();
        assertEquals("协议", title(xieyi));
        assertNotNull(find(xieyi.findViewById(android.R.id.content), "用户协议：注册即表示您同意遵守本平台的服务条款。"));
    }

    @Test
    public void feedbackIsSentAndKept() {
        Activity settings = openSettings();
        Activity feedback = open(settings, R.id.rl_setting_feedback, FeedBackActivity.class).get();
        View submit = feedback.findViewById(R.id.tv_actionbar_right);
        assertEquals("提交", text(feedback, R.id.tv_actionbar_right));

        // An empty submit shows a message and sends nothing to the server.
        submit.performClick();
        assertEquals("请输入您要反馈的内容..", message());
        assertTrue(server.data.feedback.isEmpty());

        // The surrounding spaces are trimmed before sending; the server stores only the inner
        // text.
        type(feedback, R.id.et_feedback, "  配送时间希望更准  ");
        submit.performClick();
        await(feedback::isFinishing);
        assertEquals("反馈成功，谢谢您的意见", toast());
        assertEquals(1, server.data.feedback.size());
        assertEquals("意见反馈", server.data.feedback.get(0).username);
        assertEquals("配送时间希望更准", server.data.feedback.get(0).content);
    }

    @Test
    public void pushMessageShowsWhileMainLives() throws Exception {
        // The threads alive before the main screen starts are recorded so that only threads it
        // starts are checked.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().sendBroadcast(push("新订单", "幸福路12号有新订单"));
        idle();
        assertEquals("新订单\n幸福路12号有新订单", message());

        // After destroy the receiver must no longer react: the second broadcast leaves the message
        // unchanged.
        main.destroy();
        main.get().getApplicationContext().sendBroadcast(push("旧消息", "不应显示"));
        idle();
        assertEquals("新订单\n幸福路12号有新订单", message());
        int timers = 0;                                   // its back-key timers end with it
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads whose class name starts with MainActivity's are those made from its nested
            // classes; each must end within three seconds of destroy.
            if (!before.contains(t) && t.getClass().getName().startsWith(MainActivity.class.getName())) {
                t.join(3000);
                assertFalse(t.isAlive());
                timers++;
            }
        }
        assertTrue(timers > 0);
    }

    @Test
    public void mainTabsSwitchAndBackWarns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("示例社区", title(main));

        click(main, R.id.rb_3);
        assertEquals("送单详情", title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof Main3Fragment);

        click(main, R.id.rb_4);
        assertEquals("我的", title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof Main4Fragment);

        // once only: a second press kills the process
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出程序", message());
        assertFalse(main.isFinishing());
    }

    @Test
    public void screensNothingOpensStillOpen() {
        // The test screen's rating bar starts at 2.
        assertEquals(2f, ((RatingBar) Robolectric.setupActivity(TestActivity.class).findViewById(R.id.rb_test))
                .getRating(), 0f);
        assertEquals("自定义通知", title(Robolectric.setupActivity(JPushMyActivity.class)));

        logIn(MOBILE, PASSWORD);
        Activity anniversary = Robolectric.setupActivity(MaltAnniversaryActivity.class);
        // Idling lets the anniversary screen's startup requests be answered before its title and
        // state are checked.
        idle();
        assertEquals("麦芽公社纪念日", title(anniversary));
        assertFalse(anniversary.isFinishing());
    }

    /** Main screen, Mine tab, its last row: the Settings screen, with 2 KB in the cache. */
    private static Activity openSettings() {
        MainActivity main = tab(R.id.rb_4).get();
        try {
            // A 2048-byte file puts a known size in the cache; a write failure becomes an
            // AssertionError, so the test fails at this point.
            Files.write(new File(main.getCacheDir(), "img.tmp").toPath(), new byte[2048]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Row 4 is the settings row.
        clickRow(main, R.id.lv_mine_list, 4);
        return next(main, SettingsActivity.class).get();
    }

    private static String title(Activity activity) {
        return text(activity, R.id.tv_actionbar_title);
    }

    private static Intent push(String title, String message) {
        return new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_TITLE, title)
                .putExtra(MainActivity.KEY_MESSAGE, message);
    }
}
