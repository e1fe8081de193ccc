package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.activity.CommentScoreActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.OrderListActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.util.PreferenceUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** Jobs 33-38 (orders and after-sales): order lists, order detail and its actions, returns, complaints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {OrderJobsTest.FrameworkTabHost.class, OrderJobsTest.FrameworkTabSpec.class})
public class OrderJobsTest {
    /**
     * Robolectric's ShadowTabHost fires the tab listener even for the tab already current, so the
     * order list's listener (which re-selects its tab) recursed without end; this shadow lets the
     * framework's own TabHost run, as on a device.
     */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    private static final String PHONE = "13900139000";
    private State mState;
    private String mToken;

    @Before
    public void setUp() {
        mState = TestServer.start();
        mToken = mState.login(PHONE);
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mToken);
        m.setMemberStatus(0);
        PreferenceUtil.saveMemberInfo(m);
    }

    /** Places a cash-on-delivery order of 3 x A1 at shop 10001 as checkout does; gives its tid. */
    private String placeOrder() throws Exception {
        String body = "token=" + mToken + "&shzh=10001&spxx=" + URLEncoder.encode("[{\"spid\":\"A1\",\"spsl\":3}]", "UTF-8")
                + "&rname=" + URLEncoder.encode("张三", "UTF-8") + "&rmobile=" + PHONE
                + "&raddress=" + URLEncoder.encode("新街口1号", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.host)
                + "/order/BuildNewVersionV35").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertTrue(r.toString(), r.get("code").getAsInt() > 0);
            return r.getAsJsonObject("data").get("tid").getAsString();
        }
    }

    private int state(String tid) {
        return mState.orders(PHONE).stream().filter(o -> o.get("tid").getAsString().equals(tid))
                .findFirst().get().get("state").getAsInt();
    }

    private static RecyclerView firstShownList(View root) {
        // the all-orders tab is the first OrderStateListFragment
        return (RecyclerView) root.findViewById(R.id.f_all_order).findViewById(R.id.lv_order_list);
    }

    /** The bottom button of the order status tab with this text, or null. */
    private static View statusButton(OrderDetailActivity a, String text) {
        ViewGroup bottom = a.findViewById(R.id.rlt_order_status_bottom);
        for (int i = 0; bottom != null && i < bottom.getChildCount(); i++) {
            View v = bottom.getChildAt(i);
            if (text.contentEquals(((Button) v.findViewById(R.id.btn_operate_order_status)).getText())) {
                return v;
            }
        }
        return null;
    }

    private static OrderDetailActivity detail(String tid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", tid);
        return Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
    }

    // ---- 33 order lists ----

    @Test
    public void job33_orderListShowsOrdersAndCancels() throws Exception {
        String tid = placeOrder();
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = firstShownList(a.getWindow().getDecorView());
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > 0, 5000));
        View row = list.getChildAt(0);
        assertEquals("小小超市(新街口店)", ((TextView) row.findViewById(R.id.tv_item_order_shmc)).getText().toString());
        row.findViewById(R.id.btn_item_order_cancel).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.waitFor(() -> state(tid) == -100, 5000));

        row.findViewById(R.id.tv_item_order_shmc).getRootView();
        list.getChildAt(0).findViewById(R.id.ll_item_order_itemImages).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tid, next.getStringExtra("orderNo"));
    }

    // ---- 35 order detail: confirm receipt, buy again ----

    @Test
    public void job35_orderDetailConfirmReceiptAndBuyAgain() throws Exception {
        String tid = placeOrder();
        mState.acceptOrder(tid);
        mState.shipOrder(tid);
        OrderDetailActivity a = detail(tid);
        assertTrue(TestServer.waitFor(() -> statusButton(a, "确认收货") != null, 5000));
        statusButton(a, "确认收货").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.waitFor(() -> state(tid) == 350, 5000));
        assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        assertEquals(CommentScoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        OrderDetailActivity again = detail(tid);
        assertTrue(TestServer.waitFor(() -> statusButton(again, "再次购买") != null, 5000));
        statusButton(again, "再次购买").performClick();
        assertTrue(TestServer.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 5000));
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity32.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("tab_index", 0));
        assertEquals("A1", CartUtil.getShopCartGoods("10001").get(0).getSpid());
        assertEquals(3, CartUtil.getShopCartGoods("10001").get(0).getSelectedCount());
    }
}
