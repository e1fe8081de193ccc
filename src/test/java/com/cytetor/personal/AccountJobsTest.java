/*
 * Robolectric tests that drive the account and settings screens against a stub server, whose State
 * is read back to check what the app sent. Each test logs in through loggedIn or through the real
 * login screens, builds activities, types into fields and clicks views. It then waits with
 * TestServer.waitFor for the asynchronous requests before checking toasts, started intents, the
 * stored member and server records. started consumes the next started intent, so successive calls
 * check successive navigations in order.
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.AddAddressActivityV2;
import com.ralsatix.dyd.activity.AdviceFeedbackActivity;
import com.ralsatix.dyd.activity.CashCouponActivity;
import com.ralsatix.dyd.activity.EditCustomerInfoActivity;
import com.ralsatix.dyd.activity.EditCustomerNameActivity;
import com.ralsatix.dyd.activity.InputValidationCodeActivity;
import com.ralsatix.dyd.activity.LoginActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.MessageCenterActivity;
import com.ralsatix.dyd.activity.MineReceiveAddressActivity;
import com.ralsatix.dyd.activity.ProvinceSelectActivity;
import com.ralsatix.dyd.activity.SystemSettingActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and settings: login, mine tab, profile, addresses, messages, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {
    /**
     * A valid eleven-digit phone used for every account; the expected default name "用户8000" ends
     * with its last four digits.
     */
    private static final String PHONE = "13800138000";
    private State mState;

    @Before
    public void setUp() {
        // A fresh server state for each test, so users, messages and addresses do not carry over.
        mState = TestServer.start();
        // Clears the stored member so each test starts logged out.
        PreferenceUtil.saveMemberInfo(null);
    }

    @After
    public void tearDown() {
        // Clears the global location set in addEditDeleteAddress so that it does not leak into
        // other tests.
        DydApplication.sAppLogicLocation = null;
    }

    /** Logs PHONE in as the login screen does (token from the server, member in prefs). */
    private Member loggedIn() {
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        // The token comes from the stub server, so later requests are accepted as this user.
        m.setToken(mState.login(PHONE));
        m.setMemberStatus(0);
        PreferenceUtil.saveMemberInfo(m);
        return m;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    // ---- login by SMS code ----

    @Test
    public void loginBySmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_input_phone_number, PHONE);
        click(login, R.id.btn_submit_login_phone);
        // The code request is asynchronous. peek waits without consuming, then
        // getNextStartedActivity consumes the intent.
        assertTrue(TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InputValidationCodeActivity.class.getName(), next.getComponent().getClassName());
        // Reading the code from the server state lets the test log in without an SMS.
        String code = mState.smsCode(PHONE);
        assertNotNull(code);

        InputValidationCodeActivity input = Robolectric.buildActivity(InputValidationCodeActivity.class, next).setup().get();
        type(input, R.id.edt_validate_code, code);
        click(input, R.id.btn_member_login);
        // Finishing with RESULT_OK is how the code screen reports a successful login.
        assertTrue(TestServer.waitFor(input::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        Member m = PreferenceUtil.getMemberInfo();
        assertEquals(PHONE, m.getPhoneNumber());
        // The server record and the local member must hold the same phone and token.
        assertEquals(PHONE, mState.user(PHONE).get("phone").getAsString());
        assertEquals(m.getToken(), mState.user(PHONE).get("token").getAsString());
    }

    @Test
    public void wrongCodeAndBadPhoneRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_input_phone_number, PHONE);
        click(login, R.id.btn_submit_login_phone);
        InputValidationCodeActivity input = Robolectric.buildActivity(InputValidationCodeActivity.class,
                started(login, InputValidationCodeActivity.class)).setup().get();
        // Picks a six-digit code guaranteed to differ from the real one.
        String wrong = mState.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(input, R.id.edt_validate_code, wrong);
        click(input, R.id.btn_member_login);
        assertTrue(TestServer.waitFor(() -> "验证码错误".equals(toast()), 5000));
        // A wrong code leaves the screen open and stores no member.
        assertTrue(!input.isFinishing());
        assertNull(PreferenceUtil.getMemberInfo());

        // A short number is refused locally: a toast shows at once, nothing is started, and the
        // server never issues a code for it.
        type(login, R.id.edt_input_phone_number, "12345");
        click(login, R.id.btn_submit_login_phone);
        assertEquals(login.getString(R.string.phone_number_is_wrong), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(mState.smsCode("12345"));
    }

    private static String toast() {
        // Running the main looper's pending tasks lets a posted toast show before its text is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks and consumes exactly one started intent; a second call needs another start.
     */
    private static Intent started(Activity a, Class<?> cls) throws InterruptedException {
        assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    // ---- the mine tab ----

    @Test
    public void mineTabShowsAmountsAndOpensEntries() throws Exception {
        Member m = loggedIn();
        String tid = PayJobsTest.placeOrder(0, 0, null);
        // Cancelling adds a message, so three are unread.
        TestServer.post(m.getToken(), "/Order/Cancel", "tid=" + tid); // unread now: welcome, order placed, order cancelled
        MainActivity32 main = Robolectric.buildActivity(MainActivity32.class).setup().get();
        click(main, R.id.tab_mine);
        // The phone appearing shows that the member data has loaded.
        assertTrue(TestServer.waitFor(() -> PHONE.equals(text(main, R.id.tv_mine_customer_phone)), 5000));
        assertEquals("3", text(main, R.id.tv_not_read_message_count));
        assertEquals("用户8000", text(main, R.id.tv_mine_customer_name));
        // Once an order exists, the order state row is shown with at least one entry.
        assertTrue(TestServer.waitFor(() -> main.findViewById(R.id.rllt_order_state_groups).getVisibility() == View.VISIBLE, 5000));
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.llt_order_state_groups)).getChildCount() > 0);

        click(main, R.id.ll_mine_edit_cust_info);
        Intent edit = started(main, EditCustomerInfoActivity.class);
        // The mine tab passes the current name to the profile screen in the "custName" extra.
        assertEquals("用户8000", edit.getStringExtra("custName"));
        click(main, R.id.rl_mine_advice_feedback);
        started(main, AdviceFeedbackActivity.class);
    }

    // ---- edit the profile name ----

    @Test
    public void editName() throws Exception {
        loggedIn();
        // Builds the same extras that the mine tab sends.
        Intent i = new Intent().putExtra("custName", "用户8000").putExtra("custPhone", PHONE);
        EditCustomerInfoActivity info = Robolectric.buildActivity(EditCustomerInfoActivity.class, i).setup().get();
        click(info, R.id.rl_edit_cust_info_name);
        Intent next = started(info, EditCustomerNameActivity.class);
        EditCustomerNameActivity edit = Robolectric.buildActivity(EditCustomerNameActivity.class, next).setup().get();
        assertEquals("用户8000", text(edit, R.id.et_edit_cust_name));

        // An unchanged name and an empty name are each refused with their own toast.
        click(edit, R.id.btn_edit_cust_name_submit);
        assertEquals(edit.getString(R.string.nike_name_not_change), toast());
        type(edit, R.id.et_edit_cust_name, "");
        click(edit, R.id.btn_edit_cust_name_submit);
        assertEquals(edit.getString(R.string.custName_is_empty), toast());

        type(edit, R.id.et_edit_cust_name, "小王");
        click(edit, R.id.btn_edit_cust_name_submit);
        assertTrue(TestServer.waitFor(edit::isFinishing, 5000));
        // Saving updates both the server's yhxm field and the locally stored username.
        assertEquals("小王", mState.user(PHONE).get("yhxm").getAsString());
        assertEquals("小王", PreferenceUtil.getMemberInfo().getUsername());
    }

    // ---- settings: log out ----

    @Test
    public void logout() throws Exception {
        String token = loggedIn().getToken();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        click(settings, R.id.btn_member_logout);
        // Logout asks for confirmation first; the positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(settings, MainActivity32.class);
        assertNull(PreferenceUtil.getMemberInfo());
        assertTrue(settings.isFinishing());
        // The token no longer maps to a user, so the logout reached the server.
        assertNull(mState.userOfToken(token));
    }

    // ---- feedback ----

    @Test
    public void feedbackSentAndEmptyRefused() throws Exception {
        loggedIn();
        AdviceFeedbackActivity fb = Robolectric.buildActivity(AdviceFeedbackActivity.class).setup().get();
        type(fb, R.id.tv_advice_feedback, "");
        click(fb, R.id.btn_advice_feedback);
        assertEquals(fb.getString(R.string.feedback_advice_is_empty), toast());
        // Empty feedback is refused before anything is sent.
        assertTrue(mState.feedbacks().isEmpty());

        type(fb, R.id.tv_advice_feedback, "配送很快，希望多些水果");
        click(fb, R.id.btn_advice_feedback);
        assertTrue(TestServer.waitFor(() -> !mState.feedbacks().isEmpty(), 5000));
        // The server stores the text under fknr and ties it to the user's phone.
        assertEquals("配送很快，希望多些水果", mState.feedbacks().get(0).get("fknr").getAsString());
        assertEquals(PHONE, mState.feedbacks().get(0).get("phone").getAsString());
        assertTrue(TestServer.waitFor(() -> fb.getString(R.string.success_advice_feedback)
                .equals(toast()), 5000));
    }

    // ---- receive addresses ----

    /** The server's saved addresses of PHONE. */
    private com.google.gson.JsonArray addresses() {
        // Reads the array from the server state again on every call.
        return mState.user(PHONE).getAsJsonArray("addresses");
    }

    @Test
    public void addEditDeleteAddress() throws Exception {
        loggedIn();
        XXLocation here = new XXLocation();
        here.setProvince("江苏省");
        here.setCity("南京市");
        here.setDistrict("玄武区");
        here.setAddress("新街口");
        here.setLatitude(32.0418);
        here.setLongitude(118.7845);
        // Sets the app's current location, which tearDown clears.
        DydApplication.sAppLogicLocation = here;
        ActivityController<MineReceiveAddressActivity> listCtl = Robolectric.buildActivity(MineReceiveAddressActivity.class).setup();
        MineReceiveAddressActivity list = listCtl.get();
        ListView lv = list.findViewById(R.id.lv_receive_address);
        click(list, R.id.tv_add_address);
        AddAddressActivityV2 add = Robolectric.buildActivity(AddAddressActivityV2.class,
                started(list, AddAddressActivityV2.class)).setup().get();
        type(add, R.id.edt_receive_name, "张三");
        // A seven-digit phone is refused before the area is checked.
        type(add, R.id.edt_receive_phone, "1380013");
        click(add, R.id.btn_receive_address_save);
        assertEquals(add.getString(R.string.phone_number_is_wrong), toast());
        type(add, R.id.edt_receive_phone, PHONE);
        type(add, R.id.edt_receive_addr_detail, "中山路1号");
        click(add, R.id.btn_receive_address_save);
        // The area is required even when the detail line is filled.
        assertEquals(add.getString(R.string.area_can_not_empty), toast());
        click(add, R.id.ll_select_addr_root);
        Intent pick = started(add, ProvinceSelectActivity.class);
        // Simulates the area picker returning names. The picked district 鼓楼区 differs from the
        // located 玄武区, and the saved shrdq shows the picked one.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("provinceName", "江苏省")
                .putExtra("cityName", "南京市").putExtra("districtName", "鼓楼区"));
        assertEquals("江苏省南京市鼓楼区", text(add, R.id.tv_receive_select_address));
        click(add, R.id.btn_receive_address_save);
        assertTrue(TestServer.waitFor(add::isFinishing, 5000));
        assertEquals("张三", addresses().get(0).getAsJsonObject().get("shrxm").getAsString());
        assertEquals("鼓楼区", addresses().get(0).getAsJsonObject().get("shrdq").getAsString());

        // Cycles the list through pause and resume, then waits for the reloaded rows.
        listCtl.pause().resume();
        assertTrue(TestServer.waitFor(() -> lv.getAdapter().getCount() == 2, 5000)); // one address and the footer
        // Tapping row 0 opens the edit screen with the saved values filled in.
        lv.performItemClick(null, 0, 0);
        AddAddressActivityV2 edit = Robolectric.buildActivity(AddAddressActivityV2.class,
                started(list, AddAddressActivityV2.class)).setup().get();
        assertEquals("张三", text(edit, R.id.edt_receive_name));
        type(edit, R.id.edt_receive_name, "李四");
        click(edit, R.id.btn_receive_address_save);
        assertTrue(TestServer.waitFor(edit::isFinishing, 5000));
        assertEquals("李四", addresses().get(0).getAsJsonObject().get("shrxm").getAsString());

        listCtl.pause().resume();
        assertTrue(TestServer.waitFor(() -> lv.getAdapter().getCount() == 2, 5000));
        // A long press on row 0 opens a dialog in which the negative button deletes the address.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The server list is empty and the list view keeps only its footer row.
        assertTrue(TestServer.waitFor(() -> addresses().size() == 0 && lv.getAdapter().getCount() == 1, 5000));
        assertTrue(!lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0)); // the footer row holds no address
    }

    // ---- message center ----

    private static View find(View v, int id) {
        // Depth-first search that checks a view's own id before its children and returns the first
        // match, or null when none matches.
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void messageReadAndDeleted() throws Exception {
        loggedIn();
        com.google.gson.JsonArray messages = mState.user(PHONE).getAsJsonArray("messages");
        // A new user starts with one welcome message.
        assertEquals(1, messages.size()); // the welcome message of a new user
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View root = center.getWindow().getDecorView();
        // Waits for the message row to appear once the list has loaded.
        assertTrue(TestServer.waitFor(() -> find(root, R.id.rl_item_message_center) != null, 5000));
        assertEquals("欢迎加入", ((TextView) find(root, R.id.tv_message_title)).getText().toString());
        // An unread message shows its unread marker.
        assertEquals(View.VISIBLE, find(root, R.id.tv_not_read).getVisibility());

        find(root, R.id.rl_item_message_center).performClick();
        started(center, CashCouponActivity.class);
        // Opening the message marks it read, so xxzt becomes 1.
        assertTrue(TestServer.waitFor(() -> messages.get(0).getAsJsonObject().get("xxzt").getAsInt() == 1, 5000));

        find(root, R.id.rl_item_message_center).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Re-reads the array from the server state after the deletion.
        assertTrue(TestServer.waitFor(() -> mState.user(PHONE).getAsJsonArray("messages").size() == 0, 5000));
        assertTrue(TestServer.waitFor(() -> center.getString(R.string.delete_successful).equals(toast()), 5000));
    }
}
