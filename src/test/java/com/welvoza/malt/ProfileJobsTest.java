package com.welvoza.malt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import standin.Data;
import org.robolectric.annotation.GraphicsMode;

/** The Mine tab, the profile screens and their edits, the head photo, the balance and the withdrawal. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTestBase {
    private static final int MINE = R.id.lv_mine_list, PROFILE = R.id.lv_user_info_content;
    private static final String ADMIN = "要更改职别，请与管理员联系..";

    @Test
    public void mineTabLoggedOutSendsToLogin() {
        Activity main = mineTab().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mine_un_login).getVisibility());
        main.findViewById(R.id.bt_mine_go_login).performClick();
        started(LoginActivity.class, main);
        for (int row = 0; row < 4; row++) {
            clickRow(main, MINE, row);
            started(LoginActivity.class, main);
        }
        assertEquals("您还没有登陆呢，火速前往登陆页面中..", toast());
        clickRow(main, MINE, 4);
        started(SettingsActivity.class, main);
    }

    @Test
    public void mineTabShowsUserAndOpensItsScreens() {
        logIn(MOBILE, PASSWORD);
        Activity main = mineTab().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mine_login).getVisibility());
        assertEquals("张伟", text(main, R.id.tv_mine_username));
        assertEquals("准时送达", text(main, R.id.tv_mine_qianming));
        assertEquals("可提佣金：120.50", text(main, R.id.tv_mine_yue1));
        Class<?>[] screens = {AddUserInfoActivity.class, MyOrderActivity.class, MyYuEActivity.class,
                MyAppraiseActivity.class, SettingsActivity.class};
        for (int row = 0; row < screens.length; row++) {
            clickRow(main, MINE, row);
            started(screens[row], main);
        }
        main.findViewById(R.id.ci_mine_head).performClick();
        started(UserInfoActivity.class, main);
        main.findViewById(R.id.ll_mine_qiandao).performClick();
        assertEquals("麦芽纪念日将在下个版本开放，敬请期待!", toast());
    }

    @Test
    public void profileEditsReachServerAndShowOnReturn() {
        logIn(MOBILE, PASSWORD);
        Activity main = mineTab().get();
        clickRow(main, MINE, 0);
        ActivityController<AddUserInfoActivity> profile = opened(AddUserInfoActivity.class, main);
        Activity p = profile.get();
        assertEquals("138****8000", row(p, 4, R.id.tv_user_info_content1));

        clickRow(p, PROFILE, 1);
        Activity name = opened(EditNameActivity.class, p).get();
        assertEquals("张伟", text(name, R.id.et_edit_name));
        type(name, R.id.et_edit_name, "张三");
        name.findViewById(R.id.bt_edit_name_ok).performClick();
        assertNotNull(find(sheet().getWindow().getDecorView(), "姓名只能修改一次哦，是否保存更改？"));
        pick("是");
        await(name::isFinishing);

        clickRow(p, PROFILE, 2);
        Activity nick = opened(EditNickActivity.class, p).get();
        type(nick, R.id.et_edit_nick, " ");
        nick.findViewById(R.id.bt_edit_nick_ok).performClick();
        assertNull(MyDialog.getDialog());      // an emptied field is not sent
        assertFalse(nick.isFinishing());
        type(nick, R.id.et_edit_nick, "阿张");
        nick.findViewById(R.id.bt_edit_nick_ok).performClick();
        await(nick::isFinishing);

        clickRow(p, PROFILE, 8);
        Activity xuanyan = opened(EditXuanYanActivity.class, p).get();
        type(xuanyan, R.id.et_edit_xuanyan, "使命必达");
        xuanyan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        xuanyan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(find(sheet().getWindow().getDecorView(), "您更改了宣言，是否保存？"));
        pick("是");
        await(xuanyan::isFinishing);

        comeBack(profile);
        clickRow(p, PROFILE, 3);
        pick("女");
        answered();
        clickRow(p, PROFILE, 7);
        pick("学生");
        answered();
        clickRow(p, PROFILE, 6);
        assertEquals(ADMIN, message());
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
        Activity main = mineTab().get();
        clickRow(main, MINE, 0);
        Activity p = opened(AddUserInfoActivity.class, main).get();
        clickRow(p, PROFILE, 0);
        pick("相册");
        Intent album = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(p).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertEquals("您没有选择图片", message());

        clickRow(p, PROFILE, 0);
        pick("相册");
        album = shadowOf(p).getNextStartedActivity();
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image));
        cropTo(p, image);
        shadowOf(getMainLooper()).idle();
        assertEquals("配送员", row(p, 6, R.id.tv_user_info_content1));     // its own rows still
    }

    @Test
    public void userInfoFromHeadHasItsOwnRowsAndItsCameraHeadShowsOnMineTab() {
        logIn(MOBILE, PASSWORD);
        ActivityController<MainActivity> mine = mineTab();
        Activity main = mine.get();
        main.findViewById(R.id.ci_mine_head).performClick();
        Activity u = opened(UserInfoActivity.class, main).get();
        assertEquals("配送员", row(u, 5, R.id.tv_user_info_content));
        assertEquals("138****8000", row(u, 9, R.id.tv_user_info_content));
        clickRow(u, PROFILE, 5);
        assertEquals(ADMIN, message());
        clickRow(u, PROFILE, 6);
        pick("社会人员");
        answered();
        assertEquals("社会人员", row(u, 6, R.id.tv_user_info_content));
        assertEquals("社会人员", user(MOBILE).zuzhi);

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        clickRow(u, PROFILE, 0);
        pick("拍照");
        Intent camera = shadowOf(u).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(u).receiveResult(camera, Activity.RESULT_OK, null);
        cropTo(u, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));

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
        assertEquals("120.50", text(yue, R.id.tv_my_yue_num));
        yue.findViewById(R.id.tv_actionbar_right).performClick();
        ListView detail = opened(YuEDetailActivity.class, yue).get().findViewById(R.id.lv_integral_detail_content);
        await(() -> detail.getChildCount() == 4);
        assertEquals("订单号：D004", text(detail.getChildAt(0), R.id.tv_finish_order_order_num));
        assertEquals("+5.5", text(detail.getChildAt(0), R.id.tv_mine_order_yongjin));

        yue.findViewById(R.id.bt_mine_yu_e_chongzhi).performClick();
        Activity tixian = opened(TiXianActivity.class, yue).get();
        type(tixian, R.id.et_tixian_alipay_number, "zhang@example.com");
        type(tixian, R.id.et_tixian_number, "20.5");
        tixian.findViewById(R.id.bt_tixian_submit).performClick();
        await(tixian::isFinishing);
        assertEquals("提现申请已提交", toast());
        assertEquals("100.00", user(MOBILE).yue);
        assertEquals("20.5", server.data.withdrawals.get(0).money);
        comeBack(balance);
        assertEquals("100.0", text(yue, R.id.tv_my_yue_num));

        yue.findViewById(R.id.bt_mine_yu_e_chongzhi).performClick();
        Activity again = opened(TiXianActivity.class, yue).get();
        assertEquals("zhang@example.com", text(again, R.id.et_tixian_alipay_number));
    }

    @Test
    public void withdrawalRefusals() {
        logIn(MOBILE, PASSWORD);
        Activity yue = balanceScreen().get();
        yue.findViewById(R.id.bt_mine_yu_e_chongzhi).performClick();
        Activity t = opened(TiXianActivity.class, yue).get();
        assertEquals("最多可提现120.50元", ((TextView) t.findViewById(R.id.et_tixian_number)).getHint().toString());
        String[][] refused = {{"1234", "10", "请输入正确的支付宝帐号!"}, {"zhang@example.com", "", "请输入提现金额.."},
                {"zhang@example.com", "0", "请输入大于0的数字.."}};
        for (String[] r : refused) {
            type(t, R.id.et_tixian_alipay_number, r[0]);
            type(t, R.id.et_tixian_number, r[1]);
            t.findViewById(R.id.bt_tixian_submit).performClick();
            assertEquals(r[2], message());
        }
        type(t, R.id.et_tixian_number, "500");
        t.findViewById(R.id.bt_tixian_submit).performClick();
        answered();
        assertEquals("余额不足", toast());
        assertFalse(t.isFinishing());
        assertEquals("120.50", user(MOBILE).yue);
        assertTrue(server.data.withdrawals.isEmpty());
    }

    /** MainActivity with its Mine tab chosen. */
    private static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_4).performClick();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static ActivityController<MyYuEActivity> balanceScreen() {
        Activity main = mineTab().get();
        clickRow(main, MINE, 2);
        return opened(MyYuEActivity.class, main);
    }

    /** The screen the opener started last, built from that very intent. */
    private static <T extends Activity> ActivityController<T> opened(Class<T> cls, Activity opener) {
        return Robolectric.buildActivity(cls, started(cls, opener)).setup();
    }

    private static Intent started(Class<?> cls, Activity opener) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void clickRow(Activity a, int list, int position) {
        ListView lv = a.findViewById(list);
        lv.performItemClick(lv.getChildAt(position), position, 0);
    }

    private static String row(Activity a, int position, int id) {
        return text(((ListView) a.findViewById(PROFILE)).getChildAt(position), id);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Answers the crop the screen started for that image; head.png is saved, uploaded and its URL kept. */
    private void cropTo(Activity a, Uri image) {
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(image, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(new File(PathConfig.HeadImagePath, "head.png").exists());
        answered();
        assertEquals("上传成功", message());
        assertNotNull(user(MOBILE).thumb);
        assertEquals(user(MOBILE).thumb, MyApplication.getUserInfo().getThumb());
    }

    /** The action sheet on screen. */
    private static Dialog sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Picks the item of that text in the action sheet on screen. */
    private static void pick(String item) {
        find(sheet().getWindow().getDecorView(), item).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the server's answer closed the progress dialog. */
    private static void answered() {
        await(() -> MyDialog.getDialog() == null);
    }

    /** Back on a screen the person left for another one. */
    private static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().resume();
        shadowOf(getMainLooper()).idle();
    }
}
