/*
 * Tests the app's helper classes directly under the plain Robolectric runner, with no login or
 * fake server. They cover the custom toast's static fields, Gson parsing that gives null instead
 * of throwing, the mobile number check, cache size text and cleaning, and the action sheet's item
 * and cancel handling. The size helper makes cache files of exact lengths for the size arithmetic.
 */
package com.welvoza.malt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.welvoza.malt.activity.TestActivity;
import com.welvoza.malt.domain.BaseResult;
import com.welvoza.malt.utils.CheckStr;
import com.welvoza.malt.utils.DataCleanManager;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.ToastUtilByCustom;
import com.welvoza.malt.widget.ActionSheetDialog;
import com.welvoza.malt.widget.ActionSheetDialog.SheetItemColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** The rules the app's own helper classes carry. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void resourceToastAndPointsDialogShowBeforeAnyTextToast() {
        Activity screen = Robolectric.setupActivity(TestActivity.class);
        // The toast keeps its view and window manager in static fields; both are cleared so this
        // test starts from an unset state whatever ran before.
        ToastUtilByCustom.tv = null;
        ToastUtilByCustom.mWindowManager = null;
        ToastUtilByCustom.showMessage(screen, R.string.login_text);
        // A parent on the view shows it was added to a window.
        assertNotNull(ToastUtilByCustom.tv.getParent());
        // Clearing the window manager again leaves showJiFenDialog without one; the test passes
        // when it does not throw in that state.
        ToastUtilByCustom.mWindowManager = null;
        ToastUtilByCustom.showJiFenDialog(screen, 5);
    }

    @Test
    public void gsonGivesNullForTextThatIsNotThatJson() {
        // Plain text and a JSON array both give null; only an object of the matching shape parses.
        assertNull(GsonUtil.getObjectFromJson("服务器错误", BaseResult.class));
        assertNull(GsonUtil.getObjectFromJson("[1,2]", BaseResult.class));
        assertEquals("密码错误", GsonUtil.getObjectFromJson("{\"error\":\"1\",\"msg\":\"密码错误\"}", BaseResult.class).getMsg());
    }

    @Test
    public void mobileNumbers() {
        assertTrue(CheckStr.isMobileNO("13800138000"));
        assertTrue(CheckStr.isMobileNO("19912345678"));
        // Refused: second digit 2, ten digits, twelve digits, a letter, a leading 2, and the empty
        // string.
        for (String s : new String[]{"12800138000", "1380013800", "138001380001", "1380013800a", "23800138000", ""}) {
            assertFalse(s, CheckStr.isMobileNO(s));
        }
    }

    @Test
    public void cacheSizeAndCleaning() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Sizes below 1 KB show one decimal plus "Byte"; larger ones show two decimals.
        assertEquals("0.0Byte", DataCleanManager.getCacheSize(cache));
        size(new File(cache, "a"), 512);
        assertEquals("512.0Byte", DataCleanManager.getCacheSize(cache));
        File sub = new File(cache, "img");
        sub.mkdir();
        size(new File(sub, "b"), 1024);
        // Subfolders count: 512 plus 1024 bytes is 1536, and 1536 / 1024 gives 1.50KB.
        assertEquals("1.50KB", DataCleanManager.getCacheSize(cache));
        size(new File(sub, "c"), 3 * 1024 * 1024);
        // 3 MB plus the earlier 1536 bytes is about 3.0015 MB, rounded to 3.00MB.
        assertEquals("3.00MB", DataCleanManager.getCacheSize(cache));

        // Cleaning must also remove the img subfolder, leaving the cache directory with no
        // entries.
        DataCleanManager.cleanInternalCache(RuntimeEnvironment.getApplication());
        assertEquals(0, cache.list().length);
        assertEquals("0.0Byte", DataCleanManager.getCacheSize(cache));
    }

    @Test
    public void actionSheetItemsAndCancel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the lambdas record which listener ran and with which index.
        int[] which = {0};
        new ActionSheetDialog(activity).builder().setTitle("性别")
                .addSheetItem("男", SheetItemColor.Blue, w -> which[0] = w)
                .addSheetItem("女", SheetItemColor.Blue, w -> which[0] = 10 + w).show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppTestBase.pick("女");
        assertFalse(sheet.isShowing());
        // The listener gets a 1-based index: the second item gives w = 2, so 10 + 2 = 12, and
        // picking an item closes the sheet.
        assertEquals(12, which[0]);

        new ActionSheetDialog(activity).builder().addSheetItem("是", SheetItemColor.Blue, w -> which[0] = w).show();
        sheet = ShadowDialog.getLatestDialog();
        TextView cancel = sheet.findViewById(R.id.txt_cancel);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(sheet.isShowing());
        // Cancel closes the sheet without calling any item listener, so the value stays 12.
        assertEquals(12, which[0]);
    }

    private static void size(File file, long length) throws Exception {
        // setLength gives the file exactly that many bytes without writing any content.
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(length);
        }
    }
}
