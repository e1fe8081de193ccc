/*
 * Robolectric tests that drive the app's screens against a stub server and check both what the
 * screens show and what the server records. Each test starts the server in setUp and keeps its
 * State, which the tests read for orders, uploads and user records. loggedIn() puts a member with
 * a server token into prefs the way the login screen would. The flows cover commenting on a
 * received order and editing that comment, the settings screen (version check and download, image
 * cache, agreement page), and changing the delivery location. Activities are never launched by
 * Robolectric: each test catches the started intent with started() and builds the next screen
 * itself with open().
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.google.gson.JsonObject;

import com.mitalio.pick.MultiplePickActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.activity.CommentActivity;
import com.ralsatix.dyd.activity.CommentDetailActivity;
import com.ralsatix.dyd.activity.CommentScoreActivity;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.AmapAddressSelectActivity;
import com.ralsatix.dyd.activity.ChangeLocationActivityV2;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.SystemSettingActivity;
import com.ralsatix.dyd.activity.UpdateCommentActivity;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.localstorage.XXLocalStorageImpl;
import com.ralsatix.dyd.util.PreferenceUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Comment on an order, change the delivery location, and settings (update, cache, agreement). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {OrderJobsTest.FrameworkTabHost.class, OrderJobsTest.FrameworkTabSpec.class})
public class ProfileJobsTest {
    // One number serves as the login identity and as the receiver's phone on the order, so
    // mState.orders(PHONE) finds the order that receivedOrder() placed.
    private static final String PHONE = "13700137000";
    // Replaced in every setUp by the state of a freshly started server. The tests read and change
    // server-side records through it.
    private State mState;
    // Set only by loggedIn(). It stays null in tests that never log in.
    private String mToken;

    @Before
    public void setUp() {
        mState = TestServer.start();
        // Saving a null member clears any login that an earlier test left in prefs, so each test
        // starts logged out unless it calls loggedIn().
        PreferenceUtil.saveMemberInfo(null);
    }

    @After
    public void tearDown() {
        // The app location is static and outlives the activities. Tests set it through
        // nowAtNanhu() or by picking a place, and without this reset the next test would start
        // with that place.
        DydApplication.sAppLogicLocation = null;
    }

    private void loggedIn() {
        // The token has to come from the server state first, so that requests made with it are
        // accepted as this phone's.
        mToken = mState.login(PHONE);
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mToken);
        // The member is saved with status 0.
        m.setMemberStatus(0);
        PreferenceUtil.saveMemberInfo(m);
    }

    private static String toast() {
        // Idling the main looper first lets toasts that were posted from callbacks actually show.
        // String.valueOf turns "no toast yet" into the text "null", so callers can use equals or
        // startsWith without a null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static Intent started(Activity a, Class<?> cls) throws InterruptedException {
        // Polls for up to 5 s, because many screens start the next activity only after an
        // asynchronous server answer. getNextStartedActivity then consumes the intent, so a second
        // call waits for a further start.
        assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup() runs the activity through creation, start and resume, so its first requests are
        // already sent when this returns.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    // ---- comment on an order ----

    /** An order of 3 x A1 at shop 10001, shipped and received: it waits for a comment. */
    private String receivedOrder() throws Exception {
        loggedIn();
        // Places the order through the API, for 3 of item A1 at shop 10001. The goods list, name
        // and address are URL-encoded because they hold JSON and non-ASCII text. The order number
        // is read from data.tid in the answer.
        String tid = TestServer.post(mToken, "/order/BuildNewVersionV35", "shzh=10001&spxx=" + URLEncoder.encode("[{\"spid\":\"A1\",\"spsl\":3}]", "UTF-8")
                + "&rname=" + URLEncoder.encode("张三", "UTF-8") + "&rmobile=" + PHONE
                + "&raddress=" + URLEncoder.encode("新街口1号", "UTF-8")).getAsJsonObject("data").get("tid").getAsString();
        // Walks the order through its life: the server state marks it accepted and shipped, and
        // then the customer confirms receipt through the API. That leaves the order waiting for a
        // comment.
        mState.acceptOrder(tid);
        mState.shipOrder(tid);
        TestServer.post(mToken, "/Order/ConfirmOrder", "tid=" + tid);
        return tid;
    }

    /** The device's picture library as MediaStore answers it: one photo file. */
    public static class Photos extends ContentProvider {
        /**
         * Set by photoInLibrary() before the provider is registered. Every query returns this
         * path.
         */
        static String sPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the URI, projection, selection and sort order. Each query answers one row
            // whose DATA column is sPath.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{sPath});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not part of these flows. They change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A 400 x 300 photo in the library. */
    private static void photoInLibrary() throws Exception {
        // Writes a blank 400 x 300 RGB image as a PNG file in the app cache directory, so the app
        // has a real file to decode and upload.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", f);
        Photos.sPath = f.getAbsolutePath();
        // Registering under the MediaStore authority makes the app's media queries resolve to
        // Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    private static OrderDetailActivity detail(String tid) {
        // The detail screen reads the order number from the "orderNo" extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", tid);
        return open(OrderDetailActivity.class, i);
    }

    /** The bottom button of the order status tab with this text, or null. */
    private static View statusButton(OrderDetailActivity a, String text) {
        ViewGroup bottom = a.findViewById(R.id.rlt_order_status_bottom);
        // The bottom container can be missing before the detail has loaded, hence the null guard.
        // The search returns the first child whose operate button shows exactly this text.
        for (int i = 0; bottom != null && i < bottom.getChildCount(); i++) {
            View v = bottom.getChildAt(i);
            if (text.contentEquals(((Button) v.findViewById(R.id.btn_operate_order_status)).getText())) {
                return v;
            }
        }
        return null;
    }

    /** From the order detail to the comment form: 评价订单, then the three scores. */
    private CommentActivity commentForm(String tid) throws Exception {
        OrderDetailActivity d = detail(tid);
        // The button appears only once the detail has been loaded from the server, so the test
        // waits for it before clicking.
        assertTrue(TestServer.waitFor(() -> statusButton(d, "评价订单") != null, 5000));
        statusButton(d, "评价订单").performClick();
        // started() checks the target class and hands back the intent, which is then used to build
        // the score screen by hand.
        CommentScoreActivity score = open(CommentScoreActivity.class, started(d, CommentScoreActivity.class));
        // Submits the three scores with whatever values the screen starts with.
        score.findViewById(R.id.btn_submit_ping_jia_score).performClick();
        Intent toForm = started(score, CommentActivity.class);
        // The order number must travel from the score screen to the form, or the comment would not
        // be tied to this order.
        assertEquals(tid, toForm.getStringExtra("orderNo"));
        return open(CommentActivity.class, toForm);
    }

    @Test
    public void commentWithTextAndPictureThenEditIt() throws Exception {
        String tid = receivedOrder();
        photoInLibrary();
        CommentActivity form = commentForm(tid);
        RecyclerView rows = form.findViewById(R.id.rl_comment_goods);
        // The first row is the order's only line, item A1.
        View row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_item_assess_content)).setText("苹果很新鲜");
        // Chooses the middle grade, which the comment detail later shows as comment_grade_middle.
        row.findViewById(R.id.tv_item_assess_middle).performClick();

        // a picture from the library: 添加 → 从相册选择 → the picker
        row.findViewById(R.id.ib_item_choose_pic).performClick();
        // Clicking the add-picture button opens a popup; its album button starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_edit_cust_info_album).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The app asks the picker for up to 4 pictures. The picker's done button then reads 1/4
        // after one pick.
        assertEquals(4, pick.getIntExtra("count", 0));
        // Resolves the intent through the package manager to find out which activity would take
        // it, so that activity can be built directly.
        Intent resolved = new Intent(pick).setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(pick, 0).getComponentInfo().getComponentName());
        assertEquals(MultiplePickActivity.class.getName(), resolved.getComponent().getClassName());
        MultiplePickActivity picker = open(MultiplePickActivity.class, resolved);
        // The picker's layout is a vertical root whose first child is the photo grid and whose
        // second is the done button.
        LinearLayout root = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(0)).performItemClick(null, 0, 0);
        root.getChildAt(1).performClick(); // 完成(1/4)
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the form, as the system would when the picker
        // finishes.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload starts once the picture arrives, and the server counts it when it lands. The
        // waitFor on a condition that never holds is a plain 300 ms pause, so the upload's answer
        // can reach the form before submitting.
        assertTrue(TestServer.waitFor(() -> mState.uploadCount() == 1, 10000));
        TestServer.waitFor(() -> false, 300);

        form.findViewById(R.id.btn_submit_ping_jia_goods).performClick();
        // The server attaches the comment to the order. Per the inline note, state 300 is a
        // completed deal.
        assertTrue(TestServer.waitFor(() -> mState.orders(PHONE).get(0).has("comment"), 5000));
        assertEquals(300, mState.orders(PHONE).get(0).get("state").getAsInt()); // 交易完成
        assertTrue(TestServer.waitFor(() -> toast().startsWith("评价成功"), 5000));
        assertTrue(form.isFinishing());

        // see it: the comment detail lists the goods comment with its picture
        Intent i = new Intent().putExtra("tid", tid);
        // The comment detail screen looks the order up by its "tid" extra.
        CommentDetailActivity detail = open(CommentDetailActivity.class, i);
        ListView list = detail.findViewById(R.id.ll_comment_list_goods);
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > 1, 5000));
        View goods = list.getChildAt(1); // after the header of scores
        assertEquals("苹果很新鲜", ((TextView) goods.findViewById(R.id.tv_content_comment)).getText().toString());
        // The grade chosen on the form comes back as its display string.
        assertEquals(detail.getString(R.string.comment_grade_middle),
                ((TextView) goods.findViewById(R.id.tv_grade_comment)).getText().toString());
        // The uploaded picture is listed once under the goods comment.
        assertEquals(1, ((ViewGroup) goods.findViewById(R.id.llt_comment_pic_group)).getChildCount());

        // edit it: 修改 → new text → the detail reloads
        goods.findViewById(R.id.tv_update_comment).performClick();
        // The update screen gets the comment through the intent that the detail screen starts.
        Intent toUpdate = started(detail, UpdateCommentActivity.class);
        UpdateCommentActivity update = open(UpdateCommentActivity.class, toUpdate);
        // The edit page starts prefilled with the saved text.
        assertEquals("苹果很新鲜", ((EditText) update.findViewById(R.id.et_item_assess_content_update)).getText().toString());
        ((EditText) update.findViewById(R.id.et_item_assess_content_update)).setText("苹果很甜");
        update.findViewById(R.id.tv_item_assess_good_update).performClick();
        update.findViewById(R.id.btn_update_ping_jia).performClick();
        assertTrue(TestServer.waitFor(update::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // Passing RESULT_OK back to the detail screen is what makes it load the comment again.
        shadowOf(detail).receiveResult(toUpdate, Activity.RESULT_OK, new Intent());
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > 1 && "苹果很甜".equals(
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_content_comment)).getText().toString()), 5000));
        // Only the text and grade were changed, so the picture stays attached.
        assertEquals(1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.llt_comment_pic_group)).getChildCount());

        // with the server gone, 修改 only says so and the page stays
        com.cytetor.stubserver.StubServer.stop();
        // The same intent reopens the edit page with the saved comment, now with no server to
        // answer.
        UpdateCommentActivity again = open(UpdateCommentActivity.class, toUpdate);
        again.findViewById(R.id.btn_update_ping_jia).performClick();
        assertTrue(TestServer.waitFor(() -> again.getString(R.string.tip_net_error).equals(toast()), 5000));
        // The page must stay open so the user's edits are not lost.
        assertTrue(!again.isFinishing());
    }

    /**
     * The comment edit page of a line holding the given server pictures (a JSON list), with one
     * more picture picked from the library whose upload stays running.
     */
    private UpdateCommentActivity editWithAPictureUploading(String pictures) throws Exception {
        photoInLibrary();
        // The executor drops every task it is given, so no AsyncTask body ever runs. The picture's
        // upload therefore never completes or fails.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the upload stays running
        // Builds the saved comment line from JSON. Gson's lenient reader accepts the unquoted keys
        // and single quotes, and the pictures string is inserted as a raw JSON array.
        com.ralsatix.dyd.applicationclass.CommentGoods line = new com.google.gson.Gson().fromJson(
                "{tid:'1',oid:'1',spid:'A1',spmc:'红富士苹果',pjjb:'3',pjnr:'苹果很甜',pjtp:" + pictures + "}",
                com.ralsatix.dyd.applicationclass.CommentGoods.class);
        UpdateCommentActivity update = open(UpdateCommentActivity.class, new Intent().putExtra("comment", line));
        update.findViewById(R.id.ib_item_choose_pic_update).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_edit_cust_info_album).performClick();
        Intent pick = shadowOf(update).getNextStartedActivity();
        // Delivers the picker's answer directly: one path in the "all_path" array, skipping the
        // picker screen.
        shadowOf(update).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[] {Photos.sPath}));
        // Lets the added picture's view be laid out before returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return update;
    }

    @Test
    public void editWaitsForAPictureStillUploading() throws Exception {
        // With no server pictures, the strip holds only the picture that is still uploading.
        UpdateCommentActivity update = editWithAPictureUploading("[]");
        assertEquals(1, ((ViewGroup) update.findViewById(R.id.llt_pic_centent_group_update)).getChildCount());
        update.findViewById(R.id.btn_update_ping_jia).performClick();
        // Submitting while a picture is uploading is refused with this toast and sends nothing.
        assertEquals("图片正在上传中", toast());
        assertTrue(!update.isFinishing());
    }

    @Test
    public void uploadProgressShowsOnThePictureRebuiltWhileItUploads() throws Exception {
        // One server picture plus the uploading one: deleting the server picture below forces the
        // strip to be rebuilt.
        UpdateCommentActivity update = editWithAPictureUploading("['pictureupload/a.jpg']");
        // The running upload task is held in the activity's "post" field. Calling onProgressUpdate
        // directly stands in for a progress tick arriving on the main thread.
        Object upload = org.robolectric.util.ReflectionHelpers.getField(update, "post");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(upload, "onProgressUpdate",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Integer[].class, new Integer[] {40}));

        // deleting the server picture rebuilds the strip; the upload's ticks go on to its new view
        ViewGroup group = update.findViewById(R.id.llt_pic_centent_group_update);
        // Deletes the server picture. The strip is rebuilt, and one child remains: the uploading
        // picture, now in a new view.
        group.getChildAt(0).findViewById(R.id.iv_delete_comment_pic).performClick();
        assertEquals(1, group.getChildCount());
        View picture = group.getChildAt(0).findViewById(R.id.iv_comment_pic);
        // The new view must already carry the 40 reported before the rebuild, and the next tick
        // (70) must reach it too, not the discarded view.
        assertEquals(40, (int) org.robolectric.util.ReflectionHelpers.getField(picture, "progress"));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(upload, "onProgressUpdate",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Integer[].class, new Integer[] {70}));
        assertEquals(70, (int) org.robolectric.util.ReflectionHelpers.getField(picture, "progress"));
    }

    @Test
    public void commentOver100CharsRefused() throws Exception {
        String tid = receivedOrder();
        CommentActivity form = commentForm(tid);
        View row = ((RecyclerView) form.findViewById(R.id.rl_comment_goods)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_item_assess_content)).setText("好".repeat(101));
        form.findViewById(R.id.btn_submit_ping_jia_goods).performClick();
        // The refusal message is the string resource formatted with the limit, 100.
        assertEquals(String.format(form.getString(R.string.ping_jia_content_can_not_more_than_100), 100), toast());
        // A 300 ms pause gives any wrongly sent request time to arrive before checking that the
        // server recorded nothing.
        TestServer.waitFor(() -> false, 300);
        assertTrue(!mState.orders(PHONE).get(0).has("comment"));
        assertTrue(!form.isFinishing());
    }

    // ---- settings: version and update download, image cache, agreement ----

    /** The dialog of the version check's answer (after the progress dialog). */
    private static AlertDialog answer() throws InterruptedException {
        // The version check shows a ProgressDialog first, and ProgressDialog is an AlertDialog
        // too, so the wait is for the latest dialog that is not a progress dialog.
        assertTrue(TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newVersionDownloaded() throws Exception {
        // Publishes a newer version on the stub server with this release note, which the offer
        // dialog shows as its message.
        mState.publishVersion(38007, "新增夜间配送");
        SystemSettingActivity settings = open(SystemSettingActivity.class, new Intent());
        settings.findViewById(R.id.llt_check_new_version).performClick();
        AlertDialog offer = answer();
        assertEquals("新增夜间配送", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The update is expected in the public "download" directory under this name.
        File apk = new File(Environment.getExternalStoragePublicDirectory("download"), "app.apk");
        assertTrue(TestServer.waitFor(() -> "下载完成".equals(toast()), 10000));
        // The stub server serves a package whose bytes contain this marker text.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.US_ASCII).contains("stub update package"));
        // Once downloaded, the install intent is started from the application, not from the
        // settings activity.
        Intent install = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void sameVersionIsNewest() throws Exception {
        // Nothing is published, so the server's version matches and the answer is "already
        // newest".
        SystemSettingActivity settings = open(SystemSettingActivity.class, new Intent());
        settings.findViewById(R.id.llt_check_new_version).performClick();
        assertEquals(settings.getString(R.string.tip_current_is_newest), shadowOf(answer()).getMessage().toString());
    }

    @Test
    public void clearImageCacheAndAgreement() throws Exception {
        // Puts a 2048-byte file into the image loader's disk cache directory, so the clear has
        // something to delete.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "goods1");
        Files.write(cached.toPath(), new byte[2048]);
        SystemSettingActivity settings = open(SystemSettingActivity.class, new Intent());
        settings.findViewById(R.id.llt_clean_cache).performClick();
        assertTrue(TestServer.waitFor(() -> toast().startsWith("已清除"), 5000));
        assertTrue(!cached.exists());

        SystemConfigManager config = SystemConfigManager.getInstance();
        config.init("320100"); // as the start screen loads the city's config
        // The agreement URL arrives asynchronously once the city config has loaded.
        assertTrue(TestServer.waitFor(() -> config.getAgreementPage().endsWith("/h5/agreement"), 5000));
        settings.findViewById(R.id.llt_user_agreement).performClick();
        Intent page = started(settings, HtmlPageLoaderActivity.class);
        assertEquals(config.getAgreementPage(), page.getStringExtra("url"));
        // The HTML page screen gets the URL and a fixed title through extras.
        assertEquals("用户协议", page.getStringExtra("title"));
    }

    // ---- change the delivery location ----

    /** The addresses the location list shows, in order. */
    private static List<String> rows(ListView lv) {
        // Reads the adapter, not the child views, so rows that are off-screen count too. Items
        // that are not XXLocation, such as headers, are skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof XXLocation) {
                out.add(((XXLocation) item).getAddress());
            }
        }
        return out;
    }

    /** The app's place: by 南湖 (建邺区). */
    private static void nowAtNanhu() {
        // The city code matches the one used for the config, so nearby places and shops resolve
        // for that city.
        XXLocation here = new XXLocation(32.0272, 118.7591, "南湖路");
        here.setCity("南京市");
        here.setCityCode("320100");
        DydApplication.sAppLogicLocation = here;
    }

    @Test
    public void orderHistoryClearedThenSearchedPlacePicked() throws Exception {
        receivedOrder(); // delivered to 新街口1号: the server's location history
        nowAtNanhu();
        // Clears the locally kept places, so the list can hold only the server history and the
        // nearby places.
        new XXLocalStorageImpl().removeAllLocation();
        ChangeLocationActivityV2 change = open(ChangeLocationActivityV2.class, new Intent());
        ListView lv = change.findViewById(R.id.lv_change_location_poi);
        assertTrue(TestServer.waitFor(() -> rows(lv).contains("新街口1号"), 5000));
        assertTrue(TestServer.waitFor(() -> rows(lv).contains("南湖小区"), 5000)); // nearby

        // The single footer is the clear-history row.
        assertEquals(1, lv.getFooterViewsCount());
        change.findViewById(R.id.ll_clear_history_root).performClick();
        // The row leaves the list at once; the server call is checked after.
        assertTrue(!rows(lv).contains("新街口1号"));
        // The server marks when the user's places were cleared.
        assertTrue(TestServer.waitFor(() -> mState.user(PHONE).has("locationsClearedAt"), 5000));

        change.findViewById(R.id.tv_change_location_search_text).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_pop_goods_search_input)).setText("仙林");
        ListView found = pop.getContentView().findViewById(R.id.lv_pop_goods_search_input_history);
        assertTrue(TestServer.waitFor(() -> found.getAdapter().getCount() > 0, 5000));
        int at = rows(found).indexOf("南京师范大学仙林校区");
        // getView builds the row for that position, and clicking it picks the place.
        found.getAdapter().getView(at, null, found).performClick();

        Intent home = started(change, MainActivity32.class);
        // The home screen is asked to open on its home tab.
        assertTrue(home.getBooleanExtra("showHomeFragment", false));
        assertEquals("南京师范大学仙林校区", DydApplication.sAppLogicLocation.getAddress());
        // The pick is stored locally and is the first entry read back.
        assertEquals("南京师范大学仙林校区", new XXLocalStorageImpl().getAllLocation().get(0).getAddress());
        MainActivity32 main = open(MainActivity32.class, home);
        TextView shop = main.findViewById(R.id.tv_home_shop_name);
        // Opening home with the new place loads the shop that serves it, which can take several
        // server round trips.
        assertTrue(TestServer.waitFor(() -> "小小便利(仙林店)".contentEquals(shop.getText()), 10000));
    }

    @Test
    public void currentPositionKeptInHistoryAndMapPick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and gives GPS and network the same recent fix, so the
        // screen gets a position whichever provider it asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(32.0272);
            l.setLongitude(118.7591);
            l.setAccuracy(20f);
            l.setTime(System.currentTimeMillis());
            lm.setProviderEnabled(provider, true);
            lm.setLastKnownLocation(provider, l);
        }
        new XXLocalStorageImpl().removeAllLocation();
        ChangeLocationActivityV2 change = open(ChangeLocationActivityV2.class, new Intent());
        TextView here = change.findViewById(R.id.tv_change_location_name);
        // The first click on the input row starts locating. Once the position's name is shown, the
        // second click takes it and goes home.
        change.findViewById(R.id.vg_change_location_input).performClick();
        assertTrue(TestServer.waitFor(() -> here.getText().toString().contains("南湖"), 10000));
        change.findViewById(R.id.vg_change_location_input).performClick();
        started(change, MainActivity32.class);
        String address = here.getText().toString();
        // The taken place becomes the app location with the same address as shown.
        assertEquals(address, DydApplication.sAppLogicLocation.getAddress());

        // the place is kept (ORMLite) and shown first next time, with the clear row
        ChangeLocationActivityV2 again = open(ChangeLocationActivityV2.class, new Intent());
        // The place taken before must come first in the new list.
        ListView lv = again.findViewById(R.id.lv_change_location_poi);
        assertEquals(address, rows(lv).get(0));
        assertEquals(1, lv.getFooterViewsCount());

        // the map screen lists the places around and returns the one picked
        AmapAddressSelectActivity map = open(AmapAddressSelectActivity.class,
                new Intent().putExtra("key_location", DydApplication.sAppLogicLocation));
        // The map screen starts from the place passed as "key_location".
        ListView around = map.findViewById(R.id.lv_select_location);
        assertTrue(TestServer.waitFor(() -> rows(around).contains("南湖小区"), 10000));
        map.findViewById(R.id.edt_map_poi_search).performClick(); // its search popup lists them too
        ListView searched = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertTrue(TestServer.waitFor(() -> rows(searched).contains("南湖小区"), 10000));
        // Clicking a row finishes the map screen with that place as its result.
        around.getAdapter().getView(rows(around).indexOf("南湖小区"), null, around).performClick();
        assertTrue(map.isFinishing());
        // The result carries the picked place under the same key as the input.
        XXLocation picked = shadowOf(map).getResultIntent().getParcelableExtra("key_location");
        assertEquals("南湖小区", picked.getAddress());
    }

    @Test
    public void mapSearchPopupLetGoWhenTheMapScreenCloses() throws Exception {
        nowAtNanhu();
        // Kept as a controller so the test can later drive the screen through pause, stop and
        // destroy.
        ActivityController<AmapAddressSelectActivity> map = Robolectric.buildActivity(AmapAddressSelectActivity.class,
                new Intent().putExtra("key_location", DydApplication.sAppLogicLocation)).setup();
        map.get().findViewById(R.id.edt_map_poi_search).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_pop_map_search)).setText("南湖");
        ListView searched = pop.getContentView().findViewById(R.id.listView);
        assertTrue(TestServer.waitFor(() -> rows(searched).contains("南湖小区"), 10000));
        map.pause().stop().destroy(); // closed (or turned) with its search open
        // The search popup subscribes to the EventBus. Destroying the screen must unregister it,
        // or the bus keeps referring to it.
        assertFalse(EventBus.getDefault().isRegistered(pop));
    }
}
