package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cytetor.stubserver.State;
import com.ralsatix.dyd.activity.InputValidationCodeActivity;
import com.ralsatix.dyd.activity.LoginActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs of part 8 (account and settings): login, mine tab, profile, addresses, messages, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {
    private static final String PHONE = "13800138000";
    private State mState;

    @Before
    public void setUp() {
        mState = TestServer.start();
        PreferenceUtil.saveMemberInfo(null);
    }

    /** Logs PHONE in as the login screen does (token from the server, member in prefs). */
    private Member loggedIn() {
        Member m = new Member();
        m.setPhoneNumber(PHONE);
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

    // ---- 40 login by SMS code ----

    @Test
    public void job40_loginBySmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_input_phone_number, PHONE);
        click(login, R.id.btn_submit_login_phone);
        assertTrue(TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InputValidationCodeActivity.class.getName(), next.getComponent().getClassName());
        String code = mState.smsCode(PHONE);
        assertNotNull(code);

        InputValidationCodeActivity input = Robolectric.buildActivity(InputValidationCodeActivity.class, next).setup().get();
        type(input, R.id.edt_validate_code, code);
        click(input, R.id.btn_member_login);
        assertTrue(TestServer.waitFor(input::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        Member m = PreferenceUtil.getMemberInfo();
        assertEquals(PHONE, m.getPhoneNumber());
        assertEquals(PHONE, mState.user(PHONE).get("phone").getAsString());
        assertEquals(m.getToken(), mState.user(PHONE).get("token").getAsString());
    }

    @Test
    public void job40_wrongCodeAndBadPhoneRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_input_phone_number, "12345");
        click(login, R.id.btn_submit_login_phone);
        TestServer.waitFor(() -> false, 300);
        assertEquals(login.getString(R.string.phone_number_is_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(mState.smsCode("12345"));

        type(login, R.id.edt_input_phone_number, PHONE);
        click(login, R.id.btn_submit_login_phone);
        assertTrue(TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 5000));
        InputValidationCodeActivity input = Robolectric.buildActivity(InputValidationCodeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        String wrong = mState.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(input, R.id.edt_validate_code, wrong);
        click(input, R.id.btn_member_login);
        assertTrue(TestServer.waitFor(() -> "验证码错误".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertTrue(!input.isFinishing());
        assertNull(PreferenceUtil.getMemberInfo());
    }
}
