package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.MD5Code;
import com.cytetor.stubserver.State;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.activity.BusinessWaterActivity;
import com.ralsatix.dyd.activity.MyBalanceActivity;
import com.ralsatix.dyd.activity.PayMethodActivity;
import com.ralsatix.dyd.activity.PaymentConfirmActivity;
import com.ralsatix.dyd.activity.WalletBalanceActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.entity.SubmitOrderVO;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.net.handler.SubmitOrderHandler;
import com.ralsatix.dyd.net.http.HttpLoader;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.net.request.SubmitOrderReq;
import com.ralsatix.dyd.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs of part 6: pay an order, wallet balance and history, charge, wallet password, membership. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayJobsTest {
    private static final String PHONE = "13900139000";
    private static final String PASS = "135790";
    private State mState;
    private JsonObject mUser;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        mState = TestServer.start();
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mState.login(PHONE));
        PreferenceUtil.saveMemberInfo(m);
        mUser = mState.user(PHONE);
    }

    /** A user with a wallet: balance and password as the server keeps them. */
    private void wallet(double balance, String pass) {
        mUser.addProperty("yhye", balance);
        mUser.addProperty("walletPass", pass);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean toast(String text) {
        return text.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Places an order of 3 x A1 at the first shop as the order confirm screen submits it
     * (SubmitOrderReq through HttpLoader), paying walletAmount from the wallet with the password
     * it got back from WalletBalanceActivity (MD5, as OrderConfirmActivityV2 sends it).
     */
    private String placeOrder(int payMode, double walletAmount, String walletPass) throws Exception {
        ReceiveAddress a = new ReceiveAddress();
        a.setReceiveName("张三");
        a.setReceivePhone(PHONE);
        a.setProvince("江苏省");
        a.setCity("南京市");
        a.setDistrict("玄武区");
        a.setAddress("中山路1号");
        a.setLatitude(32.0418);
        a.setLongitude(118.7845);
        ShopGoods g = new ShopGoods();
        g.setSpid("A1");
        g.setSelectedCount(3);
        g.setLsj(9.9f);
        List<ShopGoods> list = new ArrayList<>();
        list.add(g);
        SparseArray<List<ShopGoods>> goods = new SparseArray<>();
        goods.put(10001, list);
        SubmitOrderReq req = new SubmitOrderReq("10001", 1, 32.0418, 118.7845);
        req.setRecAddress(a);
        req.setGoodsInfo(goods);
        req.setPayMethod(payMode);
        req.setWalletAmount(walletAmount);
        req.setWalletPassword(walletPass == null ? null : MD5Code.getMD5(walletPass));
        AtomicReference<Object> result = new AtomicReference<>();
        HttpLoader.getInstance().submitOrder(new SubmitOrderHandler(req, (what, obj, arg) -> {
            if (what == HttpResponseListener.RESPONSE_SUCCESS || what == HttpResponseListener.RESPONSE_FAIL) {
                result.set(obj == null ? "" : obj);
            }
        }, 0));
        assertTrue(TestServer.waitFor(() -> result.get() != null, 5000));
        return result.get() instanceof SubmitOrderVO ? ((SubmitOrderVO) result.get()).getOrderNo() : null;
    }

    private JsonObject order(String tid) {
        for (JsonObject o : mState.orders(PHONE)) {
            if (o.get("tid").getAsString().equals(tid)) {
                return o;
            }
        }
        return null;
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    /** Types the six password boxes of WalletBalanceActivity one by one, as the focus moves. */
    private static void typeWalletPass(Activity a, String pass) {
        int[] ids = {R.id.edt_password_01, R.id.edt_password_02, R.id.edt_password_03, R.id.edt_password_04,
                R.id.edt_password_05, R.id.edt_password_06};
        for (int i = 0; i < 6; i++) {
            EditText e = a.findViewById(ids[i]);
            e.setEnabled(true);
            e.requestFocus();
            e.setText(pass.substring(i, i + 1));
        }
    }

    // ---- 28 pay an order ----

    @Test
    public void job28_walletPasswordThenOrderPaidFromWallet() throws Exception {
        wallet(100, PASS);
        Intent in = new Intent(RuntimeEnvironmentHolder.app(), WalletBalanceActivity.class).putExtra("walletBalance", 34.7);
        WalletBalanceActivity w = Robolectric.buildActivity(WalletBalanceActivity.class, in).setup().get();
        typeWalletPass(w, PASS);
        assertTrue(TestServer.waitFor(w::isFinishing, 5000));
        Intent back = shadowOf(w).getResultIntent();
        assertEquals(1, back.getIntExtra("useWallet", 0));

        String tid = placeOrder(1, 34.7, back.getStringExtra("walletPassword"));
        assertNotNull(tid);
        JsonObject o = order(tid);
        assertEquals(0, num(o, "yfje"), 0.001);
        assertEquals(0, o.get("state").getAsInt());
        assertEquals(65.3, num(mUser, "yhye"), 0.001);
    }

    @Test
    public void job28_alipayEndsUnpaidThenCashOnDelivery() throws Exception {
        String tid = placeOrder(1, 0, null);
        assertEquals(1, order(tid).get("state").getAsInt());
        Intent in = new Intent(RuntimeEnvironmentHolder.app(), PaymentConfirmActivity.class).putExtra("orderNo", tid)
                .putExtra("payType", 1).putExtra("directPay", true);
        PaymentConfirmActivity pc = Robolectric.buildActivity(PaymentConfirmActivity.class, in).setup().get();
        String failed = pc.getString(R.string.pay_failure);
        assertTrue(TestServer.waitFor(() -> toast(failed), 5000));
        assertTrue(TestServer.waitFor(() -> text(pc, R.id.tv_need_pay_amount).equals("¥34.7"), 5000));
        assertEquals(1, order(tid).get("state").getAsInt());

        pc.findViewById(R.id.llt_modify_pay_type).performClick();
        Intent next = shadowOf(pc).getNextStartedActivity();
        assertEquals(PayMethodActivity.class.getName(), next.getComponent().getClassName());
        PayMethodActivity pm = Robolectric.buildActivity(PayMethodActivity.class, next).setup().get();
        ListView lv = pm.findViewById(R.id.lv_payment_pay_type);
        assertTrue(TestServer.waitFor(() -> lv.getAdapter().getCount() == 4, 5000));
        shadowOf(lv).performItemClick(0);
        assertTrue(TestServer.waitFor(pm::isFinishing, 5000));
        assertEquals(0, order(tid).get("fkfs").getAsInt());
        assertEquals(0, order(tid).get("state").getAsInt());
    }

    @Test
    public void job28_wrongWalletPasswordRefused() throws Exception {
        wallet(100, PASS);
        WalletBalanceActivity w = Robolectric.buildActivity(WalletBalanceActivity.class).setup().get();
        typeWalletPass(w, "000000");
        assertTrue(TestServer.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000));
        assertFalse(w.isFinishing());
        // the order screen's MD5 of a wrong password is refused too, and the wallet keeps its money
        assertEquals(null, placeOrder(1, 34.7, "000000"));
        assertEquals(100, num(mUser, "yhye"), 0.001);
    }

    // ---- 29 wallet balance and history ----

    @Test
    public void job29_balanceAndHistory() throws Exception {
        wallet(100, PASS);
        placeOrder(1, 34.7, PASS);
        MyBalanceActivity b = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> text(b, R.id.tv_my_balance_wallet_balance).equals("¥65.3"), 5000));
        assertEquals("充100送5元", text(b, R.id.tv_my_balance_firstline));
        shadowOf(b).clickMenuItem(R.id.menu_action_orders);
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(BusinessWaterActivity.class.getName(), next.getComponent().getClassName());
        BusinessWaterActivity h = Robolectric.buildActivity(BusinessWaterActivity.class, next).setup().get();
        TextView amount = null;
        assertTrue(TestServer.waitFor(() -> h.findViewById(R.id.tv_item_business_water_digest) != null, 5000));
        assertTrue(text(h, R.id.tv_item_business_water_digest).startsWith("订单支付"));
    }

    /** The application, for intents built outside an activity. */
    private static final class RuntimeEnvironmentHolder {
        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
