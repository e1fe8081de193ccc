/*
 * Drives the pay, wallet, charge, wallet-password and membership screens under Robolectric against
 * the stub server that TestServer.start sets up. setUp logs the test phone in and stores the
 * member, so every screen acts as that user. mUser is the server's own record for the user: tests
 * write to it to set up a wallet or security question, and read it back to check what the server
 * charged or saved. placeOrder submits an order straight through HttpLoader and blocks until it
 * gets an answer; PayChannelsJobsTest uses it too. Calls of TestServer.waitFor(() -> false, n)
 * only let n milliseconds pass so that pending server answers can arrive.
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.MD5Code;
import com.cytetor.stubserver.State;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.activity.BusinessWaterActivity;
import com.ralsatix.dyd.activity.ChargeWalletActivity;
import com.ralsatix.dyd.activity.EditWalletPasswordActivity;
import com.ralsatix.dyd.activity.ForgetWalletPasswordActivity;
import com.ralsatix.dyd.activity.IdentificationActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.MyBalanceActivity;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.PasswordProtectionActivity;
import com.ralsatix.dyd.activity.PayMethodActivity;
import com.ralsatix.dyd.activity.PaymentConfirmActivity;
import com.ralsatix.dyd.activity.QuestionListActivity;
import com.ralsatix.dyd.activity.RegisterMemberActivity;
import com.ralsatix.dyd.activity.SettingWalletPasswordActivity;
import com.ralsatix.dyd.activity.SpecifiedCompanyMemberActivity;
import com.ralsatix.dyd.activity.WalletBalanceActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.entity.SubmitOrderVO;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pay an order, wallet balance and history, charge, wallet password, membership. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayJobsTest {
    /**
     * Same number as the user logged in by setUp; memberTabThenBuyingEndsUnpaid expects a member
     * name ending in its last four digits, 9000.
     */
    private static final String PHONE = "13900139000";
    /**
     * Must be exactly six characters: the password helpers type substring(i, i + 1) for i from 0
     * to 5, so a shorter string throws StringIndexOutOfBoundsException.
     */
    private static final String PASS = "135790";
    private State mState;
    /**
     * A live object, not a copy: walletPasswordThenOrderPaidFromWallet sets yhye to 100 here and
     * later reads 65.3 from the same object after the server has charged it.
     */
    private JsonObject mUser;

    /**
     * Runs before each test, so every test starts from a freshly started server and a new login
     * token.
     */
    @Before
    public void setUp() {
        mState = TestServer.start();
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mState.login(PHONE));
        PreferenceUtil.saveMemberInfo(m);
        mUser = mState.user(PHONE);
    }

    /** A user with a wallet: balance and password as the server keeps them. */
    private void wallet(double balance, String pass) {
        // yhye and walletPass are the field names the server reads. The password is kept as plain
        // digits, which is why later asserts compare walletPass with PASS directly.
        mUser.addProperty("yhye", balance);
        mUser.addProperty("walletPass", pass);
    }

    /**
     * Sets the text directly, with no focus change or key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Throws NullPointerException if the view is not in the current layout, so tests wait for
        // views that appear late before reading them.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean toast(String text) {
        // String.valueOf turns "no toast yet" into "null", so this returns false instead of
        // throwing when nothing has been shown.
        return text.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Places an order of 3 x A1 at the first shop as the order confirm screen submits it
     * (SubmitOrderReq through HttpLoader), paying walletAmount from the wallet with the password
     * it got back from WalletBalanceActivity (MD5, as OrderConfirmActivityV2 sends it).
     */
    static String placeOrder(int payMode, double walletAmount, String walletPass) throws Exception {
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
        // The goods are keyed by 10001, the same value that is passed as a string to
        // SubmitOrderReq on the next line.
        SparseArray<List<ShopGoods>> goods = new SparseArray<>();
        goods.put(10001, list);
        SubmitOrderReq req = new SubmitOrderReq("10001", 1, 32.0418, 118.7845);
        req.setRecAddress(a);
        req.setGoodsInfo(goods);
        req.setPayMethod(payMode);
        req.setWalletAmount(walletAmount);
        // A null password stays null, so no wallet password is sent; any other value is MD5-hashed
        // before it goes out.
        req.setWalletPassword(walletPass == null ? null : MD5Code.getMD5(walletPass));
        // Stays null until the listener answers, and waitFor polls it for that change.
        AtomicReference<Object> result = new AtomicReference<>();
        HttpLoader.getInstance().submitOrder(new SubmitOrderHandler(req, (what, obj, arg) -> {
            // Only success and failure end the wait; any other callback code is ignored.
            if (what == HttpResponseListener.RESPONSE_SUCCESS || what == HttpResponseListener.RESPONSE_FAIL) {
                // A failure with no payload is stored as "", because null would look like no
                // answer and the wait would time out.
                result.set(obj == null ? "" : obj);
            }
        }, 0));
        // Fails the test if neither success nor failure arrives within 5 s.
        assertTrue(TestServer.waitFor(() -> result.get() != null, 5000));
        // Only a SubmitOrderVO gives an order number; a failure payload or "" gives null, which
        // wrongWalletPasswordRefused asserts.
        return result.get() instanceof SubmitOrderVO ? ((SubmitOrderVO) result.get()).getOrderNo() : null;
    }

    /**
     * Linear scan of the user's orders on the server; returns null for an unknown tid, and callers
     * that chain .get then throw.
     */
    private JsonObject order(String tid) {
        for (JsonObject o : mState.orders(PHONE)) {
            if (o.get("tid").getAsString().equals(tid)) {
                return o;
            }
        }
        return null;
    }

    private static double num(JsonObject o, String key) {
        // Throws NullPointerException if the key is absent.
        return o.get(key).getAsDouble();
    }

    /** Types the six password boxes of WalletBalanceActivity one by one, as the focus moves. */
    private static void typeWalletPass(Activity a, String pass) {
        // Box ids in screen order; digit i goes into box i.
        int[] ids = {R.id.edt_password_01, R.id.edt_password_02, R.id.edt_password_03, R.id.edt_password_04,
                R.id.edt_password_05, R.id.edt_password_06};
        for (int i = 0; i < 6; i++) {
            EditText e = a.findViewById(ids[i]);
            // Each box is enabled and focused before its digit is set, so the screen sees the same
            // focus order as hand typing. After the sixth digit the screen acts on its own, which
            // is why callers then wait for it.
            e.setEnabled(true);
            e.requestFocus();
            e.setText(pass.substring(i, i + 1));
        }
    }

    // ---- pay an order ----

    @Test
    public void walletPasswordThenOrderPaidFromWallet() throws Exception {
        // Balance 100 with the right password; paying 34.7 must leave 100 − 34.7 = 65.3.
        wallet(100, PASS);
        // The walletBalance extra is the amount to take from the wallet, here the whole 34.7 of
        // the order.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WalletBalanceActivity.class).putExtra("walletBalance", 34.7);
        WalletBalanceActivity w = Robolectric.buildActivity(WalletBalanceActivity.class, in).setup().get();
        typeWalletPass(w, PASS);
        assertTrue(TestServer.waitFor(w::isFinishing, 5000));
        Intent back = shadowOf(w).getResultIntent();
        // The result carries useWallet = 1 and the password that placeOrder passes on.
        assertEquals(1, back.getIntExtra("useWallet", 0));

        String tid = placeOrder(1, 34.7, back.getStringExtra("walletPassword"));
        assertNotNull(tid);
        JsonObject o = order(tid);
        // yfje 0 because the wallet covers the whole 34.7; state 0 here, against state 1 for the
        // unpaid order in the Alipay test.
        assertEquals(0, num(o, "yfje"), 0.001);
        assertEquals(0, o.get("state").getAsInt());
        assertEquals(65.3, num(mUser, "yhye"), 0.001);
    }

    /**
     * The shadows replace the tab host that OrderDetailActivity builds at the end of this test.
     */
    @Test
    @Config(shadows = {OrderJobsTest.FrameworkTabHost.class, OrderJobsTest.FrameworkTabSpec.class}) // the order detail's tabs
    public void alipayEndsUnpaidThenCashOnDelivery() throws Exception {
        String tid = placeOrder(1, 0, null);
        assertEquals(1, order(tid).get("state").getAsInt());
        // directPay with payType 1 starts paying as soon as the screen opens; the stub makes it
        // end with the pay_failure toast.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PaymentConfirmActivity.class).putExtra("orderNo", tid)
                .putExtra("payType", 1).putExtra("directPay", true);
        PaymentConfirmActivity pc = Robolectric.buildActivity(PaymentConfirmActivity.class, in).setup().get();
        String failed = pc.getString(R.string.pay_failure);
        assertTrue(TestServer.waitFor(() -> toast(failed), 5000));
        // After the failure, the full 34.7 is still shown as due and the order state stays 1.
        assertTrue(TestServer.waitFor(() -> text(pc, R.id.tv_need_pay_amount).equals("¥34.7"), 5000));
        assertEquals(1, order(tid).get("state").getAsInt());

        pc.findViewById(R.id.llt_modify_pay_type).performClick();
        Intent next = shadowOf(pc).getNextStartedActivity();
        assertEquals(PayMethodActivity.class.getName(), next.getComponent().getClassName());
        PayMethodActivity pm = Robolectric.buildActivity(PayMethodActivity.class, next).setup().get();
        ListView lv = pm.findViewById(R.id.lv_payment_pay_type);
        // Waits for the four pay methods; choosing item 0 sets fkfs and state to 0 on the server
        // and closes the picker.
        assertTrue(TestServer.waitFor(() -> lv.getAdapter().getCount() == 4, 5000));
        shadowOf(lv).performItemClick(0);
        assertTrue(TestServer.waitFor(pm::isFinishing, 5000));
        assertEquals(0, order(tid).get("fkfs").getAsInt());
        assertEquals(0, order(tid).get("state").getAsInt());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", tid);
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        // The status rows load after the screen does, so the test waits for the first title view
        // before reading it.
        assertTrue(TestServer.waitFor(() -> d.findViewById(R.id.tv_item_group_order_status_title) != null, 5000));
        assertEquals("等待商户接单", text(d, R.id.tv_item_group_order_status_title)); // the newest node on top
    }

    @Test
    public void wrongWalletPasswordRefused() throws Exception {
        wallet(100, PASS);
        // Opened with no extras, unlike the successful case.
        WalletBalanceActivity w = Robolectric.buildActivity(WalletBalanceActivity.class).setup().get();
        typeWalletPass(w, "000000");
        // The latest dialog may be null or have a different layout, so each step is null-checked
        // before its message is compared.
        assertTrue(TestServer.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.tv_dialog_comment_message);
            return msg != null && d.isShowing() && msg.getText().toString().equals("钱包密码错误，请重新输入");
        }, 5000));
        assertFalse(w.isFinishing());
        // the order screen's MD5 of a wrong password is refused too, and the wallet keeps its money
        assertEquals(null, placeOrder(1, 34.7, "000000"));
        // Balance still 100: neither refused attempt took money.
        assertEquals(100, num(mUser, "yhye"), 0.001);
    }

    // ---- wallet balance and history ----

    @Test
    public void balanceAndHistory() throws Exception {
        wallet(100, PASS);
        // placeOrder hashes PASS itself; 100 − 34.7 leaves the ¥65.3 shown below.
        placeOrder(1, 34.7, PASS);
        MyBalanceActivity b = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> text(b, R.id.tv_my_balance_wallet_balance).equals("¥65.3"), 5000));
        assertEquals("充100送5元", text(b, R.id.tv_my_balance_firstline));
        // The history menu item opens BusinessWaterActivity; its first row should be the order
        // payment made above.
        shadowOf(b).clickMenuItem(R.id.menu_action_orders);
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(BusinessWaterActivity.class.getName(), next.getComponent().getClassName());
        BusinessWaterActivity h = Robolectric.buildActivity(BusinessWaterActivity.class, next).setup().get();
        assertTrue(TestServer.waitFor(() -> h.findViewById(R.id.tv_item_business_water_digest) != null, 5000));
        assertTrue(text(h, R.id.tv_item_business_water_digest).startsWith("订单支付"));
    }

    // ---- charge the wallet ----

    @Test
    public void chargeThroughAlipayEndsUnpaid() throws Exception {
        // Balance set straight on the server record; no wallet password is needed to charge.
        mUser.addProperty("yhye", 33.1);
        MyBalanceActivity b = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> text(b, R.id.tv_my_balance_wallet_balance).equals("¥33.1"), 5000));
        b.findViewById(R.id.btn_go_charge).performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(ChargeWalletActivity.class.getName(), next.getComponent().getClassName());
        ChargeWalletActivity c = Robolectric.buildActivity(ChargeWalletActivity.class, next).setup().get();
        ListView methods = c.findViewById(R.id.lv_charge_pay_type);
        // The charge screen lists three pay methods once they have loaded.
        assertTrue(TestServer.waitFor(() -> methods.getAdapter().getCount() == 3, 5000));
        // Picks the 100 tile; the screen shows 105.0 as the amount credited.
        c.findViewById(R.id.tv_charge_amount_100).performClick();
        assertTrue(TestServer.waitFor(() -> text(c, R.id.tv_user_actual_amount).equals("实际到账105.0元"), 5000)); // 100 + 5, not the balance

        c.findViewById(R.id.btn_submit_charge_amount).performClick();
        String failed = c.getString(R.string.pay_failure);
        // Up to 8 s, because the charge first creates a pay order on the server, then the payment
        // fails with a toast and the screen finishes.
        assertTrue(TestServer.waitFor(() -> toast(failed) && c.isFinishing(), 8000));
        // The charge is the first entry of payOrders: amount 100, unpaid, and the balance stays at
        // 33.1.
        JsonObject charge = mUser.getAsJsonArray("payOrders").get(0).getAsJsonObject();
        assertEquals(100, num(charge, "amount"), 0.001);
        assertFalse(charge.get("paid").getAsBoolean());
        assertEquals(33.1, num(mUser, "yhye"), 0.001);
    }

    @Test
    public void emptyAmountRefused() throws Exception {
        // currentBalance 0.0 and no amount tile chosen, so submit has nothing to charge.
        ChargeWalletActivity c = Robolectric.buildActivity(ChargeWalletActivity.class,
                new Intent().putExtra("currentBalance", 0.0)).setup().get();
        c.findViewById(R.id.btn_submit_charge_amount).performClick();
        // Checked with no wait: the refusal comes before any request is sent.
        assertTrue(toast(c.getString(R.string.input_charge_wallet_amount)));
        TestServer.waitFor(() -> false, 300);
        // The pause above lets any stray request arrive first; payOrders may not exist at all,
        // hence the has check before size.
        assertFalse(mUser.has("payOrders") && mUser.getAsJsonArray("payOrders").size() > 0);
    }

    // ---- set, change, recover the wallet password ----

    /** Types a full password into the six boxes of a password screen, box by box. */
    private static void typeSetPass(Activity a, String pass) {
        // Same typing pattern as typeWalletPass, but for the setting screens' box ids.
        int[] ids = {R.id.edt_set_password_01, R.id.edt_set_password_02, R.id.edt_set_password_03,
                R.id.edt_set_password_04, R.id.edt_set_password_05, R.id.edt_set_password_06};
        for (int i = 0; i < 6; i++) {
            EditText e = a.findViewById(ids[i]);
            e.setEnabled(true);
            e.requestFocus();
            e.setText(pass.substring(i, i + 1));
        }
    }

    @Test
    public void setPasswordBySmsCodeThenSecurityQuestion() throws Exception {
        MyBalanceActivity b = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        // The footer with the set-password button appears only after the balance has loaded.
        assertTrue(TestServer.waitFor(() -> b.findViewById(R.id.ll_mine_my_balance_foot).getVisibility() == android.view.View.VISIBLE, 5000));
        b.findViewById(R.id.btn_set_password).performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(IdentificationActivity.class.getName(), next.getComponent().getClassName());
        IdentificationActivity id = Robolectric.buildActivity(IdentificationActivity.class, next).setup().get();
        // The server creates the SMS code once the identification screen asks for it; the test
        // reads it from the stub state instead of from a message.
        assertTrue(TestServer.waitFor(() -> mState.walletSmsCode(PHONE) != null, 5000));
        type(id, R.id.et_edit_balance_validate, mState.walletSmsCode(PHONE));
        id.findViewById(R.id.btn_submit_validate_code).performClick();
        assertTrue(TestServer.waitFor(() -> shadowOf(id).peekNextStartedActivity() != null, 5000));
        next = shadowOf(id).getNextStartedActivity();
        assertEquals(SettingWalletPasswordActivity.class.getName(), next.getComponent().getClassName());
        SettingWalletPasswordActivity set = Robolectric.buildActivity(SettingWalletPasswordActivity.class, next).setup().get();
        // Typed twice: the first entry and then its confirmation; the server keeps the password
        // only after both.
        typeSetPass(set, PASS);
        typeSetPass(set, PASS);
        assertTrue(TestServer.waitFor(set::isFinishing, 5000));
        assertEquals(PASS, mUser.get("walletPass").getAsString());

        PasswordProtectionActivity pp = Robolectric.buildActivity(PasswordProtectionActivity.class).setup().get();
        pp.findViewById(R.id.llt_pass_protection).performClick();
        // Started for a result, so the picked question must come back to pp by hand.
        Intent pick = shadowOf(pp).getNextStartedActivityForResult().intent;
        QuestionListActivity ql = Robolectric.buildActivity(QuestionListActivity.class, pick).setup().get();
        ListView questions = ql.findViewById(R.id.lv_question_list);
        assertTrue(TestServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() >= 5, 5000));
        // List item 2 is the birthplace question that is checked below.
        shadowOf(questions).performItemClick(2);
        assertTrue(ql.isFinishing());
        // pp and ql are built separately, so their result is not passed on automatically;
        // receiveResult hands ql's result code and intent to pp.
        shadowOf(pp).receiveResult(pick, shadowOf(ql).getResultCode(), shadowOf(ql).getResultIntent());
        assertEquals("您的出生地是？", text(pp, R.id.tv_pass_protection_question));
        type(pp, R.id.et_edit_pass_protection_answer, "南京");
        pp.findViewById(R.id.btn_submit_pass_protection).performClick();
        // The server saves the question and answer together when the protection form is submitted.
        assertTrue(TestServer.waitFor(() -> "南京".equals(mUser.get("answer").getAsString()), 5000));
        assertEquals("您的出生地是？", mUser.get("question").getAsString());
    }

    @Test
    public void changeThenRecoverPassword() throws Exception {
        // The wallet password and security question are preset, so both the change flow and the
        // forget flow have something to check against.
        wallet(0, PASS);
        mUser.addProperty("question", "您的出生地是？");
        mUser.addProperty("answer", "南京");
        EditWalletPasswordActivity e = Robolectric.buildActivity(EditWalletPasswordActivity.class).setup().get();
        // Only checks that the forget link opens ForgetWalletPasswordActivity; the change flow
        // then goes on in e.
        e.findViewById(R.id.btn_forget_orgin_pass).performClick();
        assertTrue(TestServer.waitFor(() -> shadowOf(e).peekNextStartedActivity() != null, 5000));
        assertEquals(ForgetWalletPasswordActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        // The first six digits are the old password; once the server accepts it, the title asks
        // for a new one, which is typed twice.
        typeSetPass(e, PASS);
        String askNew = e.getString(R.string.cb_input_new_password);
        assertTrue(TestServer.waitFor(() -> text(e, R.id.tv_set_wallet_password).equals(askNew), 5000));
        typeSetPass(e, "246802");
        typeSetPass(e, "246802");
        assertTrue(TestServer.waitFor(() -> "246802".equals(mUser.get("walletPass").getAsString()), 5000));

        // The recovery flow, run separately: the right answer opens SettingWalletPasswordActivity,
        // where the new password is set twice.
        ForgetWalletPasswordActivity f = Robolectric.buildActivity(ForgetWalletPasswordActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> text(f, R.id.tv_fg_question).contains("您的出生地是？"), 5000));
        type(f, R.id.edt_fg_answer, "南京");
        f.findViewById(R.id.btn_submit_password_answer).performClick();
        assertTrue(TestServer.waitFor(() -> shadowOf(f).peekNextStartedActivity() != null, 5000));
        SettingWalletPasswordActivity set = Robolectric.buildActivity(SettingWalletPasswordActivity.class,
                shadowOf(f).getNextStartedActivity()).setup().get();
        typeSetPass(set, "112233");
        typeSetPass(set, "112233");
        assertTrue(TestServer.waitFor(() -> "112233".equals(mUser.get("walletPass").getAsString()), 5000));
    }

    @Test
    public void wrongCodeWrongAnswerAndMismatchRefused() throws Exception {
        IdentificationActivity id = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> mState.walletSmsCode(PHONE) != null, 5000));
        // Picks a code that is sure to differ from the one the server issued.
        type(id, R.id.et_edit_balance_validate, mState.walletSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        id.findViewById(R.id.btn_submit_validate_code).performClick();
        assertTrue(TestServer.waitFor(() -> toast("验证码错误"), 5000));
        assertEquals(null, shadowOf(id).getNextStartedActivity());

        wallet(0, PASS);
        mUser.addProperty("question", "您的出生地是？");
        mUser.addProperty("answer", "南京");
        ForgetWalletPasswordActivity f = Robolectric.buildActivity(ForgetWalletPasswordActivity.class).setup().get();
        // Waits until the question has loaded, so the answer is checked against it.
        assertTrue(TestServer.waitFor(() -> text(f, R.id.tv_fg_question).length() > 0, 5000));
        type(f, R.id.edt_fg_answer, "北京");
        f.findViewById(R.id.btn_submit_password_answer).performClick();
        assertTrue(TestServer.waitFor(() -> toast("密保答案错误"), 5000));
        assertEquals(null, shadowOf(f).getNextStartedActivity());

        // Opened in forget mode, with forgetPassword set to true.
        SettingWalletPasswordActivity set = Robolectric.buildActivity(SettingWalletPasswordActivity.class,
                new Intent().putExtra("forgetPassword", true)).setup().get();
        typeSetPass(set, "112233");
        // The two entries differ, so the mismatch toast comes at once, with no server call.
        typeSetPass(set, "332211");
        assertTrue(toast(set.getString(R.string.sp_confirm_password_not_equal)));
        // The pause lets any request that slipped through arrive before checking that the password
        // is still PASS.
        TestServer.waitFor(() -> false, 300);
        assertEquals(PASS, mUser.get("walletPass").getAsString());
    }

    // ---- membership ----

    @Test
    public void memberTabThenBuyingEndsUnpaid() throws Exception {
        MainActivity32 main = Robolectric.buildActivity(MainActivity32.class).setup().get();
        // After clicking tab_orders, the member name view may be missing until the tab loads,
        // hence the null check in the wait.
        main.findViewById(R.id.tab_orders).performClick();
        assertTrue(TestServer.waitFor(() -> main.findViewById(R.id.tv_member_name) != null
                && text(main, R.id.tv_member_name).equals("用户9000"), 8000));
        main.findViewById(R.id.btn_member_register).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterMemberActivity.class.getName(), next.getComponent().getClassName());

        RegisterMemberActivity r = Robolectric.buildActivity(RegisterMemberActivity.class, next).setup().get();
        ViewGroup packages = r.findViewById(R.id.llt_register_member_package);
        // Three packages load; the first is the monthly card, and buying it creates a pay order of
        // 10.
        assertTrue(TestServer.waitFor(() -> packages.getChildCount() == 3, 5000));
        assertEquals("月卡会员", ((TextView) packages.getChildAt(0).findViewById(R.id.tv_member_package_type)).getText().toString());
        packages.getChildAt(0).findViewById(R.id.rtv_open_member_package).performClick();
        assertTrue(TestServer.waitFor(() -> latestPopup() != null, 5000));
        ViewGroup payments = latestPopup().getContentView().findViewById(R.id.llt_member_payment_groups);
        // Payment choices appear in a popup; the first one is chosen, and its failure leaves the
        // vip order unpaid and hyzt at 0.
        assertEquals(3, payments.getChildCount());
        payments.getChildAt(0).performClick();
        String failed = r.getString(R.string.pay_failure);
        assertTrue(TestServer.waitFor(() -> toast(failed), 8000));
        JsonObject vip = mUser.getAsJsonArray("payOrders").get(0).getAsJsonObject();
        assertEquals("vip", vip.get("kind").getAsString());
        assertEquals(10, num(vip, "amount"), 0.001);
        assertFalse(vip.get("paid").getAsBoolean());
        assertEquals(0, mUser.get("hyzt").getAsInt());
    }

    @Test
    public void companyEmployeeBecomesMember() throws Exception {
        SpecifiedCompanyMemberActivity c = Robolectric.buildActivity(SpecifiedCompanyMemberActivity.class).setup().get();
        // Gives the company list time to load; there is no condition to wait on.
        TestServer.waitFor(() -> false, 500);
        c.findViewById(R.id.tv_company_name_selector).performClick();
        ListView names = latestPopup().getContentView().findViewById(R.id.lv_drop_down_list);
        assertEquals(2, names.getAdapter().getCount());
        // getView builds a fresh row for item 0, and its container is clicked directly instead of
        // using a list item click.
        names.getAdapter().getView(0, null, names).findViewById(R.id.llt_drop_down_item_container).performClick();
        type(c, R.id.et_employee_name, "张三");
        type(c, R.id.et_employee_number, "RJG001");
        c.findViewById(R.id.rtv_submit_company_employee).performClick();
        assertTrue(TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("会员开通成功"), 5000));
        // hyzt becomes 1 only after the server accepts the employee details.
        assertEquals(1, mUser.get("hyzt").getAsInt());
    }

    @Test
    public void emptyOrWrongEmployeeRefused() throws Exception {
        SpecifiedCompanyMemberActivity c = Robolectric.buildActivity(SpecifiedCompanyMemberActivity.class).setup().get();
        TestServer.waitFor(() -> false, 500);
        c.findViewById(R.id.tv_company_name_selector).performClick();
        ListView names = latestPopup().getContentView().findViewById(R.id.lv_drop_down_list);
        names.getAdapter().getView(0, null, names).findViewById(R.id.llt_drop_down_item_container).performClick();
        type(c, R.id.et_employee_number, "RJG001");
        c.findViewById(R.id.rtv_submit_company_employee).performClick();
        // The empty name is caught on the screen itself, so the toast is checked without waiting.
        assertTrue(toast(c.getString(R.string.register_member_employee_name_empty)));
        type(c, R.id.et_employee_name, "李四");
        c.findViewById(R.id.rtv_submit_company_employee).performClick();
        // With the name 李四 the server refuses the employee details, and hyzt stays 0.
        assertTrue(TestServer.waitFor(() -> toast("员工信息不匹配"), 5000));
        assertEquals(0, mUser.get("hyzt").getAsInt());
    }

    private static android.widget.PopupWindow latestPopup() {
        // Returns null if no popup has been shown, so callers wait for it or run after a pause.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
