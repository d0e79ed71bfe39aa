/*
 * Drives the Mine tab and the profile, balance and withdrawal screens under Robolectric, with
 * native graphics so real bitmaps can be made. Each test but the first logs in, opens the main
 * screen on its fourth tab, clicks rows and buttons, answers the intents the screens start, and
 * checks both the on-screen text and the record that user(MOBILE) returns from the server. Order
 * inside a test matters: an editor must finish before comeBack resumes its parent, or the parent
 * still shows the old values. The private helpers at the end share the list ids: one reaches the
 * balance screen, one reads a text from a visible list child, one answers a crop and waits for the
 * upload, and one waits for the progress dialog to close.
 */
package com.welvoza.malt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvoza.malt.activity.AddUserInfoActivity;
import com.welvoza.malt.activity.EditNameActivity;
import com.welvoza.malt.activity.EditNickActivity;
import com.welvoza.malt.activity.EditXuanYanActivity;
import com.welvoza.malt.activity.LoginActivity;
import com.welvoza.malt.activity.MyAppraiseActivity;
import com.welvoza.malt.activity.MyOrderActivity;
import com.welvoza.malt.activity.MyYuEActivity;
import com.welvoza.malt.activity.SettingsActivity;
import com.welvoza.malt.activity.TiXianActivity;
import com.welvoza.malt.activity.UserInfoActivity;
import com.welvoza.malt.activity.YuEDetailActivity;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.utils.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import standin.Data;
import org.robolectric.annotation.GraphicsMode;

