/*
 * Drives the order screens through Robolectric against the test server: the list of orders waiting
 * to be grabbed, the delivery list with its timeline and courier card, the order history and the
 * appraisals. Each test checks what the rows show and, where an action changes it, what the
 * server's data now holds. Tests edit server.data directly between steps and then pull a list down
 * to make it reload from the server. Pull-to-refresh lists wrap a ListView whose row 0 is the
 * library's header, so data rows start at position 1 and counts exclude headers and footers.
 * Answers arrive asynchronously, so waits poll a visible text or a row count through await.
 */
package com.welvoza.malt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvoza.malt.activity.Fm1DetailActivity;
import com.welvoza.malt.activity.Fm2DetailActivity;
import com.welvoza.malt.activity.LoginActivity;
import com.welvoza.malt.activity.MyAppraiseActivity;
import com.welvoza.malt.activity.MyOrderActivity;
import com.welvoza.malt.activity.ShowUserInfoActivity;
import com.welvoza.malt.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class OrderJobsTest extends AppTestBase {

    @Test
    public void grabsAnOrderAndPullingDownReloads() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_1).get();
        ListView rows = rows(main, R.id.pr_lv_fm1_content);
        // More than two children means the header plus both waiting orders are laid out; the
        // notice text alone can update before the rows do.
        await(() -> text(main, R.id.tv_fm1_head_notify).equals("附近有2个订单等待接单") && rows.getChildCount() > 2);
        View row = row(rows, 1);
        // The fields are joined with bars so one assert shows the whole row when it differs.
        assertEquals("1.2km|68.0元|2025-03-15 10:20:00|D001|5.0", text(row, R.id.tv_fm1_item_distance) + "|"
                + text(row, R.id.tv_fm1_item_order_price) + "|" + text(row, R.id.tv_fm1_item_input_time) + "|"
                + text(row, R.id.tv_fm1_item_order_number) + "|" + text(row, R.id.tv_fm1_item_order_yongjin));

        // No idle here; the await below runs the looper until the server's answer arrives.
        row.findViewById(R.id.bt_fm1_qiangdan).performClick();
        await(() -> text(main, R.id.tv_fm1_head_notify).equals("附近有1个订单等待接单"));
        assertEquals("抢单成功", message());
        // After the grab one data row is left, and the second order has moved up to position 1.
        assertEquals("1 D002", dataRows(rows) + " " + text(row(rows, 1), R.id.tv_fm1_item_order_number));
        // The server marks the grabbed order with state 2 and paisongid 1, the logged-in courier's
        // userid.
        assertEquals("2|1", server.data.orders.get(0).ddzhuangtai + "|" + server.data.orders.get(0).paisongid);

        // Setting the remaining order to state 2 on the server makes the reload count zero waiting
        // orders, so orders in that state are left out of the list.
        server.data.orders.get(1).ddzhuangtai = "2";
        pullDown((PullToRefreshListView) main.findViewById(R.id.pr_lv_fm1_content));
        await(() -> text(main, R.id.tv_fm1_head_notify).equals("附近有0个订单等待接单"));
    }

    @Test
    public void pullingDownEndsWhenTheServerCannotBeReached() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_1).get();
        await(() -> rows(main, R.id.pr_lv_fm1_content).getChildCount() > 2);
        // Port 1 makes each request fail to connect, so the pull must stop refreshing on failure
        // too.
        System.setProperty("http.proxyPort", "1");      // nothing listens there
        for (int tab : new int[] {R.id.rb_1, R.id.rb_3}) {
            click(main, tab);
            PullToRefreshListView list = main.findViewById(tab == R.id.rb_1 ? R.id.pr_lv_fm1_content : R.id.lv_wuliu_list);
            pullDown(list);
            // The refreshing state is set by the gesture itself, before any network result.
            assertTrue(list.isRefreshing());
            await(() -> !list.isRefreshing());
        }
    }

    @Test
    public void grabIsRefusedWhenTakenOrLoggedOut() {
        // Logging in as the second courier first lets its list load while D001 is still free.
        logIn("13900139000", "654321");
        Activity second = tab(R.id.rb_1).get();
        ListView secondRows = rows(second, R.id.pr_lv_fm1_content);
        await(() -> secondRows.getChildCount() > 2);
        logIn(MOBILE, PASSWORD);
        Activity first = tab(R.id.rb_1).get();
        ListView firstRows = rows(first, R.id.pr_lv_fm1_content);
        await(() -> firstRows.getChildCount() > 2);
        row(firstRows, 1).findViewById(R.id.bt_fm1_qiangdan).performClick();
        await(() -> message().equals("抢单成功"));

        logIn("13900139000", "654321");
        // This list still shows D001 from before the grab, so the refusal can only come from the
        // server.
        row(secondRows, 1).findViewById(R.id.bt_fm1_qiangdan).performClick();
        await(() -> message().equals("手慢了，该订单已被抢走"));
        assertEquals("1", server.data.orders.get(0).paisongid);

        // With no user set, grabbing opens LoginActivity instead of asking the server, and the
        // order stays in state 1.
        MyApplication.getinstance().setUserInfo(null);
        row(secondRows, 2).findViewById(R.id.bt_fm1_qiangdan).performClick();
        started(second, LoginActivity.class);
        assertEquals("1", server.data.orders.get(1).ddzhuangtai);
    }

    @Test
    public void tappingAnOrderOpensItsDetail() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_1).get();
        ListView rows = rows(main, R.id.pr_lv_fm1_content);
        await(() -> rows.getChildCount() > 2);
        // Position 2 is the second data row, the order D002.
        rows.performItemClick(row(rows, 2), 2, 0);
        Activity detail = next(main, Fm1DetailActivity.class).get();
        await(() -> text(detail, R.id.tv_fm1_detail_order_number).equals("订单号：D002"));
        assertEquals("等待抢单|光明街8号|刘洋|13700137002|120.0元", text(detail, R.id.tv_fm1_detail_order_state) + "|"
                + text(detail, R.id.tv_fm1_detail_order_shouhuo) + "|" + text(detail, R.id.tv_fm1_detail_order_xiadanren)
                + "|" + text(detail, R.id.tv_fm1_detail_order_phone) + "|" + text(detail, R.id.tv_fm1_detail_order_zongjia));
    }

    @Test
    public void deliveryTimelineLeadsToTheCourierCardAndACall() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_3).get();
        ListView rows = rows(main, R.id.lv_wuliu_list);
        await(() -> rows.getChildCount() > 2);
        View row = row(rows, 1);
        assertEquals("建设路66号|订单号：D003|派送中", text(row, R.id.tv_address_text) + "|"
                + text(row, R.id.tv_fm2_order_number) + "|" + text(row, R.id.tv_fm2_order_state));

        rows.performItemClick(row, 1, 0);
        Activity detail = next(main, Fm2DetailActivity.class).get();
        assertEquals("建设路66号|订单号：D003|派送中", text(detail, R.id.tv_fm2_detail_address) + "|"
                + text(detail, R.id.tv_fm2_detail_order_number) + "|" + text(detail, R.id.tv_fm2_detail_order_state));
        // Each of the three steps shows a text, a date and a head image whose click listener is
        // checked.
        ListView steps = (ListView) detail.findViewById(R.id.lv_fm2_detail_state);
        await(() -> steps.getChildCount() == 3);
        StringBuilder timeline = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            timeline.append(text(steps.getChildAt(i), R.id.tv_wuliu_state_msg)).append(' ')
                    .append(text(steps.getChildAt(i), R.id.tv_wuliu_state_date)).append(' ')
                    .append(steps.getChildAt(i).findViewById(R.id.iv_wuliu_state_head).hasOnClickListeners()).append(';');
        }
        // The last step has an empty date, hence the two spaces, and no click listener on its
        // head.
        assertEquals("已抢单 2025-03-14 09:35:00 true;派送中 2025-03-14 09:50:00 true;已送达  false;", timeline.toString());

        // The second step's head opens the courier card for that step.
        steps.getChildAt(1).findViewById(R.id.iv_wuliu_state_head).performClick();
        Activity card = next(detail, ShowUserInfoActivity.class).get();
        await(() -> text(card, R.id.tv_show_user_info_username).equals("小张"));
        assertEquals("男|准时送达|13800138000", text(card, R.id.tv_show_user_info_user_sex) + "|"
                + text(card, R.id.tv_show_user_info_desc) + "|" + text(card, R.id.tv_show_user_info_mobile));

        click(card, R.id.tv_show_user_info_mobile);
        assertEquals("是否拨打电话:13800138000", text(sheet(), R.id.txt_title));
        // Picking the affirmative item of the sheet must start a direct call to the number shown.
        pick("是");
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13800138000", call.getAction() + " " + call.getData());
    }

    @Test
    public void maltIdShowsTheAppsOwnCard() {
        Intent intent = new Intent().putExtra("id", "malt");
        Activity card = Robolectric.buildActivity(ShowUserInfoActivity.class, intent).setup().get();
        assertEquals("示例社区|女|000-00000000", text(card, R.id.tv_show_user_info_username) + "|"
                + text(card, R.id.tv_show_user_info_user_sex) + "|" + text(card, R.id.tv_show_user_info_mobile));
    }

    @Test
    public void myOrdersAreGroupedByYearAndMonth() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_4).get();
        clickRow(main, R.id.lv_mine_list, 1);
        Activity orders = next(main, MyOrderActivity.class).get();
        ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.elv_my_order_content);
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View group = adapter.getGroupView(g, false, null, list);
            StringBuilder s = new StringBuilder(text(group, R.id.tv_mine_year) + "-" + text(group, R.id.tv_mine_month) + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                s.append(' ').append(text(adapter.getChildView(g, c, false, null, list), R.id.tv_finish_order_order_num));
            }
            groups.add(s.toString());
        }
        assertEquals("[2025-2: 订单号：D007, 2025-1: 订单号：D005 订单号：D006, 2024-12: 订单号：D004]", groups.toString());
        // The total commission is shown with two decimals.
        assertEquals("120.50", text(orders, R.id.tv_order_list_leijiyongjin));

        // Expanding group 1 lays out its two rows after its header, so visible child 3 is its
        // second order, D006.
        list.expandGroup(1);
        await(() -> list.getChildCount() > 3);
        list.getChildAt(3).findViewById(R.id.rl_finish_order_head).performClick();
        Activity detail = next(orders, Fm1DetailActivity.class).get();
        await(() -> text(detail, R.id.tv_fm1_detail_order_number).equals("订单号：D006"));
    }

    @Test
    public void myAppraisalsAndTheEmptyMessage() {
        logIn(MOBILE, PASSWORD);
        Activity main = tab(R.id.rb_4).get();
        clickRow(main, R.id.lv_mine_list, 3);
        Activity appraise = next(main, MyAppraiseActivity.class).get();
        ListView rows = rows(appraise, R.id.pt_my_appraise_list);
        await(() -> rows.getChildCount() > 2);
        View row = row(rows, 1);
        assertEquals("订单号：D004|送得很快|2024-12-21 09:00:00", text(row, R.id.tv_my_appraise_order_num) + "|"
                + text(row, R.id.tv_my_appraise_content) + "|" + text(row, R.id.tv_my_appraise_time));
        // The three rating bars are read as floats, so 5 shows as 5.0.
        assertEquals("5.0 4.0 3.0", rating(row, R.id.rb_my_appraise_sudu) + " " + rating(row, R.id.rb_my_appraise_fuwu)
                + " " + rating(row, R.id.rb_my_appraise_chanpin));
        assertEquals(1, dataRows(rows));

        // With all appraisals removed on the server, the reload must show the empty message and
        // leave no data rows.
        server.data.appraisals.clear();
        pullDown((PullToRefreshListView) appraise.findViewById(R.id.pt_my_appraise_list));
        await(() -> message().equals("您还没有收到评价,请继续努力！"));
        assertEquals(0, dataRows(rows));
    }

    @Test
    public void aScreensProgressDialogClosesWithIt() throws Exception {
        logIn(MOBILE, PASSWORD);
        // Port 0 asks for any free port; the socket accepts connections but never replies, so the
        // screen's request stays pending and its progress dialog stays up.
        try (ServerSocket silent = new ServerSocket(0)) {     // takes the requests and never answers
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            orders.pause().stop().destroy();
            // Opening another screen that loads data shows a new dialog; the first one must
            // already be closed and must not be reused.
            Robolectric.setupActivity(MyAppraiseActivity.class);
            assertFalse(loading.isShowing());
            assertNotSame(loading, ShadowDialog.getLatestDialog());
        }
    }

    /** The inner ListView of a pull-to-refresh list: its row 0 is the library's header. */
    private static ListView rows(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static int dataRows(ListView list) {
        // The list's count includes the pull-to-refresh header, which is subtracted along with any
        // footers.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static float rating(View view, int id) {
        return ((RatingBar) view.findViewById(id)).getRating();
    }

    /** A finger pulls the list down, step by step, well past its header and lets go. */
    private static void pullDown(PullToRefreshListView list) {
        // Every event shares this down time; moves are timed later in step with their distance, so
        // the drag has a steady speed.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves go from 30 to 590 in steps of 20, pulling far past the header so the list goes on
        // to refresh when released.
        for (int y = 30; y <= 600; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
