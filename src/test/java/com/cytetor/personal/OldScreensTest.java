/*
 * Drives old screens of the app under Robolectric, each built straight from an intent against a
 * stub server whose State the tests seed beforehand and read back afterwards. setUp logs a phone
 * in on that server, saves the member and its token to preferences, fixes the app's location and
 * clears earlier toasts. The static helpers open activities, read and type text, and pick up
 * started intents, toasts and dialogs. Many tests first place an order through the server with
 * placeOrder, then click through a screen and check both its views and the server's stored orders,
 * users or feedbacks. Results of server calls are polled with TestServer.waitFor under a time
 * limit instead of being read at once, and tearDown puts the default time zone back.
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.BindNewPhoneActivity;
import com.ralsatix.dyd.activity.ChargePromotionActivity;
import com.ralsatix.dyd.activity.ChargeSuccessActivity;
import com.ralsatix.dyd.activity.ContactCustomerServiceActivity;
import com.ralsatix.dyd.activity.CreditExchangeActivity;
import com.ralsatix.dyd.activity.EditCustPhoneCommitActivity;
import com.ralsatix.dyd.activity.EditCustomerInfoActivity;
import com.ralsatix.dyd.activity.EditCustomerPhoneActivity;
import com.ralsatix.dyd.activity.InvitedMemberActivity;
import com.ralsatix.dyd.activity.MainActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.ModifyOrderAddressActivity;
import com.ralsatix.dyd.activity.NewUserSubmitOrderActivity;
import com.ralsatix.dyd.activity.OrderConfirmActivity;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.PingjiaActivity;
import com.ralsatix.dyd.activity.PingjiaScoreActivity;
import com.ralsatix.dyd.activity.ResidualAmountActivity;
import com.ralsatix.dyd.activity.SelectShopActivity;
import com.ralsatix.dyd.activity.ShareOrderActivity;
import com.ralsatix.dyd.activity.ShareOrderListActivity;
import com.ralsatix.dyd.activity.ShopCartActivity;
import com.ralsatix.dyd.activity.ShopGoodsListActivityV3;
import com.ralsatix.dyd.activity.ShopGoodsListActivityV31;
import com.ralsatix.dyd.activity.SystemPingJiaActivity;
import com.ralsatix.dyd.activity.UpdatePingjiaActivity;
import com.ralsatix.dyd.activity.UserAgreementActivity;
import com.ralsatix.dyd.adapter.OrderListAdapter;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.HomeShopModel;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.OrderInfo;
import com.ralsatix.dyd.applicationclass.OrderInfoOrderId;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.fragment.GoodsSearchFragment;
import com.ralsatix.dyd.func.LocationService;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.cart.CartUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;

import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.TimeZone;

import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Old screens that the live app no longer reaches, each opened from an intent against
 * stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldScreensTest {
    /**
     * Logged-in phone shared by every test; placeOrder, receivedOrderLines and most server lookups
     * key on it.
     */
    private static final String PHONE = "13700137000";
    /**
     * Shop account used for carts, links and orders; the stub answers with its catalogs, goods and
     * rules.
     */
    private static final String SHOP = "10001";
    /**
     * Server-side state returned by TestServer.start in setUp; tests seed it (orders, catalogs,
     * queued answers) and read it back to check what a screen sent.
     */
    private State mState;
    /**
     * Token from logging PHONE in; it is saved with the member and also passed to TestServer.post
     * so direct server calls act as the same user.
     */
    private String mToken;

    /**
     * Time zone handed back by TestServer.middayClock, kept only so tearDown can set it again.
     */
    private TimeZone mZone;

    @Before
    public void setUp() {
        // the device clock reads midday, so shop 10001 (08:00-22:00) takes orders
        mZone = TestServer.middayClock();
        // The server starts before the login, which needs its State.
        mState = TestServer.start();
        // The token is saved with the member below, so screens that read the member from
        // preferences send the same token the server issued.
        mToken = mState.login(PHONE);
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mToken);
        // Without a saved member the screens would treat the user as logged out.
        PreferenceUtil.saveMemberInfo(m);
        // Sets the app's location directly, so screens that read this static field see a place
        // before any location service reports one; the name given here is the label the old home
        // shows.
        DydApplication.sAppLogicLocation = new XXLocation(32.0418, 118.7845, "新街口");
        // Toast history is static, so without this toast() could return text left by an earlier
        // test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // The default time zone is process-wide, so without this a later test would run under
        // whatever zone this test left.
        TimeZone.setDefault(mZone);
    }

    /**
     * setup() runs the activity through create, start, resume and becoming visible, so its views
     * are laid out before the test looks at them.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The old home, with the device last located at the given place. */
    private static MainActivity openOldHomeAt(double latitude, double longitude) {
        // The location setup goes through the application's shadow because the activity asks the
        // application for the permission, the location manager and the service binding.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix carries the current time as its timestamp.
        here.setTime(System.currentTimeMillis());
        // Whatever asks the location manager for the last GPS fix gets this place.
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        // A real LocationService is created and its binder registered for its component, so a
        // bindService call from the activity connects to it instead of getting nothing.
        LocationService locations = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), locations.onBind(null));
        return open(MainActivity.class, new Intent());
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is not in the activity's tree.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Waits up to 5 seconds for any started activity, then takes it off the shadow's queue, so a
     * second call sees the next start rather than this one.
     */
    private static Intent started(Activity a, Class<?> cls) throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place; only getNextStartedActivity below
        // consumes it.
        assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Compares class names, so the check fails with both names shown when a different screen
        // was started.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns null when no toast has been shown since setUp's reset.
     */
    private static String toast() {
        // Toasts posted to the main looper only register once it runs, so the looper is idled
        // before the latest toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private static String dialogMessage() {
        // Returns the message of the latest dialog, or null if none was shown; a dialog of another
        // kind would fail the cast.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** A cash-on-delivery order of 3 x A1 at shop 10001; gives its tid. */
    /** The order accepted, shipped and received, and its goods lines as the comment screens take them. */
    private ArrayList<OrderInfoOrderId> receivedOrderLines(String tid) throws Exception {
        // The order moves through the server's states in turn: accepted, shipped, then confirmed
        // by the user through the same endpoint the app calls.
        mState.acceptOrder(tid);
        mState.shipOrder(tid);
        TestServer.post(mToken, "/Order/ConfirmOrder", "tid=" + tid);
        // Reads the first stored order of PHONE; the callers place exactly one order first, so
        // that is the one just confirmed, and its goods array is turned into the list type the
        // comment screens take as an extra.
        return new Gson().fromJson(mState.orders(PHONE).get(0).get("goods"),
                new TypeToken<ArrayList<OrderInfoOrderId>>() { }.getType());
    }

    private String placeOrder() throws Exception {
        // The goods list is JSON text and the receiver fields are not ASCII, so each is
        // URL-encoded before going into the form body; the reply's data.tid is the new order's
        // number.
        return TestServer.post(mToken, "/order/BuildNewVersionV35", "shzh=" + SHOP + "&spxx=" + URLEncoder.encode("[{\"spid\":\"A1\",\"spsl\":3}]", "UTF-8")
                + "&rname=" + URLEncoder.encode("张三", "UTF-8") + "&rmobile=" + PHONE
                + "&raddress=" + URLEncoder.encode("新街口1号", "UTF-8")).getAsJsonObject("data").get("tid").getAsString();
    }

    // ---- old cart ----

    @Test
    public void oldCartShowsGoodsShopRulesAndTotal() throws Exception {
        // The cart store outlives one test, so it is cleared first to make the count start at
        // zero.
        CartUtil.clearShopCart(SHOP);
        // Gson parses this unquoted, single-quoted JSON because its default reader is lenient.
        ShopGoods a1 = new Gson().fromJson("{spid:'A1',sptm:'6901000000011',spmc:'红富士苹果',ggxh:'约500g',jldw:'份',lsj:9.9,hyj:9.9,"
                + "original_lsj:12.8}", ShopGoods.class);
        CartUtil.addGoodsAmount2Cart(SHOP, a1);
        // Two adds of the same goods leave one row with amount 2, and the total is 2 × 9.9 = 19.8.
        CartUtil.addGoodsAmount2Cart(SHOP, a1);
        ShopCartActivity cart = open(ShopCartActivity.class, new Intent().putExtra("KEY_shop_account", SHOP));
        // The announcement view exists only after the shop's rules arrive from the server, so the
        // test waits for it before reading any text.
        assertTrue(TestServer.waitFor(() -> cart.findViewById(R.id.tv_shop_announcement) != null, 5000));
        assertEquals("满49减5", text(cart, R.id.tv_shop_announcement));
        assertEquals("红富士苹果", text(cart, R.id.tv_item_shop_goods_list_item_goods_name));
        assertEquals("2", text(cart, R.id.tv_item_shop_goods_list_item_goods_selected_amount));
        assertEquals("19.8", text(cart, R.id.tv_cart_totle_money));
        // This shop's postage of 5 is the same 5 that oldCheckoutSubmitsAnOrder adds to its goods
        // total.
        assertEquals("配送费5元", text(cart, R.id.tv_shop_goods_postage));
    }

    @Test
    public void oldShopListShowsCatalogsAndGoods() throws Exception {
        // Cleared so the three adds below start from an empty cart.
        CartUtil.clearShopCart(SHOP);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodslist/" + SHOP));
        ShopGoodsListActivityV31 list = open(ShopGoodsListActivityV31.class, link);
        assertTrue(TestServer.waitFor(() -> "小小超市(新街口店)".equals(text(list, R.id.tv_common_title_title)), 5000));
        // One tab per catalog: the five names checked below.
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.tabs_float_catalog_tabs)).getAdapter().getItemCount());
        RecyclerView goods = list.findViewById(R.id.rclv_goods_list);
        // More than three children means goods rows have been bound, not only the header.
        assertTrue(TestServer.waitFor(() -> goods.getChildCount() > 3, 5000));
        assertEquals(java.util.Arrays.asList("新鲜水果", "酒水饮料", "休闲零食", "乳品烘焙", "日用百货"),
                HomeJobsTest.texts(list, R.id.tv_horizontal_catalog_item_name).subList(0, 5));
        assertEquals("新鲜水果", text(list, R.id.tv_item_shop_goods_list_catalog_name));
        assertEquals("红富士苹果", text(list, R.id.tv_item_shop_goods_list_item_goods_name));
        // A positive width shows the row was measured and laid out, not just bound.
        assertTrue(list.findViewById(R.id.tv_item_shop_goods_list_item_goods_name).getWidth() > 0);
        assertEquals(View.GONE, list.findViewById(R.id.error_view).getVisibility());

        // 3 x 红富士苹果 (each lands in the cart as its flight ends), 去结算: a user with no order
        // yet (/Common/FJudgeUserIsNew) goes on to the new user's checkout
        for (int n = 0; n < 3; n++) {
            list.findViewById(R.id.ib_item_shop_goods_add).performClick();
            // Lets 500 ms of main-looper time pass after each tap, so each add finishes before the
            // next tap.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        assertEquals("去结算", text(list, R.id.btn_shop_goods_list_goto_submit));
        list.findViewById(R.id.btn_shop_goods_list_goto_submit).performClick();
        // The started intent is opened as its own activity, because Robolectric does not start it
        // by itself.
        NewUserSubmitOrderActivity confirm = open(NewUserSubmitOrderActivity.class, started(list, NewUserSubmitOrderActivity.class));
        assertEquals("提交订单", text(confirm, R.id.bt_order_submit));
        // no address yet: the pay list scrolls into view, the typed receiver places the order
        ListView pay = confirm.findViewById(R.id.lv_pay_type);
        // The three pay types must be bound before the scroll, or there would be nothing to bring
        // into view.
        assertTrue(TestServer.waitFor(() -> pay.getChildCount() == 3, 5000));
        // scrollBy clamps to the content, so 10000 pixels takes the page to its bottom.
        confirm.findViewById(R.id.sv_order_content).scrollBy(0, 10000);
        // getGlobalVisibleRect returns true as soon as any part of the list is on screen.
        assertTrue(TestServer.waitFor(() -> pay.getGlobalVisibleRect(new android.graphics.Rect()), 5000));
        type(confirm, R.id.tv_receive_name, "李四");
        type(confirm, R.id.tv_receive_phone, PHONE);
        type(confirm, R.id.tv_recieve_address, "新街口2号");
        confirm.findViewById(R.id.bt_order_submit).performClick();
        // The detail start shows the order went through; the stored order below shows the typed
        // receiver was sent in place of any saved one.
        started(confirm, OrderDetailActivity.class);
        assertEquals("李四", mState.orders(PHONE).get(0).get("shrxm").getAsString());
    }

    @Test
    public void oldShopListShowsACatalogWithNoGoods() throws Exception {
        // the shop has nothing left in 日用百货: a tap on its tab shows its title over an empty row
        mState.emptyCatalog(SHOP, "105");
        // The same deep link other tests use; its last path part is read as the shop account.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodslist/" + SHOP));
        ShopGoodsListActivityV31 list = open(ShopGoodsListActivityV31.class, link);
        RecyclerView goods = list.findViewById(R.id.rclv_goods_list);
        assertTrue(TestServer.waitFor(() -> goods.getChildCount() > 3, 5000));
        // Index 4 is the fifth tab, which the list check in oldShopListShowsCatalogsAndGoods shows
        // to be 日用百货.
        HomeJobsTest.views(list, R.id.tv_horizontal_catalog_item_name).get(4).performClick();
        assertTrue(TestServer.waitFor(() -> HomeJobsTest.texts(list, R.id.tv_item_shop_goods_list_catalog_name).contains("日用百货"), 5000));
    }

    @Test
    public void oldShopListJumpsOnceToACatalogTheShopDropped() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodslist/" + SHOP));
        ShopGoodsListActivityV31 list = open(ShopGoodsListActivityV31.class, link);
        RecyclerView goods = list.findViewById(R.id.rclv_goods_list);
        assertTrue(TestServer.waitFor(() -> goods.getChildCount() > 3, 5000));
        // the shop takes 日用百货 (not loaded yet) off its shelf: a tap on its tab asks once and shows it empty
        mState.dropCatalog(SHOP, "105");
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // Counts finished requests to the goods endpoint from here on; requests finished before
        // this listener was added are not counted.
        DydApplication.getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().endsWith("/Goods/ManyCategoryGoodList")) {
                asked.incrementAndGet();
            }
        });
        View tab = HomeJobsTest.views(list, R.id.tv_horizontal_catalog_item_name).get(4);
        assertEquals("日用百货", ((TextView) tab).getText().toString());
        tab.performClick();
        // The condition is false, so this waits the full 2 seconds and ignores the result, giving
        // any repeated requests time to run before the count is read.
        TestServer.waitFor(() -> false, 2000);
        // Exactly one request: the screen neither skips the ask nor repeats it when the answer has
        // no goods.
        assertEquals(1, asked.get());
        assertTrue(HomeJobsTest.texts(list, R.id.tv_item_shop_goods_list_catalog_name).contains("日用百货"));
    }

    @Test
    public void oldShopListRefusesALinkWithTooManyParts() throws Exception {
        // A shop and then two more path parts: the screen finishes itself during setup instead of
        // showing a list.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodslist/" + SHOP + "/101/more"));
        assertTrue(open(ShopGoodsListActivityV31.class, link).isFinishing());
    }

    @Test
    public void oldShopListV3ShowsCatalogTree() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodslist/" + SHOP));
        ShopGoodsListActivityV3 list = open(ShopGoodsListActivityV3.class, link);
        android.widget.ExpandableListView tree = list.findViewById(R.id.exlv_shop_goods_catalogs_v3);
        // Five groups, one per catalog, once the catalog tree has arrived.
        assertTrue(TestServer.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 5, 5000));
        // The first catalog has a single sub-catalog.
        assertEquals(1, tree.getExpandableListAdapter().getChildrenCount(0));
        // the open menu lies on its own background; its switch reads 收起分类, folds it (展开分类) and opens it again
        assertNotNull(list.findViewById(R.id.llyt_shop_catalog_menu_draw).getBackground());
        assertEquals("收起分类", text(list, R.id.tv_shop_goods_list_catalog_switch));
        // The tap lands on the frame around the switch label, which is the clickable view.
        list.findViewById(R.id.fmly_shop_goods_list_catalog_switch).performClick();
        assertEquals("展开分类", text(list, R.id.tv_shop_goods_list_catalog_switch));
        // Folding hides the whole catalog panel, not only its rows.
        assertEquals(View.GONE, list.findViewById(R.id.flyt_catalog_direct_parent).getVisibility());
        list.findViewById(R.id.fmly_shop_goods_list_catalog_switch).performClick();
        assertEquals("收起分类", text(list, R.id.tv_shop_goods_list_catalog_switch));
        assertEquals(java.util.Arrays.asList("新鲜水果", "酒水饮料", "休闲零食"),
                HomeJobsTest.texts(list, R.id.tv_shop_goods_list_item_catalog_name).subList(0, 3));
        assertEquals("去结算", text(list, R.id.btn_shop_goods_list_goto_submit));
        // 3 x 红富士苹果, then the cart bar's popup: its 去结算 goes on to the new user's checkout
        assertTrue(TestServer.waitFor(() -> list.findViewById(R.id.ib_item_shop_goods_add) != null, 5000));
        for (int n = 0; n < 3; n++) {
            list.findViewById(R.id.ib_item_shop_goods_add).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        // The cart bar opens a popup; idling the looper lets it show before it is looked up.
        list.findViewById(R.id.ll_shop_goods_list_cart).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A positive height on the popup's first cart row shows the list was laid out inside it.
        assertTrue(((RecyclerView) pop.findViewById(R.id.rclv_shop_goods_cart_list)).getChildAt(0).getHeight() > 0);
        assertTrue(pop.findViewById(R.id.v_pop_shop_list_anchor).getHeight() > 0);
        TextView submit = pop.findViewById(R.id.btn_shop_goods_list_goto_submit);
        // The popup carries its own 去结算 button, checked for label, shown state and height
        // together.
        assertTrue("去结算".equals(submit.getText().toString()) && submit.isShown() && submit.getHeight() > 0);
        assertNotNull(((View) submit.getParent()).getBackground()); // the cart part is not see-through
        submit.performClick();
        // Only the started intent is checked here; the new screen is not opened.
        started(list, NewUserSubmitOrderActivity.class);
        // a tap on the sub-catalog row of 日用百货 (not loaded yet) asks for its goods once, not again and again
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        DydApplication.getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().endsWith("/Goods/ManyCategoryGoodList")) {
                asked.incrementAndGet();
            }
        });
        // Group 4 must be expanded, or its child has no flat position to click.
        tree.expandGroup(4);
        // The packed position of child 0 in group 4 becomes a flat list position, and the list's
        // item click runs as a tap on that row would.
        tree.performItemClick(null, tree.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(4, 0)), 0);
        // A fixed 2-second wait, as in oldShopListJumpsOnceToACatalogTheShopDropped, so repeated
        // asks would be counted.
        TestServer.waitFor(() -> false, 2000);
        assertEquals(1, asked.get());
        assertTrue(HomeJobsTest.texts(list, R.id.tv_shop_goods_list_item_catalog_name).contains("日用百货"));
    }

    @Test
    public void oldShopListV3LoadsAgainWhenRecreated() throws Exception {
        // a rotation recreates the page from its saved state: it reads its shop from the link again
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodslist/" + SHOP));
        // recreate() destroys the activity and builds a new one from its saved state and the same
        // intent, and the test gets the new instance.
        ShopGoodsListActivityV3 list = Robolectric.buildActivity(ShopGoodsListActivityV3.class, link).setup().recreate().get();
        android.widget.ExpandableListView tree = list.findViewById(R.id.exlv_shop_goods_catalogs_v3);
        assertTrue(TestServer.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 5, 5000));
    }

    @Test
    public void oldCheckoutSubmitsAnOrder() throws Exception {
        // A saved receiver on the server is what the confirm page loads into its receiver fields.
        TestServer.post(mToken, "/User/ReceiverAdd", "rname=" + URLEncoder.encode("张三", "UTF-8") + "&rmobile=" + PHONE
                + "&raddress=" + URLEncoder.encode("新街口1号", "UTF-8"));
        ShopGoods a1 = new Gson().fromJson("{spid:'A1',spmc:'红富士苹果',lsj:9.9}", ShopGoods.class);
        // Count 3 at 9.9 gives goods of 29.7; with the shop's postage of 5 the pay amount is 34.7,
        // and the new user's coupon of 5 brings the cash line back to 29.7.
        a1.setSelectedCount(3);
        ArrayList<ShopGoods> goods = new ArrayList<>(java.util.Collections.singletonList(a1));
        // The shop model carries only its account; the page asks the server for the rest.
        Intent i = new Intent().putExtra("key_shop_model", new Gson().fromJson("{shzh:'" + SHOP + "'}", ShopModel.class))
                .putParcelableArrayListExtra("key_cart_goods", goods);
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, i);
        // The receiver name arrives from the server, so it is awaited before anything else is
        // read.
        assertTrue(TestServer.waitFor(() -> "张三".equals(text(confirm, R.id.tv_receive_name)), 5000));
        assertEquals("34.7", text(confirm, R.id.tv_pay_amount));
        assertEquals("29.7", text(confirm, R.id.tv_pay_cash_amount)); // the new user's 5 yuan coupon
        // A positive height shows the cash line is laid out, not only filled in.
        assertTrue(confirm.findViewById(R.id.tv_pay_cash_amount).getHeight() > 0);
        assertEquals("提交订单", text(confirm, R.id.bt_order_submit));
        assertEquals("配送 文字 不使用零钱", text(confirm, R.id.tg_btn_send_goods_type) + " "
                + text(confirm, R.id.tg_btn_speak) + " " + text(confirm, R.id.tg_btn_if_use_wallet));
        // Two taps: the first switches delivery to self pick-up, the second switches back, so the
        // order is submitted for delivery.
        confirm.findViewById(R.id.tg_btn_send_goods_type).performClick();
        assertEquals("自提", text(confirm, R.id.tg_btn_send_goods_type));
        confirm.findViewById(R.id.tg_btn_send_goods_type).performClick();
        confirm.findViewById(R.id.bt_order_submit).performClick();
        Intent detail = started(confirm, OrderDetailActivity.class);
        JsonObject order = mState.orders(PHONE).get(0);
        // The detail screen is opened with the number of the order the server stored.
        assertEquals(order.get("tid").getAsString(), detail.getStringExtra("orderNo"));
        assertEquals(3, order.get("spsl").getAsInt());
        // The stored coupon of 5 and paid amount of 29.7 match what the page showed.
        assertEquals(5.0, order.get("yhqje").getAsDouble(), 0.001);
        assertEquals(29.7, order.get("yfje").getAsDouble(), 0.001);

        // recreated (a rotation) after self pick-up is chosen, the page keeps it
        ActivityController<OrderConfirmActivity> again = Robolectric.buildActivity(OrderConfirmActivity.class, i).setup();
        assertTrue(TestServer.waitFor(() -> "张三".equals(text(again.get(), R.id.tv_receive_name)), 5000));
        again.get().findViewById(R.id.tg_btn_send_goods_type).performClick();
        // recreate() returns the new instance, so the label is read from the rebuilt page.
        assertEquals("自提", text(again.recreate().get(), R.id.tg_btn_send_goods_type));
    }

    // ---- old main shell ----

    @Test
    public void oldMainShellTabs() throws Exception {
        // One order, so the orders tab shows exactly one row.
        placeOrder();
        Application app = RuntimeEnvironment.getApplication();
        LocationService locations = Robolectric.buildService(LocationService.class).create().get();
        // The shell binds LocationService; the service's binder is registered so that bind
        // connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), locations.onBind(null));
        MainActivity main = open(MainActivity.class, new Intent());
        // The label is the place name set on sAppLogicLocation in setUp.
        assertEquals("新街口", text(main, R.id.tv_home_shop_address));
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);

        // The second tab holds a web view whose address carries the user's token.
        tabs.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This tab's web view is a different class from the platform WebView, read through its own
        // getUrl.
        com.tencent.smtt.sdk.WebView invite = main.findViewById(R.id.wv_credite_exchange);
        assertTrue(TestServer.waitFor(() -> invite.getUrl() != null, 5000));
        assertTrue(invite.getUrl(), invite.getUrl().endsWith("?token=" + mToken));
        assertTrue(invite.getHeight() > 0);
        assertTrue(tabs.getHeight() > 0);
        // The bar's bottom equal to its parent's height means it sits flush with the parent's
        // bottom edge.
        assertEquals(((View) tabs.getParent()).getHeight(), tabs.getBottom());

        tabs.getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView orders = main.findViewById(R.id.lv_order_list);
        assertTrue(TestServer.waitFor(() -> orders.getAdapter().getItemCount() == 1, 5000));
        // Checked again after the switch, so the bar's position holds on this tab too.
        assertEquals(((View) tabs.getParent()).getHeight(), tabs.getBottom());
    }

    @Test
    public void oldOrdersTabShownAgainStartsFromItsFirstPage() throws Exception {
        // Eleven orders: one more than the first page, which holds 10.
        for (int n = 0; n < 11; n++) {
            placeOrder();
        }
        Application app = RuntimeEnvironment.getApplication();
        LocationService locations = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), locations.onBind(null));
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ViewGroup tabs = ctl.get().findViewById(R.id.main_tab_bar);
        tabs.getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView orders = ctl.get().findViewById(R.id.lv_order_list);
        assertTrue(TestServer.waitFor(() -> orders.getAdapter().getItemCount() == 10, 5000));
        // scrolled to the end, the second page (the 11th order) is added
        orders.smoothScrollToPosition(9);
        // Two seconds of looper time let the smooth scroll finish and the page request go out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(TestServer.waitFor(() -> orders.getAdapter().getItemCount() == 11, 5000));
        // the home tab and back, or leaving the app and back: the 10 newest orders again, each once
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        // A fixed 1-second wait, so a wrong extra load would have time to land before the count.
        TestServer.waitFor(() -> false, 1000);
        // Back on the tab, the list starts over at the 10 rows of the first page instead of
        // keeping 11 or adding them again.
        assertEquals(10, orders.getAdapter().getItemCount());
        orders.smoothScrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(TestServer.waitFor(() -> orders.getAdapter().getItemCount() == 11, 5000));
        // Pausing and resuming the shell must also reset the list to its first page.
        ctl.pause().resume();
        TestServer.waitFor(() -> false, 1000);
        assertEquals(10, orders.getAdapter().getItemCount());
    }

    @Test
    public void oldOrderReceivedOpensItsOwnComment() throws Exception {
        // 确认收货 on one shipped order, its progress cancelled and another order's detail opened
        // before the reply: the reply opens the comment of the order that was confirmed
        for (int n = 0; n < 2; n++) {
            // Both orders are shipped, so each row offers confirming receipt.
            String tid = placeOrder();
            mState.acceptOrder(tid);
            mState.shipOrder(tid);
        }
        // a higher-priority dialog an earlier test left open (the list is process-wide) would keep
        // the confirm dialog from showing
        java.lang.reflect.Field showing = com.cytetor.lib.base.view.dialog.BaseDialog.class.getDeclaredField("sShowingDialogs");
        showing.setAccessible(true);
        ((java.util.List<?>) showing.get(null)).clear();
        // Opened at the same place as setUp's location, so the home loads normally.
        MainActivity main = openOldHomeAt(32.0418, 118.7845);
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView orders = main.findViewById(R.id.lv_order_list);
        // Waits for both rows to be bound before tapping the first.
        assertTrue(TestServer.waitFor(() -> orders.getChildCount() == 2, 5000));
        // On a shipped order this button carries the confirm action.
        orders.getChildAt(0).findViewById(R.id.btn_item_order_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button of the confirm dialog starts the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the button's click, not yet the reply
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // the progress
        // Tapping the goods image of the other row opens that order's detail while the first reply
        // is still pending.
        orders.getChildAt(1).findViewById(R.id.ll_order_list_good_image).performClick();
        // The detail intent is taken off the queue here, so started() below sees only the next
        // start.
        String other = shadowOf(main).getNextStartedActivity().getStringExtra("orderNo"); // its detail
        Intent comment = started(main, com.ralsatix.dyd.activity.CommentScoreActivity.class);
        // With two orders, the one not opened in detail is the one that was confirmed.
        String confirmed = mState.orders(PHONE).stream().filter(o -> !o.get("tid").getAsString().equals(other))
                .findFirst().get().get("tid").getAsString();
        assertEquals(confirmed, comment.getStringExtra("orderNo"));
    }

    @Test
    public void oldOrderRowActionWithoutCallback() throws Exception {
        // the old order list adapter left without a row-action callback: 取消订单 on an order
        // waiting for the shop does nothing
        OrderInfo order = new Gson().fromJson("{tid:'1',shmc:'小小超市(新街口店)',ddzt:0,oid:[]}", OrderInfo.class);
        Application app = RuntimeEnvironment.getApplication();
        // The adapter is built without a callback, and its row view is asked for directly with a
        // plain FrameLayout as parent.
        View row = new OrderListAdapter(app, java.util.Collections.singletonList(order)).getView(0, null, new android.widget.FrameLayout(app));
        TextView action = row.findViewById(R.id.btn_item_order_cancel);
        assertEquals("取消订单", action.getText().toString());
        // The test asserts nothing after the click; it passes if the click does not throw.
        action.performClick();
    }

    @Test
    public void oldHomeShowsShopAndGoods() throws Exception {
        MainActivity main = openOldHomeAt(32.0418, 118.7845);
        // The shop name arrives from the server, so it is awaited first.
        assertTrue(TestServer.waitFor(() -> "小小超市(新街口店)".equals(text(main, R.id.tv_home_shop_name)), 5000));
        RecyclerView home = main.findViewById(R.id.home_content_list);
        // goods rows (ShopGoodsAdapterV32.VIEW_TYPE_GOODS) follow the shop's header rows
        assertTrue(HomeJobsTest.hasRowOfType(home, 1814));
        // A positive height shows the home list was laid out.
        assertTrue(home.getHeight() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void oldHomeShopRefusedShowsReload() throws Exception {
        // between the 新街口 and 河西 shops, the last picked one (河西) is refused by the server: the
        // error row with its reload takes the place of the progress row. The home asks for the
        // shop's details twice as it opens, in either order of answer, so both asks are refused.
        PreferenceUtil.saveLastShopTabIndex(1);
        // Two refusals queued, one for each of the two asks the home makes as it opens.
        mState.answerNext("/Home/GetAppHomeShopDetails", -1, "店铺暂停营业");
        mState.answerNext("/Home/GetAppHomeShopDetails", -1, "店铺暂停营业");
        DydApplication.sAppLogicLocation = null; // the home loads once, for the device's fix alone
        // A place between the two shops, so the second shop stays picked.
        MainActivity main = openOldHomeAt(32.025, 118.76);
        RecyclerView home = main.findViewById(R.id.home_content_list);
        // The error row is awaited; the progress row must be gone once it shows.
        assertTrue(TestServer.waitFor(() -> HomeJobsTest.hasRowOfType(home, GoodsListItem.ITEM_TYPE_ERROR), 5000));
        assertFalse(HomeJobsTest.hasRowOfType(home, GoodsListItem.ITEM_TYPE_INIT_PROGRESS));
    }

    @Test
    public void oldHomeFarFromShopsShowsJoinHotLine() throws Exception {
        // 溧水 is in the city but no shop delivers there: the no-shop row with the join hot line
        com.ralsatix.dyd.manager.SystemConfigManager config = com.ralsatix.dyd.manager.SystemConfigManager.getInstance();
        config.init("320100"); // as the start screen loads the city's config
        // The join hot line is read from the loaded config, so the home can show it.
        assertTrue(TestServer.waitFor(() -> "400-800-1234".equals(config.getJoinHotLine()), 5000));
        DydApplication.sAppLogicLocation = null; // the home loads once, for the device's fix alone
        // A fix where no shop delivers, so the home shows its no-shop row.
        MainActivity main = openOldHomeAt(31.651, 119.0284);
        // The button exists only once the no-shop row is bound.
        assertTrue(TestServer.waitFor(() -> main.findViewById(R.id.btn_join_us) != null, 5000));
        assertEquals("商家加盟热线：400-800-1234", text(main, R.id.btn_join_us));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_join_us).getVisibility());
    }

    @Test
    public void oldSearchListsTheGoodsFound() throws Exception {
        MainActivity32 main = open(MainActivity32.class, new Intent());
        // the old home tab (HomeFragment32F) hands its shop to MainActivity32, and its search bar had
        // MainActivity32 show the search over the tabs (showGoodsSearchFragment(true))
        main.onShopChanged(new Gson().fromJson("{shzh:'" + SHOP + "'}", HomeShopModel.class), null);
        // commitNow adds the fragment at once, so its popup exists before the lookup below.
        main.getSupportFragmentManager().beginTransaction().add(R.id.flyt_main_container, new GoodsSearchFragment()).commitNow();
        // The search input lives in a popup, found as the latest popup window's content.
        EditText input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.et_pop_goods_search_input);
        input.setText("苹果");
        // The search action on the keyboard sends the query.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = main.findViewById(R.id.rv_search_result_list);
        // Two rows: the catalog header and the single matching goods, both checked below.
        assertTrue(TestServer.waitFor(() -> list.getChildCount() == 2, 5000));
        assertEquals("新鲜水果", ((TextView) list.findViewById(R.id.tv_item_shop_goods_list_catalog_name)).getText().toString());
        TextView name = list.findViewById(R.id.tv_item_shop_goods_list_item_goods_name);
        assertEquals("红富士苹果", name.getText().toString());
        assertTrue(name.getHeight() > 0);
        // The search bar on the main page shows the same query.
        assertEquals("苹果", text(main, R.id.et_goods_search_input));
    }

    // ---- show off an order ----

    @Test
    public void shareOrderPicksAShopOrderedFrom() throws Exception {
        // One order at SHOP, so the shop picker lists that shop alone.
        placeOrder();
        ShareOrderActivity share = open(ShareOrderActivity.class, new Intent());
        // A fixed 300 ms wait before the hint is read.
        TestServer.waitFor(() -> false, 300);
        assertEquals("选择店铺", ((TextView) share.findViewById(R.id.tv_share_order_shop_name)).getHint().toString());
        share.findViewById(R.id.llt_select_shop).performClick();
        Intent toSelect = started(share, SelectShopActivity.class);
        SelectShopActivity select = open(SelectShopActivity.class, toSelect);
        ListView list = select.findViewById(R.id.lv_shop_name_list);
        // One shop, since the only order was placed at SHOP.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小小超市(新街口店)", text(select, R.id.tv_shop_name));
        // Picking a row makes the select page finish.
        shadowOf(list).performItemClick(0);
        assertTrue(select.isFinishing());
        // the pick as the select page hands it back (its finish sends RESULT_OK; the shadow keeps
        // only the RESULT_CANCELED set after it)
        shadowOf(share).receiveResult(toSelect, Activity.RESULT_OK,
                new Intent().putExtra("shopId", SHOP).putExtra("shopName", "小小超市(新街口店)"));
        // The result sets the picked shop's name on the share page.
        assertEquals("小小超市(新街口店)", text(share, R.id.tv_share_order_shop_name));

        // text and a picture from the library, then 发表: the show is uploaded
        type(share, R.id.et_share_content, "苹果很甜");
        // A 400 × 300 RGB PNG written to the app's cache directory stands as the library picture.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "show1.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The add-picture button opens a popup whose album button asks for a picture through a
        // started activity.
        share.findViewById(R.id.Iv_add_comment_pic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_edit_cust_info_album).performClick();
        // That started intent is answered with the path array the page reads under all_path.
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{photo.getAbsolutePath()}));
        // Idling lets the page process the returned picture before the submit.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        share.findViewById(R.id.tv_common_title_confirm).performClick();
        // The server stores uploaded shows under the user, so the field's presence means the
        // upload arrived.
        assertTrue(TestServer.waitFor(() -> mState.user(PHONE).has("orderShows"), 5000));
        JsonObject show = mState.user(PHONE).getAsJsonArray("orderShows").get(0).getAsJsonObject();
        assertEquals(SHOP, show.get("shzh").getAsString());
        assertEquals("苹果很甜", show.get("sdnr").getAsString());
        // One picture, the one picked above.
        assertEquals(1, show.getAsJsonArray("pics").size());
        assertTrue(TestServer.waitFor(() -> share.getString(R.string.share_order_success).equals(toast()), 5000));

        // The list of shows is opened next and must have at least one row.
        ShareOrderListActivity shown = open(ShareOrderListActivity.class, new Intent());
        assertEquals("晒单", text(shown, R.id.tv_common_title_title));
        assertTrue(((ListView) shown.findViewById(R.id.lv_share_order_list)).getAdapter().getCount() > 0);
    }

    // ---- old comment screens ----

    @Test
    public void scoreThenCommentAnOrderAndRateTheApp() throws Exception {
        String tid = placeOrder();
        ArrayList<OrderInfoOrderId> lines = receivedOrderLines(tid);
        // The cast chooses the Serializable overload of putExtra for the goods lines.
        Intent i = new Intent().putExtra("orderNo", tid).putExtra("orderInfo", (Serializable) lines);
        PingjiaScoreActivity score = open(PingjiaScoreActivity.class, i);
        assertEquals("下一步", text(score, R.id.btn_submit_ping_jia_score));
        score.findViewById(R.id.btn_submit_ping_jia_score).performClick();
        Intent toComment = started(score, PingjiaActivity.class);
        // The score page passes its speed score on as text, with the default of 5.0.
        assertEquals("5.0", toComment.getStringExtra("speedScore"));

        PingjiaActivity comment = open(PingjiaActivity.class, toComment);
        assertEquals("评价订单", text(comment, R.id.tv_common_title_title));
        // Positive heights show the goods list and submit button are both laid out.
        assertTrue(comment.findViewById(R.id.lv_ping_jia_goods_list).getHeight() > 0);
        assertTrue(comment.findViewById(R.id.btn_submit_ping_jia_goods).getHeight() > 0);
        assertEquals("提交评价", text(comment, R.id.btn_submit_ping_jia_goods));
        assertEquals("好评", text(comment, R.id.tv_item_assess_good));
        android.widget.ImageButton choosePic = comment.findViewById(R.id.ib_item_choose_pic);
        assertTrue(choosePic.getDrawable() != null && choosePic.getHeight() > 0);
        comment.findViewById(R.id.btn_submit_ping_jia_goods).performClick();
        assertTrue(TestServer.waitFor(() -> "评价成功，获得10积分".equals(toast()), 5000));
        // The server keeps the speed score sent with the comment.
        assertEquals(5.0, mState.orders(PHONE).get(0).getAsJsonObject("comment").get("speed").getAsDouble(), 0);

        // the goods comment, as the order's comment answer gives it, opens the old edit page with its price
        JsonObject graded = TestServer.post(mToken, "/Order/GetOrderEvaluation", "tid=" + tid).getAsJsonObject("data");
        CommentGoods line = new Gson().fromJson(graded.getAsJsonArray("goodevalist").get(0), CommentGoods.class);
        UpdatePingjiaActivity update = open(UpdatePingjiaActivity.class, new Intent().putExtra("comment", line));
        // The price shown matches the 9.9 the goods were ordered at.
        assertEquals("¥9.9", text(update, R.id.tv_item_goods_price_ping_jia_update));
        assertEquals("差评", text(update, R.id.tv_item_assess_bad_update));
        assertEquals("修改评价", text(update, R.id.btn_update_ping_jia));
        android.widget.ImageButton choosePicUpdate = update.findViewById(R.id.ib_item_choose_pic_update);
        assertTrue(choosePicUpdate.getDrawable() != null && choosePicUpdate.getHeight() > 0);

        SystemPingJiaActivity app = open(SystemPingJiaActivity.class, new Intent());
        assertEquals("提交评价", text(app, R.id.btn_submit_ping_jia));
        android.widget.RatingBar stars = app.findViewById(R.id.rb_pop_shop_detail_rating);
        // Five stars, and narrower than their parent, so the bar does not stretch over the row.
        assertTrue(stars.getNumStars() == 5 && stars.getWidth() < ((View) stars.getParent()).getWidth());
        type(app, R.id.et_ping_jia_content, "很好用");
        app.findViewById(R.id.btn_submit_ping_jia).performClick();
        assertTrue(TestServer.waitFor(() -> !mState.feedbacks().isEmpty(), 5000));
        // Only the start of the stored feedback text is checked.
        assertTrue(mState.feedbacks().get(0).get("fknr").getAsString().startsWith("很好用"));

        // with the server gone, 修改评价 on the edit page only says so and the page stays
        com.cytetor.stubserver.StubServer.stop();
        update.findViewById(R.id.btn_update_ping_jia).performClick();
        assertTrue(TestServer.waitFor(() -> update.getString(R.string.tip_net_error).equals(toast()), 5000));
        // The edit page shows the network error and does not finish.
        assertTrue(!update.isFinishing());
    }

    @Test
    public void commentScreenClosesAfterItsSubmit() throws Exception {
        String tid = placeOrder();
        ArrayList<OrderInfoOrderId> lines = receivedOrderLines(tid);
        PingjiaActivity comment = open(PingjiaActivity.class, new Intent().putExtra("orderNo", tid).putExtra("orderInfo", (Serializable) lines)
                .putExtra("speedScore", "5.0").putExtra("qualityScore", "5.0").putExtra("serviceScore", "5.0"));
        comment.findViewById(R.id.btn_submit_ping_jia_goods).performClick();
        assertTrue(TestServer.waitFor(() -> "评价成功，获得10积分".equals(toast()), 5000));
        // The page finishes once its submit succeeds.
        assertTrue(comment.isFinishing());
    }

    // ---- change the bound phone ----

    @Test
    public void changeBoundPhone() throws Exception {
        // The phone to bind in place of PHONE.
        String newPhone = "13700137001";
        Member m = PreferenceUtil.getMemberInfo();
        m.setUsername("小张");
        // The member name is saved so the profile page can show it after the change.
        PreferenceUtil.saveMemberInfo(m);
        EditCustomerPhoneActivity first = open(EditCustomerPhoneActivity.class, new Intent().putExtra("oldPhone", PHONE));
        assertEquals("更换手机号", text(first, R.id.tv_common_title_title));
        // The title's bottom at or above the input's top means the title does not cover the field.
        assertTrue(first.findViewById(R.id.tv_common_title_title).getBottom() <= first.findViewById(R.id.et_edit_cust_phone).getTop());
        assertEquals("下一步", text(first, R.id.btn_edit_cust_phone));
        first.findViewById(R.id.btn_edit_cust_phone).performClick();
        // Tapping next with an empty field shows the empty-phone toast and starts nothing.
        assertEquals(first.getString(R.string.phone_number_is_empty), toast());
        type(first, R.id.et_edit_cust_phone, newPhone);
        first.findViewById(R.id.btn_edit_cust_phone).performClick();
        Intent next = started(first, EditCustPhoneCommitActivity.class);
        assertEquals(newPhone, next.getStringExtra("newPhone"));
        // The server keeps the code it sent to the old phone, read here to type later.
        String code = mState.smsCode(PHONE);
        assertNotNull(code);

        EditCustPhoneCommitActivity commit = open(EditCustPhoneCommitActivity.class, next);
        assertEquals("确定", text(commit, R.id.btn_edit_cust_commit_phone));
        // Types whichever of two codes differs from the real one, so this entry is wrong whatever
        // code the server sent.
        type(commit, R.id.et_edit_cust_validate, code.equals("000000") ? "111111" : "000000");
        commit.findViewById(R.id.btn_edit_cust_commit_phone).performClick();
        // The wrong code is refused with a dialog, not a toast.
        assertTrue(TestServer.waitFor(() -> "验证码错误".equals(dialogMessage()), 5000));
        type(commit, R.id.et_edit_cust_validate, code);
        commit.findViewById(R.id.btn_edit_cust_commit_phone).performClick();
        Intent info = started(commit, EditCustomerInfoActivity.class);
        assertEquals(newPhone, info.getStringExtra("newPhone"));
        EditCustomerInfoActivity profile = open(EditCustomerInfoActivity.class, info);
        assertEquals("小张", text(profile, R.id.tv_edit_cust_info_name));
        assertEquals(newPhone, text(profile, R.id.tv_edit_cust_phone));
        // After the change, no user is stored under the old phone.
        assertNull(mState.user(PHONE));
        // The same token now belongs to a user with the new phone.
        assertEquals(newPhone, mState.userOfToken(mToken).get("phone").getAsString());

        // The bind page is only opened to check its title.
        assertEquals("绑定新手机号", text(open(BindNewPhoneActivity.class, new Intent()), R.id.tv_common_title_title));
    }

    // ---- misc. old pages ----

    @Test
    public void miscOldPages() throws Exception {
        UserAgreementActivity agreement = open(UserAgreementActivity.class, new Intent());
        WebView web = agreement.findViewById(R.id.wv_user_agreement);
        // The page loads its address once the config arrives, so the address is awaited.
        assertTrue(TestServer.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/agreement"));
        assertTrue(web.getMeasuredHeight() > 0); // the host's WebView takes no frame, only its measure
        int pageTop = ((View) web.getParent()).getHeight() - web.getMeasuredHeight(); // the page fills the bottom
        // The title must end at or above the page's top, so it does not cover the page.
        assertTrue(agreement.findViewById(R.id.tv_common_title_title).getBottom() <= pageTop);
        WebView balance = open(ResidualAmountActivity.class, new Intent()).findViewById(R.id.wv_residual_amount);
        assertTrue(balance.getMeasuredHeight() > 0);
        assertEquals("file:///android_asset/html/charge.html", shadowOf(balance).getLastLoadedUrl()); // the wallet promotion page

        // the agreement page loaded the system config, which the customer service page shows
        ContactCustomerServiceActivity service = open(ContactCustomerServiceActivity.class, new Intent());
        // These three contact values come from the system config the agreement page loaded.
        assertEquals("800012345", text(service, R.id.tv_contact_cust_service_qq));
        assertEquals("025-84001234", text(service, R.id.tv_contact_cust_service_phone));
        assertEquals("xiaoxiao_kefu", text(service, R.id.tv_contact_cust_service_weixin));

        CreditExchangeActivity credit = open(CreditExchangeActivity.class, new Intent());
        WebView mall = credit.findViewById(R.id.wv_credite_exchange);
        assertTrue(TestServer.waitFor(() -> shadowOf(mall).getLastLoadedUrl() != null, 5000));
        // The points page address ends with the user's phone as its query value.
        assertTrue(shadowOf(mall).getLastLoadedUrl().endsWith("/h5/integral?yhzh=" + PHONE));
        assertTrue(mall.getMeasuredHeight() > 0);

        for (String friend : new String[]{"13700137002", "13700137003"}) {
            // Each friend is logged in so the server has a user for it, then marked as invited by
            // PHONE.
            mState.login(friend);
            mState.user(friend).addProperty("inviter", PHONE);
        }
        InvitedMemberActivity invited = open(InvitedMemberActivity.class, new Intent());
        RecyclerView members = invited.findViewById(R.id.lv_invited_member_list);
        // Two rows, one per invited friend.
        assertTrue(TestServer.waitFor(() -> members.getAdapter().getItemCount() == 2, 5000));
        assertTrue(members.getHeight() > 0);
        // Compared as sets, so the order of rows does not matter.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("用户7002", "用户7003")),
                new java.util.HashSet<>(HomeJobsTest.texts(invited, R.id.tv_invited_member_name)));
        // Every row shows its expiry with a positive height.
        assertTrue(HomeJobsTest.views(invited, R.id.tv_invited_member_expiration).stream().allMatch(v -> v.getHeight() > 0));

        // the charge promotion page is shipped with the buttons its activity answers
        ChargePromotionActivity promo = open(ChargePromotionActivity.class, new Intent());
        WebView promoWeb = promo.findViewById(R.id.wv_charge_promotion);
        assertTrue(promoWeb.getMeasuredHeight() > 0 && promo.findViewById(R.id.img_promo_go_main).getHeight() > 0);
        // The object the page registered under the name Android.
        Object bridge = shadowOf(promoWeb).getJavascriptInterface("Android");
        for (String js : new String[]{"goChargeActivity", "goMainActivity"}) {
            // Each method must be public, take no arguments and carry the annotation, or getMethod
            // or the check fails.
            assertTrue(bridge.getClass().getMethod(js).isAnnotationPresent(android.webkit.JavascriptInterface.class));
        }
        String url = shadowOf(promoWeb).getLastLoadedUrl();
        // The asset name is the loaded address with its asset prefix removed, and the page is read
        // in UTF-8.
        String page = new String(promo.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8);
        // The page must call both bridge methods.
        assertTrue(page.contains("Android.goChargeActivity()") && page.contains("Android.goMainActivity()"));

        ActivityController<ChargeSuccessActivity> chargedCtl = Robolectric.buildActivity(ChargeSuccessActivity.class, new Intent()).setup();
        ChargeSuccessActivity charged = chargedCtl.get();
        // A balance containing 0.00 and a visible set-password footer show the wallet has no
        // password yet.
        assertTrue(TestServer.waitFor(() -> text(charged, R.id.tv_vallet_balance).contains("0.00"), 5000));
        assertEquals(View.VISIBLE, charged.findViewById(R.id.ll_charge_success_foot).getVisibility());
        // back from setting the wallet password, the set-password footer goes
        mState.user(PHONE).addProperty("walletPass", "123456");
        // Pausing and resuming is how the page comes back after the password is set; it must
        // reload and hide the footer.
        chargedCtl.pause().resume();
        assertTrue(TestServer.waitFor(() -> charged.findViewById(R.id.ll_charge_success_foot).getVisibility() == View.GONE, 5000));

        String tid = placeOrder();
        // The page takes the order number and current receiver as extras.
        Intent modify = new Intent().putExtra("orderNo", tid).putExtra("receiveName", "张三").putExtra("receivePhone", PHONE)
                .putExtra("receiveAddress", "新街口1号");
        ModifyOrderAddressActivity address = open(ModifyOrderAddressActivity.class, modify);
        assertEquals("张三", text(address, R.id.edt_receive_name));
        assertEquals("保存", text(address, R.id.bt_save_address));
        assertTrue(address.findViewById(R.id.bt_save_address).getHeight() > 0);
        type(address, R.id.edt_receive_name, "李四");
        address.findViewById(R.id.bt_save_address).performClick();
        // Saving makes the page finish once the server answers.
        assertTrue(TestServer.waitFor(address::isFinishing, 5000));
        // The server's order now carries the new receiver name.
        assertEquals("李四", mState.orders(PHONE).get(0).get("shrxm").getAsString());
    }
}
