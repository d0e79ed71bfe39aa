/*
 * Drives the account screens through Robolectric as a person would, typing into fields and
 * clicking buttons, against the ApiServer that AppTestBase starts for each test. Each test then
 * checks up to three places: the user held in MyApplication, the serialized UserInfoSave file with
 * the login preferences, and the user records in the server's data. Server answers arrive on
 * another thread, so steps that need the server go through await, while checks the screen makes
 * itself are read right after click. Password and phone changes end by confirming the user was
 * logged out and sent to LoginActivity.
 */
package com.welvoza.malt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvoza.malt.activity.AddUserInfoActivity;
import com.welvoza.malt.activity.EditLoginPasswordActivity;
import com.welvoza.malt.activity.EditLoginPasswordByPhoneActivity;
import com.welvoza.malt.activity.EditPhoneNumberActivity;
import com.welvoza.malt.activity.EditPhoneNumberByPassword1Activity;
import com.welvoza.malt.activity.ForgetPasswordActivity;
import com.welvoza.malt.activity.LoginActivity;
import com.welvoza.malt.activity.SignActivity;
import com.welvoza.malt.activity.UserInfoActivity;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.domain.UserInfoSave;
import com.welvoza.malt.utils.LoginCheckUtil;
import com.welvoza.malt.utils.SerializeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Sign up, log in, auto-login, password and phone changes and log out, from their screens. */
public class AccountJobsTest extends AppTestBase {
    /**
     * A mobile with no user in the server's data, so sign-up can create it and the phone change
     * can move the courier onto it.
     */
    private static final String NEW_MOBILE = "13700137000";

    @Test
    public void signsUp() throws Exception {
        Activity sign = open(openLogin(), R.id.tv_login_go_sign, SignActivity.class).get();
        type(sign, R.id.et_sign_phone_number, NEW_MOBILE);
        click(sign, R.id.bt_sign_get_code);
        // Read without await, so this confirmation must show within the click's own run of the
        // looper.
        assertEquals("验证码已发送", message());
        fillSignUp(sign, smsCode(NEW_MOBILE), "abc123");
        click(sign, R.id.cb_sign_xieyi);
        click(sign, R.id.bt_sign_sign);
        // The checks below read app state straight away, so they rely on the user being set and
        // saved by the time the screen finishes.
        await(sign::isFinishing);
        assertEquals("abc123", user(NEW_MOBILE).password);
        assertEquals(user(NEW_MOBILE).userid, MyApplication.getUserInfo().getUserid());
        assertEquals(NEW_MOBILE, MyApplication.getUserInfo().getMobile());
        assertSaved(NEW_MOBILE, "abc123");
    }

    @Test
    public void signUpRefusesUntickedAgreementWrongCodeAndUnequalPasswords() {
        Activity sign = open(openLogin(), R.id.tv_login_go_sign, SignActivity.class).get();
        type(sign, R.id.et_sign_phone_number, NEW_MOBILE);
        click(sign, R.id.bt_sign_get_code);
        String code = smsCode(NEW_MOBILE);
        fillSignUp(sign, code, "abc123");
        click(sign, R.id.bt_sign_sign);
        assertEquals("请勾选协议后再注册..", message());
        click(sign, R.id.cb_sign_xieyi);
        // Picks a code certain to differ from the real four digits: 0000, or 1111 when the real
        // code happens to be 0000.
        type(sign, R.id.et_sign_phone_code, code.equals("0000") ? "1111" : "0000");
        click(sign, R.id.bt_sign_sign);
        assertEquals("验证码错误", message());
        type(sign, R.id.et_sign_phone_code, code);
        // The code is right again and only the last digit of the confirmation differs, so only the
        // password comparison can fail.
        type(sign, R.id.et_sign_password_2, "abc124");
        click(sign, R.id.bt_sign_sign);
        assertEquals("两次输入的密码不一致", message());
        // None of the three refused attempts reached the server as a registration.
        assertNull(user(NEW_MOBILE));
        assertFalse(sign.isFinishing());
    }