/** The Mine tab, the profile screens and their edits, the head photo, the balance and the withdrawal. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTestBase {
    /**
     * MINE is the Mine tab's list, whose row order the tests rely on (0 profile, 1 orders, 2
     * balance, 3 appraisals, 4 settings); PROFILE is the list id shared by both
     * AddUserInfoActivity and UserInfoActivity.
     */
    private static final int MINE = R.id.lv_mine_list, PROFILE = R.id.lv_user_info_content;
    /**
     * Expected message for the zhibie row, which is row 6 on AddUserInfoActivity and row 5 on
     * UserInfoActivity; tapping it changes nothing.
     */
    private static final String ADMIN = "要更改职别，请与管理员联系..";

    @Test
    public void mineTabLoggedOutSendsToLogin() {
        Activity main = tab(R.id.rb_4).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mine_un_login).getVisibility());
        click(main, R.id.bt_mine_go_login);
        started(main, LoginActivity.class);
        // While logged out, each of rows 0 to 3 redirects to the login screen instead of opening
        // its own screen.
        for (int row = 0; row < 4; row++) {
            clickRow(main, MINE, row);
            started(main, LoginActivity.class);
        }
        // Checked once after the loop, so it covers the text that the row clicks raise.
        assertEquals("您还没有登陆呢，火速前往登陆页面中..", toast());
        // Settings, row 4, needs no login and opens directly.
        clickRow(main, MINE, 4);
        started(main, SettingsActivity.class);
    }

    @Test
    public void mineTabShowsUserAndOpensItsScreens() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_4).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mine_login).getVisibility());
        assertEquals("张伟", text(main, R.id.tv_mine_username));
        assertEquals("准时送达", text(main, R.id.tv_mine_qianming));
        assertEquals("可提佣金：120.50", text(main, R.id.tv_mine_yue1));
        // Indexed by row, so the array order must match the Mine list; a new row needs its class
        // inserted at the same index.
        Class<?>[] screens = {AddUserInfoActivity.class, MyOrderActivity.class, MyYuEActivity.class,
                MyAppraiseActivity.class, SettingsActivity.class};
        for (int row = 0; row < screens.length; row++) {
            clickRow(main, MINE, row);
            started(main, screens[row]);
        }
        // The head picture opens UserInfoActivity, a different screen from the AddUserInfoActivity
        // that row 0 opens.
        click(main, R.id.ci_mine_head);
        started(main, UserInfoActivity.class);
        click(main, R.id.ll_mine_qiandao);
        assertEquals("麦芽纪念日将在下个版本开放，敬请期待!", toast());
    }

    @Test
    public void profileEditsReachServerAndShowOnReturn() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_4).get();
        clickRow(main, MINE, 0);
        ActivityController<AddUserInfoActivity> profile = next(main, AddUserInfoActivity.class);
        Activity p = profile.get();
        assertEquals("138****8000", row(p, 4, R.id.tv_user_info_content1));
        // The view built for position 5 is passed as convertView for position 4; getView must
        // build a fresh row rather than reuse a layout without tv_user_info_content1, or text()
        // finds nothing.
        ListView rows = p.findViewById(PROFILE);        // row 5's divider view, recycled for row 4
        assertEquals("138****8000", text(rows.getAdapter().getView(4, rows.getAdapter().getView(5, null, rows), rows),
                R.id.tv_user_info_content1));

        // Row 1 edits the name; a confirmation sheet comes before the save, and picking yes sends
        // it and closes the editor.
        clickRow(p, PROFILE, 1);
        Activity name = next(p, EditNameActivity.class).get();
        assertEquals("张伟", text(name, R.id.et_edit_name));
        type(name, R.id.et_edit_name, "张三");
        click(name, R.id.bt_edit_name_ok);
        assertNotNull(find(sheet(), "姓名只能修改一次哦，是否保存更改？"));
        pick("是");
        await(name::isFinishing);

        clickRow(p, PROFILE, 2);
        Activity nick = next(p, EditNickActivity.class).get();
        // A lone space counts as empty: no progress dialog is opened and the editor stays open.
        type(nick, R.id.et_edit_nick, " ");
        click(nick, R.id.bt_edit_nick_ok);
        assertNull(MyDialog.getDialog());      // an emptied field is not sent
        assertFalse(nick.isFinishing());
        type(nick, R.id.et_edit_nick, "阿张");
        click(nick, R.id.bt_edit_nick_ok);
        await(nick::isFinishing);

        // Row 8 edits the declaration; leaving with the back key after a change raises a save
        // prompt instead of dropping the text.
        clickRow(p, PROFILE, 8);
        Activity xuanyan = next(p, EditXuanYanActivity.class).get();
        type(xuanyan, R.id.et_edit_xuanyan, "使命必达");
        // A full press, down then up, is sent so the screen sees the back key whichever of the two
        // events it handles.
        xuanyan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        xuanyan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(find(sheet(), "您更改了宣言，是否保存？"));
        pick("是");
        await(xuanyan::isFinishing);

        // Resuming the profile screen reloads it, so the row checks further down see the three
        // edits made in the child screens.
        comeBack(profile);
        clickRow(p, PROFILE, 3);
        // Rows 3 and 7 open sheets whose picks are sent at once; answered() waits for each reply
        // before the next click.
        pick("女");
        answered();
        clickRow(p, PROFILE, 7);
        pick("学生");
        answered();
        clickRow(p, PROFILE, 6);
        assertEquals(ADMIN, message());
        // Screen rows and the server record must agree; zhibie keeps its old value because row 6
        // only shows ADMIN.
        int c = R.id.tv_user_info_content1;
        assertEquals(Arrays.asList("张三", "阿张", "女", "学生", "使命必达"),
                Arrays.asList(row(p, 1, c), row(p, 2, c), row(p, 3, c), row(p, 7, c), row(p, 8, c)));
        Data.User u = user(MOBILE);
        assertEquals(Arrays.asList("张三", "阿张", "女", "配送员", "学生", "使命必达"),
                Arrays.asList(u.username, u.nickname, u.sex, u.zhibie, u.zuzhi, u.xuanyan));
    }

    @Test
    public void headPhotoFromAlbumIsUploadedAndProfileKeepsItsRows() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_4).get();
        clickRow(main, MINE, 0);
        Activity p = next(main, AddUserInfoActivity.class).get();
        clickRow(p, PROFILE, 0);
        pick("相册");
        // The first started intent is the album pick; a cancel with null data must give a message
        // and start no crop.
        Intent album = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(p).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertEquals("您没有选择图片", message());

        clickRow(p, PROFILE, 0);
        pick("相册");
        album = shadowOf(p).getNextStartedActivity();
        // This URI comes back as the picked image, and cropTo checks that the crop intent carries
        // the same URI.
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image));
        cropTo(p, image);
        idle();
        // After the upload, the profile list must still show its own values in its own positions.
        assertEquals("配送员", row(p, 6, R.id.tv_user_info_content1));     // its own rows still
    }

    @Test
    public void userInfoFromHeadHasItsOwnRowsAndItsCameraHeadShowsOnMineTab() {
        logIn(MOBILE, PASSWORD);
        ActivityController<MainActivity> mine = tab(R.id.rb_4);
        Activity main = mine.get();
        Activity u = open(main, R.id.ci_mine_head, UserInfoActivity.class).get();
        // UserInfoActivity lays out rows differently: zhibie at 5, the mobile number at 9, with
        // the text id tv_user_info_content.
        assertEquals("配送员", row(u, 5, R.id.tv_user_info_content));
        assertEquals("138****8000", row(u, 9, R.id.tv_user_info_content));
        // Same convertView check as on the profile screen, here with position 8's view reused for
        // position 9.
        ListView rows = u.findViewById(PROFILE);        // row 8's divider view, recycled for row 9
        assertEquals("138****8000", text(rows.getAdapter().getView(9, rows.getAdapter().getView(8, null, rows), rows),
                R.id.tv_user_info_content));
        clickRow(u, PROFILE, 5);
        assertEquals(ADMIN, message());
        // Row 6 here is zuzhi; the pick must show on screen and reach the server.
        clickRow(u, PROFILE, 6);
        pick("社会人员");
        answered();
        assertEquals("社会人员", row(u, 6, R.id.tv_user_info_content));
        assertEquals("社会人员", user(MOBILE).zuzhi);

        // Registers the test's MediaProvider under the MediaStore authority before the camera
        // branch runs.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        clickRow(u, PROFILE, 0);
        pick("拍照");
        Intent camera = shadowOf(u).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the screen must start the crop on head.jpg in
        // external storage.
        shadowOf(u).receiveResult(camera, Activity.RESULT_OK, null);
        cropTo(u, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));

        // Resuming the main screen lets the Mine tab load the new head; the wait ends once the
        // ImageView holds Picasso's drawable.
        comeBack(mine);
        ImageView head = main.findViewById(R.id.ci_mine_head);
        await(() -> {       // Picasso hands over its loads in batches, 200 ms apart
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return head.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void balanceWithItsDetailAndAWithdrawal() {
        logIn(MOBILE, PASSWORD);
        ActivityController<MyYuEActivity> balance = balanceScreen();
        Activity yue = balance.get();
        // The balance is shown with two decimals, as the server holds it.
        assertEquals("120.50", text(yue, R.id.tv_my_yue_num));
        ListView detail = open(yue, R.id.tv_actionbar_right, YuEDetailActivity.class).get()
                .findViewById(R.id.lv_integral_detail_content);
        // The detail list loads asynchronously, so the test waits until four rows are laid out.
        await(() -> detail.getChildCount() == 4);
        assertEquals("订单号：D004", text(detail.getChildAt(0), R.id.tv_finish_order_order_num));
        assertEquals("+5.5", text(detail.getChildAt(0), R.id.tv_mine_order_yongjin));

        // First withdrawal: 120.50 minus 20.15 leaves 100.35 on the server, and one withdrawal of
        // 20.15 is recorded.
        Activity tixian = open(yue, R.id.bt_mine_yu_e_chongzhi, TiXianActivity.class).get();
        type(tixian, R.id.et_tixian_alipay_number, "zhang@example.com");
        type(tixian, R.id.et_tixian_number, "20.15");
        click(tixian, R.id.bt_tixian_submit);
        await(tixian::isFinishing);
        assertEquals("提现申请已提交", toast());
        assertEquals("100.35", user(MOBILE).yue);
        assertEquals("20.15", server.data.withdrawals.get(0).money);
        // Resuming the balance screen must re-read the balance and not keep the figure from its
        // first load.
        comeBack(balance);
        assertEquals("100.35", text(yue, R.id.tv_my_yue_num));

        Activity again = open(yue, R.id.bt_mine_yu_e_chongzhi, TiXianActivity.class).get();
        // The second withdrawal screen prefills the account entered before.
        assertEquals("zhang@example.com", text(again, R.id.et_tixian_alipay_number));
        type(again, R.id.et_tixian_number, "50.15"); // float would leave 50.199997
        click(again, R.id.bt_tixian_submit);
        await(again::isFinishing);
        comeBack(balance);
        // 100.35 minus 50.15 is exactly 50.20, kept with its trailing zero on the server and on
        // screen.
        assertEquals("50.20", user(MOBILE).yue);
        assertEquals("50.20", text(yue, R.id.tv_my_yue_num));
    }

    @Test
    public void withdrawalRefusals() {
        logIn(MOBILE, PASSWORD);
        Activity yue = balanceScreen().get();
        Activity t = open(yue, R.id.bt_mine_yu_e_chongzhi, TiXianActivity.class).get();
        // The amount hint states the current balance as the most that can be withdrawn.
        assertEquals("最多可提现120.50元", ((TextView) t.findViewById(R.id.et_tixian_number)).getHint().toString());
        // Each row is {account, amount, expected message}: a bad account, an empty amount, a zero
        // and a lone dot are all refused locally.
        String[][] refused = {{"1234", "10", "请输入正确的支付宝帐号!"}, {"zhang@example.com", "", "请输入提现金额.."},
                {"zhang@example.com", "0", "请输入大于0的数字.."}, {"zhang@example.com", ".", "请输入大于0的数字.."}};
        for (String[] r : refused) {
            // Both fields are retyped each round, so one row's values do not leak into the next.
            type(t, R.id.et_tixian_alipay_number, r[0]);
            type(t, R.id.et_tixian_number, r[1]);
            click(t, R.id.bt_tixian_submit);
            assertEquals(r[2], message());
        }
        // 500 passes the local checks with the last valid account but exceeds 120.50; the server
        // refuses it, the screen stays open and nothing changes on the server.
        type(t, R.id.et_tixian_number, "500");
        click(t, R.id.bt_tixian_submit);
        answered();
        assertEquals("余额不足", toast());
        assertFalse(t.isFinishing());
        assertEquals("120.50", user(MOBILE).yue);
        assertTrue(server.data.withdrawals.isEmpty());
    }

    /**
     * Opens the balance screen through row 2 of the Mine list and returns its controller so
     * callers can resume it later.
     */
    private static ActivityController<MyYuEActivity> balanceScreen() {
        Activity main = tab(R.id.rb_4).get();
        clickRow(main, MINE, 2);
        return next(main, MyYuEActivity.class);
    }

    /**
     * getChildAt counts visible children, so position equals the adapter position only while the
     * list sits at its top with that row laid out.
     */
    private static String row(Activity a, int position, int id) {
        return text(((ListView) a.findViewById(PROFILE)).getChildAt(position), id);
    }

    /** Answers the crop the screen started for that image; head.png is saved, uploaded and its URL kept. */
    private void cropTo(Activity a, Uri image) {
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(image, crop.getData());
        // A 150 by 150 bitmap under the "data" extra stands for the cropped head the screen
        // receives.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // head.png must exist right after the result is handled, before the upload's reply
        // arrives.
        assertTrue(new File(PathConfig.HeadImagePath, "head.png").exists());
        answered();
        assertEquals("上传成功", message());
        // The server's new thumb must also be the one cached in the application's user info, so
        // other screens show the new head.
        assertNotNull(user(MOBILE).thumb);
        assertEquals(user(MOBILE).thumb, MyApplication.getUserInfo().getThumb());
    }

    /** Waits until the server's answer closed the progress dialog. */
    private static void answered() {
        await(() -> MyDialog.getDialog() == null);
    }
}
