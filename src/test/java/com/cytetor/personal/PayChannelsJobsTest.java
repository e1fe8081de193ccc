package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytetor.personal.wxapi.WXPayEntryActivity;
import com.cytetor.stubserver.State;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.activity.CmbPaySupportActivity;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.PaymentConfirmActivity;
import com.ralsatix.dyd.activity.PaymentSuccessActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.util.PreferenceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other billing channels: WeChat pay and CMB one-net pay reach their stand-ins and end unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayChannelsJobsTest {
    private static final String PHONE = "13900139000";
    private State mState;
    private String mTid;

    /** A logged-in user with an unpaid online order of 3 x A1 (34.7) at the first shop. */
    @Before
    public void setUp() throws Exception {
        mState = TestServer.start();
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mState.login(PHONE));
        PreferenceUtil.saveMemberInfo(m);
        mTid = PayJobsTest.placeOrder(1, 0, null);
        assertNotNull(mTid);
        assertEquals(1, state());
    }

    private int state() {
        for (JsonObject o : mState.orders(PHONE)) {
            if (o.get("tid").getAsString().equals(mTid)) {
                return o.get("state").getAsInt();
            }
        }
        return -1;
    }

    private PaymentConfirmActivity payDirectly(int payType) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PaymentConfirmActivity.class).putExtra("orderNo", mTid)
                .putExtra("payType", payType).putExtra("directPay", true);
        return Robolectric.buildActivity(PaymentConfirmActivity.class, in).setup().get();
    }

    @Test
    public void wechatPayNotInstalledEndsUnpaid() throws Exception {
        PaymentConfirmActivity pc = payDirectly(2);
        Intent wx = shadowOf(pc).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.tip_wx_not_install), String.valueOf(ShadowToast.getTextOfLatestToast()));
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaymentConfirmActivity.class.getName(), back.getComponent().getClassName());
        PaymentConfirmActivity again = Robolectric.buildActivity(PaymentConfirmActivity.class, back).setup().get();
        assertTrue(TestServer.waitFor(() -> ((TextView) again.findViewById(R.id.tv_need_pay_amount)).getText()
                .toString().equals("¥34.7"), 5000));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, state());
    }

    /** The WeChat payment lands after the second status check: the page leaves on its timeout and the third check's late answer opens nothing more. */
    @Test
    public void wechatPaySuccessPageLeavesOnce() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PaymentSuccessActivity.class).putExtra("orderNo", mTid)
                .putExtra("isTencent", true);
        PaymentSuccessActivity ps = Robolectric.buildActivity(PaymentSuccessActivity.class, in).setup().get();
        assertTrue(TestServer.waitFor(() -> ((TextView) ps.findViewById(R.id.tv_order_number)).getText().toString().equals(mTid), 5000));
        TestServer.waitFor(() -> false, 500); // the first check answers unpaid
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitFor(() -> false, 500); // so does the second
        mState.orders(PHONE).get(0).addProperty("state", 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the third check, then the timeout
        assertTrue(ps.isFinishing());
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(ps).getNextStartedActivity().getComponent().getClassName());
        TestServer.waitFor(() -> false, 4000); // the third check answers paid; the page's 4 s have passed
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(ps).getNextStartedActivity());
    }

    /** CMB has no failure text of its own: the bank page stays in the web view and leaving it starts no success page. */
    @Test
    public void cmbPayEndsUnpaid() throws Exception {
        PaymentConfirmActivity pc = payDirectly(3);
        assertTrue(pc.isFinishing());
        Intent cmb = shadowOf(pc).getNextStartedActivity();
        assertEquals(CmbPaySupportActivity.class.getName(), cmb.getComponent().getClassName());
        CmbPaySupportActivity c = Robolectric.buildActivity(CmbPaySupportActivity.class, cmb).setup().get();
        assertTrue(TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(c.getString(R.string.ocp_pay_type_cmb), ((TextView) c.findViewById(R.id.tv_common_title_title)).getText().toString());
        assertFalse(c.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // the bank page moves on to a page that is no pay-result link: it stays in the web view
        WebView wv = c.findViewById(R.id.wv_content);
        String page = c.getString(R.string.host) + "/h5/payresult?tid=" + mTid;
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, page));
        c.findViewById(R.id.tv_common_title_back).performClick();
        assertTrue(c.isFinishing());
        assertNull(shadowOf(c).getNextStartedActivity());
        assertEquals(1, state());
    }
}