    @Test
    public void logsInFromMineTab() throws Exception {
        ActivityController<MainActivity> main = tab(R.id.rb_4);
        Activity login = open(main.get(), R.id.bt_mine_go_login, LoginActivity.class).get();
        type(login, R.id.et_login_username, MOBILE);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.bt_mine_login);
        await(login::isFinishing);
        // toast() reads the platform Toast, unlike message(), which reads the app's own toast
        // view.
        assertEquals("登录成功", toast());
        assertEquals("1", MyApplication.getUserInfo().getUserid());
        assertSaved(MOBILE, PASSWORD);
        assertFalse(LoginCheckUtil.checkLogin(RuntimeEnvironment.getApplication()));
        // comeBack runs the tab's pause, stop, restart and resume, so the Mine tab redraws and now
        // shows its logged-in block.
        comeBack(main);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_mine_login).getVisibility());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Activity login = openLogin();
        // Both fields empty are refused on the screen itself; the wrong password below needs the
        // server's answer, hence the await.
        click(login, R.id.bt_mine_login);
        assertEquals("用户名或密码不能为空..", message());
        type(login, R.id.et_login_username, MOBILE);
        type(login, R.id.et_login_password, "654321");
        click(login, R.id.bt_mine_login);
        await(() -> message().equals("用户名或密码错误"));
        assertNull(MyApplication.getUserInfo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logsInByItselfWithSavedLogin() throws Exception {
        SerializeUtils.SerializeObjectToSDCard(new UserInfoSave(MOBILE, PASSWORD), PathConfig.UserInfoSave);
        RuntimeEnvironment.getApplication().onCreate();
        await(() -> MyApplication.getUserInfo() != null);
        assertEquals("1", MyApplication.getUserInfo().getUserid());
        assertEquals("张伟", MyApplication.getUserInfo().getUsername());
    }

    @Test
    public void resetsForgottenPassword() {
        resetPassword("abc123");
        assertEquals("密码重置成功请登录..", toast());
        assertEquals("abc123", user(MOBILE).password);
        logIn(MOBILE, "abc123");
        assertEquals("1", MyApplication.getUserInfo().getUserid());
    }

    @Test
    public void changesPasswordWithOldOneAndRefusesWrongOldOne() {
        Activity edit = profileRow(10, EditLoginPasswordActivity.class).get();
        // A wrong old password is refused by the server, which keeps the stored password
        // unchanged.
        type(edit, R.id.et_edit_password_old_password, "000000");
        type(edit, R.id.et_edit_password_new_password1, "abc123");
        type(edit, R.id.et_edit_password_new_password2, "abc123");
        click(edit, R.id.bt_edit_password_edit_password);
        await(() -> message().equals("原密码错误"));
        assertEquals(PASSWORD, user(MOBILE).password);
        type(edit, R.id.et_edit_password_old_password, PASSWORD);
        click(edit, R.id.bt_edit_password_edit_password);
        await(edit::isFinishing);
        assertEquals("修改登录密码成功,请重新登陆..", toast());
        assertEquals("abc123", user(MOBILE).password);
        assertLoggedOutTo(edit);
    }

    @Test
    public void changesPasswordBySmsCodeAfterAReset() {
        resetPassword(PASSWORD); // the closed reset screen must not answer the code check below
        Activity edit = profileRow(10, EditLoginPasswordActivity.class).get();
        Activity byPhone = open(edit, R.id.tv_go_edit_login_password_by_phone, EditLoginPasswordByPhoneActivity.class).get();
        // The logged-in mobile is shown with its middle four digits masked.
        assertEquals("138****8000", text(byPhone, R.id.tv_login_password_phone_number));
        click(byPhone, R.id.tv_login_password_send_code);
        type(byPhone, R.id.et_login_password_code, smsCode(MOBILE));
        type(byPhone, R.id.et_login_password_1, "abc123");
        type(byPhone, R.id.et_login_password_2, "abc123");
        // Counted before the click so the check below can prove the change produced exactly one
        // platform toast.
        int toasts = ShadowToast.shownToastCount();
        click(byPhone, R.id.bt_login_password_ok);
        await(byPhone::isFinishing);
        long end = System.currentTimeMillis() + 500; // time for any other answer to arrive
        await(() -> System.currentTimeMillis() > end);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("abc123", user(MOBILE).password);
        assertLoggedOutTo(byPhone);
    }

    @Test
    public void changesPhoneNumber() {
        // The change runs over two screens: the first checks a code sent to the current number,
        // the second takes the new number and a code sent to it.
        ActivityController<EditPhoneNumberActivity> screen = profileRow(9, EditPhoneNumberActivity.class);
        Activity first = screen.get();
        click(first, R.id.tv_edit_phone_send_code);
        type(first, R.id.tv_edit_phone_code, smsCode(MOBILE));
        click(first, R.id.bt_edit_phone_number_next);
        await(first::isFinishing);
        Activity second = next(first, EditPhoneNumberByPassword1Activity.class).get();
        screen.pause().stop().destroy(); // as the system ends the finished screen once the next one shows
        type(second, R.id.et_edit_phone_number, NEW_MOBILE);
        click(second, R.id.tv_edit_phone_send_code);
        type(second, R.id.et_edit_phone_number_code, smsCode(NEW_MOBILE));
        click(second, R.id.bt_edit_phone_number_by_password_ok);
        await(second::isFinishing);
        assertEquals("手机号码已经更改,请重新登陆..", toast());
        // The same userid now sits under the new mobile, so the server moved the number rather
        // than adding a user.
        assertEquals("1", user(NEW_MOBILE).userid);
        assertLoggedOutTo(second);
        // The old password still works with the new number.
        logIn(NEW_MOBILE, PASSWORD);
        assertEquals("1", MyApplication.getUserInfo().getUserid());
    }

    @Test
    public void logsOut() throws Exception {
        logIn(MOBILE, PASSWORD);
        ActivityController<MainActivity> main = tab(R.id.rb_4);
        clickRow(main.get(), R.id.lv_mine_list, 0);
        Activity profile = next(main.get(), AddUserInfoActivity.class).get();
        // Creating the head picture lets the test see that logging out deletes it.
        File head = new File(PathConfig.HeadImagePath, "head.png"); // as a chosen head picture is kept
        head.getParentFile().mkdirs();
        assertTrue(head.createNewFile());
        click(profile, R.id.bt_user_info_exit);
        assertEquals("您已成功退出!", toast());
        assertTrue(profile.isFinishing());
        assertLoggedOut();
        assertFalse(head.exists());
        comeBack(main);
        // After returning, the Mine tab shows its logged-out block and hides the logged-in one.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_mine_un_login).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_mine_login).getVisibility());
    }

    /**
     * Each call builds a fresh MainActivity on the Mine tab and opens LoginActivity from its login
     * button.
     */
    private static Activity openLogin() {
        return open(tab(R.id.rb_4).get(), R.id.bt_mine_go_login, LoginActivity.class).get();
    }

    /** Logs in, opens the profile from the Mine tab's head image and clicks that row. */
    private static <T extends Activity> ActivityController<T> profileRow(int position, Class<T> cls) {
        logIn(MOBILE, PASSWORD);
        Activity profile = open(tab(R.id.rb_4).get(), R.id.ci_mine_head, UserInfoActivity.class).get();
        clickRow(profile, R.id.lv_user_info_content, position);
        // next asserts the row started cls, so a wrong position fails here rather than later.
        return next(profile, cls);
    }

    /** Resets the password from LoginActivity's forget screen, which the system then ends. */
    private static void resetPassword(String password) {
        // The controller is kept so the screen can be destroyed once it finishes.
        ActivityController<ForgetPasswordActivity> screen =
                open(openLogin(), R.id.tv_login_go_forget_password, ForgetPasswordActivity.class);
        Activity forget = screen.get();
        type(forget, R.id.et_for_get_mobile, MOBILE);
        click(forget, R.id.bt_for_get_getCode);
        type(forget, R.id.et_for_get_code, smsCode(MOBILE));
        type(forget, R.id.et_for_get_password1, password);
        type(forget, R.id.et_for_get_password2, password);
        click(forget, R.id.bt_for_get_submit);
        await(forget::isFinishing);
        // Destroying it means the reset screen no longer takes part in any later SMS code check.
        screen.pause().stop().destroy();
    }

    private static void fillSignUp(Activity sign, String code, String password) {
        type(sign, R.id.et_sign_phone_code, code);
        type(sign, R.id.et_sign_password_1, password);
        type(sign, R.id.et_sign_password_2, password);
    }

    private static void assertSaved(String mobile, String password) throws Exception {
        UserInfoSave saved = SerializeUtils.getSerializeObjectFromSDCard(PathConfig.UserInfoSave, UserInfoSave.class);
        // Checks that the save file lies directly in the app's files directory under Robolectric.
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), new File(PathConfig.UserInfoSave).getParentFile());
        assertEquals(mobile, saved.getUsername());
        assertEquals(password, saved.getPassword());
        // The login flag the app writes alongside the saved file.
        assertTrue(prefs().getBoolean("isLogin", false));
    }

    /** The screen closed, the login was cleared and LoginActivity opened. */
    private static void assertLoggedOutTo(Activity screen) {
        // Fails unless the last screen the closing screen started was LoginActivity.
        next(screen, LoginActivity.class);
        assertLoggedOut();
    }

    private static void assertLoggedOut() {
        assertNull(MyApplication.getUserInfo());
        assertFalse(new File(PathConfig.UserInfoSave).exists());
        // Log out must clear the whole preferences file, not just the isLogin flag.
        assertTrue(prefs().getAll().isEmpty());
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file in which assertSaved expects the isLogin flag.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_config_for_psd.xml", Context.MODE_PRIVATE);
    }
}
