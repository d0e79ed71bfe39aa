package com.welvoza.malt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.utils.LoginCheckUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {
    @Test
    public void logsIn() {
        logIn(MOBILE, PASSWORD);
        assertEquals("张伟", MyApplication.getUserInfo().getUsername());
        assertEquals("1", MyApplication.getUserInfo().getUserid());
        assertFalse(LoginCheckUtil.checkLogin(RuntimeEnvironment.getApplication()));
    }
}
