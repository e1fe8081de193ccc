/*
 * Robolectric tests for avatar upload, the inviter code and the province, city and district
 * pickers of the address form, run against the stub server started in setUp. Most tests first
 * store a member holding a token the stub issued, then open each screen directly from an intent.
 * When a screen starts another for a result, the test hands a result back with receiveResult in
 * place of that other screen, then checks the screen and the user the stub server stored. Helpers
 * wait for a started intent, read the latest toast after draining the main looper, and find a
 * picker row by the area name it shows.
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.ralsatix.dyd.activity.AddAddressActivityV2;
import com.ralsatix.dyd.activity.CitySelectActivity;
import com.ralsatix.dyd.activity.DistrictSelectActivity;
import com.ralsatix.dyd.activity.EditCustomerInfoActivity;
import com.ralsatix.dyd.activity.EditCustomerInviterActivity;
import com.ralsatix.dyd.activity.ProvinceSelectActivity;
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
import org.robolectric.shadows.ShadowToast;

/** Profile (avatar upload, inviter code) and the province / city / district pickers of the address form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileEditJobsTest {
    private static final String PHONE = "13600136000";
    /**
     * A second user's phone, used as the inviter code.
     */
    private static final String INVITER = "13500135000";
    private State mState;

    @Before
    public void setUp() {
        mState = TestServer.start();
        PreferenceUtil.saveMemberInfo(null);
    }

    private void loggedIn() {
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mState.login(PHONE));
        m.setMemberStatus(0);
        PreferenceUtil.saveMemberInfo(m);
    }

    private static String toast() {
        // Runs pending main-looper work so a posted toast is shown; String.valueOf turns a missing
        // toast into "null", so comparisons fail instead of throwing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static Intent started(Activity a, Class<?> cls) throws InterruptedException {
        // The start may follow a server answer, so this polls up to 5 s with peek, which leaves
        // the queue intact, before taking the intent; a null class skips the check for implicit
        // intents such as pick and crop.
        assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(a).getNextStartedActivity();
        if (cls != null) {
            assertEquals(cls.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup runs create, start and resume, so the returned screen has its views and has sent
        // its first requests.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static EditCustomerInfoActivity profile() {
        // The name and phone extras fill the profile screen.
        return open(EditCustomerInfoActivity.class, new Intent().putExtra("custName", "用户6000").putExtra("custPhone", PHONE));
    }

    // ---- avatar upload ----

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        loggedIn();
        EditCustomerInfoActivity info = profile();
        info.findViewById(R.id.iv_edit_cust_info_photo).performClick();
        // The photo click shows a popup, and the album button is found in its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_edit_cust_info_album).performClick();
        Intent pick = started(info, null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A media-store URI with id 7, which the crop intent is then checked to carry unchanged.
        Uri photo = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = started(info, null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for a 300-pixel output width.
        assertEquals(photo, crop.getData());
        assertEquals(300, crop.getIntExtra("outputX", 0));

        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the "data" extra; the looper is then advanced 2 s
        // to pass the upload delay.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the upload waits 2 s
        assertTrue(TestServer.waitFor(() -> PreferenceUtil.getMemberInfo().getHeadPicURL() != null, 8000));
        // The server keeps the uploaded URL as txurl, and the stored member gets the same URL
        // while keeping its phone.
        String url = mState.user(PHONE).get("txurl").getAsString();
        assertTrue(url, url.contains("/pictureupload/"));
        assertEquals(url, PreferenceUtil.getMemberInfo().getHeadPicURL());
        assertEquals(PHONE, PreferenceUtil.getMemberInfo().getPhoneNumber());
        assertEquals(info.getString(R.string.upload_photo_success), toast());
    }

    // ---- inviter code ----

    @Test
    public void inviterCodeSaved() throws Exception {
        // Logging the inviter in registers that user, so its phone is a code the server knows.
        mState.login(INVITER);
        loggedIn();
        EditCustomerInfoActivity info = profile();
        info.findViewById(R.id.rl_edit_cust_info_inviter).performClick();
        Intent toInviter = started(info, EditCustomerInviterActivity.class);
        EditCustomerInviterActivity inviter = open(EditCustomerInviterActivity.class, toInviter);
        ((EditText) inviter.findViewById(R.id.et_edit_cust_inviter)).setText(" " + INVITER + " ");
        inviter.findViewById(R.id.btn_edit_cust_inviter_submit).performClick();
        assertTrue(TestServer.waitFor(inviter::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(inviter).getResultCode());
        assertEquals(INVITER, mState.user(PHONE).get("inviter").getAsString());

        // Hands the inviter screen's result back to the profile, which then shows the inviter's
        // name from it.
        shadowOf(info).receiveResult(toInviter, Activity.RESULT_OK, shadowOf(inviter).getResultIntent());
        assertEquals("用户5000", ((TextView) info.findViewById(R.id.tv_edit_cust_info_inviter)).getText().toString());
        info.findViewById(R.id.rl_edit_cust_info_inviter).performClick(); // set once: no editor any more
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void inviterCodeEmptyOrUnknownRefused() throws Exception {
        loggedIn();
        EditCustomerInviterActivity inviter = open(EditCustomerInviterActivity.class, new Intent());
        EditText code = inviter.findViewById(R.id.et_edit_cust_inviter);
        // Blank input is refused on the device with a toast.
        code.setText("  ");
        inviter.findViewById(R.id.btn_edit_cust_inviter_submit).performClick();
        assertEquals(inviter.getString(R.string.cust_inviter_code_is_empty), toast());

        // A number no user was registered with; the server's refusal arrives as a toast, the
        // screen stays open and the user's inviter stays empty.
        code.setText("13912345678");
        inviter.findViewById(R.id.btn_edit_cust_inviter_submit).performClick();
        assertTrue(TestServer.waitFor(() -> "邀请码不存在".equals(toast()), 5000));
        assertTrue(!inviter.isFinishing());
        assertEquals("", mState.user(PHONE).get("inviter").getAsString());
    }

    // ---- region pickers ----

    /** The area row of the picker list showing this name, once the list has it. */
    private static View area(Activity a, String name) throws InterruptedException {
        // A one-element array lets the lambda hand the found row out of the wait.
        View[] found = new View[1];
        assertTrue(TestServer.waitFor(() -> (found[0] = find(a.findViewById(R.id.lv_address_list), name)) != null, 5000));
        return found[0];
    }

    private static View find(View v, String name) {
        // The match is the area-name text, but its parent is returned, since that row is what
        // takes the click.
        if (v instanceof TextView && v.getId() == R.id.tv_area_name && name.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        // Depth-first search over child views; the first match in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), name);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void regionPickedProvinceCityDistrict() throws Exception {
        loggedIn();
        AddAddressActivityV2 add = open(AddAddressActivityV2.class, new Intent());
        add.findViewById(R.id.ll_select_addr_root).performClick();
        Intent toProvince = started(add, ProvinceSelectActivity.class);
        ProvinceSelectActivity province = open(ProvinceSelectActivity.class, toProvince);
        area(province, "江苏省").performClick();
        Intent toCity = started(province, CitySelectActivity.class);
        // The chosen province's code travels to the city picker as an extra.
        assertEquals(320000, toCity.getIntExtra("provinceCode", 0));
        CitySelectActivity city = open(CitySelectActivity.class, toCity);
        area(city, "南京市").performClick();
        Intent toDistrict = started(city, DistrictSelectActivity.class);
        DistrictSelectActivity district = open(DistrictSelectActivity.class, toDistrict);
        // Waits for a second district to be listed, so the list is shown holding more than the row
        // that is chosen.
        area(district, "玄武区");
        area(district, "鼓楼区").performClick();
        assertTrue(district.isFinishing());

        Intent picked = shadowOf(district).getResultIntent();
        assertEquals(320106, picked.getIntExtra("districtCode", 0));
        // Results pass back up one level at a time; each picker finishes when it gets its child's
        // result. The form then shows province, city and district names joined with no separator.
        shadowOf(city).receiveResult(toDistrict, Activity.RESULT_OK, picked);
        assertTrue(city.isFinishing());
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertTrue(province.isFinishing());
        shadowOf(add).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(province).getResultIntent());
        assertEquals("江苏省南京市鼓楼区", ((TextView) add.findViewById(R.id.tv_receive_select_address)).getText().toString());
    }
}
