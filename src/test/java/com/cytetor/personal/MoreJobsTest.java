/*
 * Robolectric tests drive the app's screens against the stub server for five features: ingenuity
 * stories and their topics, gift picking in the cart, add-on goods, the after-sales order list,
 * and changing an order's receive address. Each test starts from setUp, which fixes the clock,
 * starts the stub, logs in and stores the member, so the app's requests carry the same token the
 * stub knows. Tests act through real views (clicks, text entry, looper idling), then check both
 * the next started Intent and the stub's State. The next and waitFor helpers bridge the app's
 * asynchronous loading, polling with five-second limits.
 */
package com.cytetor.personal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.AddAddressActivityV2;
import com.ralsatix.dyd.activity.IngenuityDetailActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.OrderRefundActivity;
import com.ralsatix.dyd.activity.ShopCartActivityV35;
import com.ralsatix.dyd.activity.TryLuckActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.fragment.IngenuityFragment;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;

import java.lang.reflect.Field;

import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Ingenuity stories, pick gifts, add-on goods, the after-sales list and changing an order's
 * receive address, against stubs/server. The device clock reads midday so the
 * shop (08:00-22:00) is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {MoreJobsTest.FrameworkTabHost.class, MoreJobsTest.FrameworkTabSpec.class})
public class MoreJobsTest {
    /** The order detail's tabs: the framework's own TabHost, as OrderJobsTest explains. */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    // Its empty body intercepts no TabSpec method, so indicators and content set by the order
    // detail page reach the real TabSpec and the tab widget built from it can be clicked.
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    // Shop account used by every cart, story and order call; setUp empties its cart.
    private static final String SHOP = "10001";
    private static final String PHONE = "13700137000";
    // Shared stub server state, used to log in, to move orders through accept and ship, and to
    // read back what the app sent.
    private State mState;
    // Token the stub issued for PHONE; stored in the Member and passed to TestServer.post so app
    // and test act as one user.
    private String mToken;
    // Default time zone as it was before middayClock changed it, put back in tearDown.
    private TimeZone mZone;

    @Before
    public void setUp() {
        // The clock is set before the stub starts, so the stub and the app both see midday.
        mZone = TestServer.middayClock();
        mState = TestServer.start();
        mToken = mState.login(PHONE);
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mToken);
        m.setUsername("用户7000");
        m.setMemberStatus(0);
        // Saving the member is what makes screens treat the user as logged in;
        // afterSalesListEmptyOrLoggedOut undoes and redoes this.
        PreferenceUtil.saveMemberInfo(m);
        // The app reads this static location for nearby shops; tearDown clears it so it does not
        // leak into other tests.
        DydApplication.sAppLogicLocation = new XXLocation(32.0418, 118.7845, "新街口");
        // Cached shop content and the local cart persist across tests, so both are emptied to keep
        // results independent.
        HomeShopContentCacheManager.getInstance().clear();
        CartUtil.clearShopCart(SHOP);
        // Resets the toast record so lastToast only sees toasts raised by the current test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Restores the zone saved in setUp, so tests run after this class do not keep the midday
        // clock.
        TimeZone.setDefault(mZone);
        DydApplication.sAppLogicLocation = null;
    }

    // ---- helpers ----

    /** Places a cash-on-delivery order of 3 x A1 as checkout does; gives its tid. */
    private String placeOrder() throws Exception {
        // The body is form-encoded, so the goods JSON and each non-ASCII field are URL-encoded as
        // UTF-8; the reply's data.tid is the new order's id.
        return TestServer.post(mToken, "/order/BuildNewVersionV35", "shzh=" + SHOP + "&spxx=" + URLEncoder.encode("[{\"spid\":\"A1\",\"spsl\":3}]", "UTF-8")
                + "&rname=" + URLEncoder.encode("张三", "UTF-8") + "&rmobile=" + PHONE + "&rstate=" + URLEncoder.encode("江苏省", "UTF-8")
                + "&rcity=" + URLEncoder.encode("南京市", "UTF-8") + "&rdistrict=" + URLEncoder.encode("玄武区", "UTF-8")
                + "&raddress=" + URLEncoder.encode("新街口1号", "UTF-8")).getAsJsonObject("data").get("tid").getAsString();
    }

    private JsonObject order(String tid) {
        // Searches the stub's orders for PHONE; if no order has this tid, get() throws and the
        // test fails there.
        return mState.orders(PHONE).stream().filter(o -> o.get("tid").getAsString().equals(tid)).findFirst().get();
    }

    /** Goods of shop 10001 as the shelf lists them. */
    private static ShopGoods goods(String json) {
        // Gson.fromJson on a String reads leniently, which is why the callers' unquoted keys and
        // single-quoted values parse.
        return new Gson().fromJson(json, ShopGoods.class);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and makes it visible, so its
        // views exist on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a) throws InterruptedException {
        // Polls up to five seconds for any activity start recorded by the shadow; if none comes,
        // waitFor gives up and the following call returns null.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        // getNextStartedActivity removes the Intent it returns, so a second call on the same
        // activity waits for a new start instead of seeing this one again.
        return shadowOf(a).getNextStartedActivity();
    }

    // Finds the first match only; the cast fails if that id is not a TextView.
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every view with this id under root, in layout order. */
    private static List<View> views(View root, int id) {
        // Pre-order, depth-first: root itself is checked before its children, so get(0) is the
        // earliest match in layout order.
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The row under root whose view nameId shows name. */
    private static View row(RecyclerView list, int nameId, String name) {
        // Only rows the RecyclerView currently has as children are scanned; a row not laid out is
        // reported as absent, the same null that assertNull relies on.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (View n : views(list.getChildAt(i), nameId)) {
                if (name.equals(((TextView) n).getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static String lastToast() {
        // String.valueOf turns a missing toast (null) into "null", so equals and contains in the
        // tests never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    // ---- ingenuity stories ----

    /** The main screen's ingenuity fragment (created by MainActivity32, shown by no tab) put in its container. */
    private static MainActivity32 ingenuityOnMain() throws Exception {
        // Sets which shop's stories the fragment asks for.
        HomeShopContentCacheManager.getInstance().saveCurrentShopAccount(SHOP); // as the home page does
        MainActivity32 main = Robolectric.buildActivity(MainActivity32.class).setup().get();
        // The fragment is held in a private field, so reflection reads it; it is then swapped into
        // the main container.
        Field f = MainActivity32.class.getDeclaredField("mIngenuityFragment");
        f.setAccessible(true);
        // commitNowAllowingStateLoss runs the transaction at once, so the list view can be looked
        // up on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.flyt_main_container, (IngenuityFragment) f.get(main))
                .commitNowAllowingStateLoss();
        return main;
    }

    @Test
    public void ingenuityStoriesListDetailAndBooking() throws Exception {
        MainActivity32 main = ingenuityOnMain();
        RecyclerView list = main.findViewById(R.id.lv_ingenuity_list);
        // The stub serves two stories; the first row's goods view is clicked.
        assertTrue(TestServer.waitFor(() -> list.getChildCount() == 2, 5000));
        views(list.getChildAt(0), R.id.sv_ingenuity_goods).get(0).performClick();
        Intent toDetail = next(main);
        assertEquals(IngenuityDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The detail screen gets its shop from this extra, the value saved at the start of
        // ingenuityOnMain.
        assertEquals(SHOP, toDetail.getStringExtra("shopAccount"));

        // The captured Intent is opened as a fresh activity because Robolectric only records
        // starts, it does not launch them.
        IngenuityDetailActivity d = open(IngenuityDetailActivity.class, toDetail);
        assertTrue(TestServer.waitFor(() -> "阳光玫瑰葡萄".equals(text(d.getWindow().getDecorView(), R.id.tv_ingenuity_goods_name)), 5000));
        assertEquals("阳光玫瑰诞生记", d.<TextView>findViewById(R.id.tv_common_title_title).getText().toString());
        RecyclerView topics = d.findViewById(R.id.rl_ingenuity_topic);
        assertTrue(TestServer.waitFor(() -> topics.getChildCount() == 2, 5000));
        assertEquals("小小编辑部", text(topics.getChildAt(0), R.id.tv_ingenuity_topic_cust_name)); // newest first

        // Booking opens a goods deep link whose path holds the shop account, the goods barcode and
        // a trailing number.
        d.findViewById(R.id.tv_ingenuity_book).performClick();
        Intent toGoods = next(d);
        assertEquals("dyd://native-app/goodsdetails/10001/6901000000035/11", toGoods.getDataString());
        // A second detail activity reloads from the stub, so its book count shows the state after
        // the booking.
        IngenuityDetailActivity again = open(IngenuityDetailActivity.class, toDetail);
        assertTrue(TestServer.waitFor(() -> text(again.getWindow().getDecorView(), R.id.tv_ingenuity_book_count).contains("37"), 5000));
    }

    @Test
    public void ingenuityTopicCommentEmptyRefusedThenCommentAndLike() throws Exception {
        // Opens story 1 of the shop directly, without going through the main screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IngenuityDetailActivity.class)
                .putExtra("ingenuityId", 1).putExtra("shopAccount", SHOP);
        IngenuityDetailActivity d = open(IngenuityDetailActivity.class, i);
        RecyclerView topics = d.findViewById(R.id.rl_ingenuity_topic);
        assertTrue(TestServer.waitFor(() -> topics.getChildCount() == 2, 5000));
        // The second topic row is used; the diaryid check below ties it to topic 101.
        View topic = topics.getChildAt(1); // 果园老周's topic 101
        topic.findViewById(R.id.iv_ingenuity_comment_pic).performClick();
        // The comment icon opens a popup window, reached through the application shadow's latest
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_topic_comment).performClick();
        d.findViewById(R.id.et_topic_publish_comment).performClick();
        // Publishing with an empty field only toasts; the following check shows no comment request
        // reached the stub.
        assertEquals(d.getString(R.string.ingenuity_topic_comment_cant_not_empty), lastToast());
        assertTrue(mState.originalityRates().isEmpty());

        ((EditText) d.findViewById(R.id.et_topic_edit_comment)).setText("看着就很甜");
        d.findViewById(R.id.et_topic_publish_comment).performClick();
        assertTrue(TestServer.waitFor(() -> "评论成功".equals(lastToast()), 5000));
        topic.findViewById(R.id.iv_ingenuity_comment_pic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_topic_like).performClick();
        // The comment and the like are each stored as one record, in that order, so index 0 is the
        // comment and index 1 the like, whose pllx is 1.
        assertTrue(TestServer.waitFor(() -> mState.originalityRates().size() == 2, 5000));
        JsonObject comment = mState.originalityRates().get(0);
        assertEquals(101, comment.get("diaryid").getAsInt());
        assertEquals("看着就很甜", comment.get("plnr").getAsString());
        assertEquals(1, mState.originalityRates().get(1).get("pllx").getAsInt());
    }

    // ---- pick gifts ----

    private static ShopGoods water() {
        // Lenient JSON as goods() accepts; it carries activity fields alongside the goods fields,
        // and with this goods in the cart the page shows a gift chooser.
        return goods("{spid:'A5',sptm:'6921168509256',spmc:'农夫山泉 饮用天然水',ggxh:'550ml',jldw:'瓶',lsj:2.0,hyj:1.8,"
                + "original_lsj:2.0,smlx:0,sptp:'http://127.0.0.1/img/goods/A5.png',isActivity:1,hdlx:9,hdxh:'H302',sfyzp:1,gmsxsl:1}");
    }

    /** The cart page of a cart holding water (buy it, get 手帕纸 or 湿巾), once its gift lists have loaded. */
    private static ShopCartActivityV35 cartWithWater() throws InterruptedException {
        // The goods enter the local cart before the page opens, so the page finds them when it
        // loads.
        CartUtil.addGoodsAmount2Cart(SHOP, water());
        ShopCartActivityV35 cart = open(ShopCartActivityV35.class, new Intent().putExtra("KEY_shop_account", SHOP));
        // Waiting for the choose-gift view means the gift list for water has come back from the
        // stub.
        assertTrue(TestServer.waitFor(() -> !views(cart.getWindow().getDecorView(), R.id.tv_choose_gift).isEmpty(), 5000));
        return cart;
    }

    private static RecyclerView giftList(Activity a) throws InterruptedException {
        // Idling the main looper lets the click's posted work run so the chooser is shown before
        // its list is looked up.
        views(a.getWindow().getDecorView(), R.id.tv_choose_gift).get(0).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView gifts = a.findViewById(R.id.rclv_gift_selected_list);
        // Two gift choices are expected; callers pick from these rows by name.
        assertTrue(TestServer.waitFor(() -> gifts.getChildCount() == 2, 5000));
        return gifts;
    }

    @Test
    public void pickBuyGiftOnCartPage() throws Exception {
        ShopCartActivityV35 cart = cartWithWater();
        RecyclerView gifts = giftList(cart);
        // Both gift choices are listed; the second one is clicked.
        assertTrue(row(gifts, R.id.tv_item_gift_selected_goods_name, "心相印手帕纸") != null);
        row(gifts, R.id.tv_item_gift_selected_goods_name, "心相印湿巾").performClick();
        shadowOf(getMainLooper()).idle();
        // The chooser's list is gone from the activity once a gift is picked.
        assertNull(cart.findViewById(R.id.rclv_gift_selected_list));
        // Gifts are read back from the cart under the bought goods A5 and index 0; the picked
        // choice is stored as AG3.
        List<ShopGoods> chosen = CartUtil.getGoodsGiftGoods(SHOP, "A5", 0);
        assertEquals(1, chosen.size());
        assertEquals("AG3", chosen.get(0).getSpid());
    }

    @Test
    public void giftPickerClosedWithoutChoiceAddsNoGift() throws Exception {
        ShopCartActivityV35 cart = cartWithWater();
        giftList(cart);
        cart.findViewById(R.id.iv_gift_dialog_selected_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        // Cancelling closes the chooser the same way a pick does.
        assertNull(cart.findViewById(R.id.rclv_gift_selected_list));
        List<ShopGoods> chosen = CartUtil.getGoodsGiftGoods(SHOP, "A5", 0);
        // Either no gift list or an empty one counts as no gift added.
        assertTrue(chosen == null || chosen.isEmpty());
    }

    // ---- add-on goods ----

    @Test
    public void addOnGoodsFromCartThenBackToCart() throws Exception {
        CartUtil.addGoodsAmount2Cart(SHOP, goods("{spid:'A1',sptm:'6901000000011',spmc:'红富士苹果',ggxh:'约500g',jldw:'份',"
                + "lsj:9.9,hyj:8.9,original_lsj:12.8,smlx:0,sptp:'http://127.0.0.1/img/goods/A1.png'}"));
        ShopCartActivityV35 cart = open(ShopCartActivityV35.class, new Intent().putExtra("KEY_shop_account", SHOP));
        // A condition that never holds, so the call just lets the full second pass while the cart
        // page loads.
        TestServer.waitFor(() -> false, 1000);
        // The collect button leads to TryLuckActivity, the add-on goods page.
        cart.findViewById(R.id.btn_shop_cart_collect).performClick();
        Intent toLuck = next(cart);
        assertEquals(TryLuckActivity.class.getName(), toLuck.getComponent().getClassName());

        TryLuckActivity luck = open(TryLuckActivity.class, toLuck);
        RecyclerView list = luck.findViewById(R.id.rclv_try_lucky);
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > 1, 5000));
        assertNull(row(list, R.id.tv_item_shop_goods_list_item_goods_name, "红富士苹果")); // already in the cart
        // A goods row not in the cart; its add button puts it in the cart.
        View milk = row(list, R.id.tv_item_shop_goods_list_item_goods_name, "蒙牛纯牛奶");
        milk.findViewById(R.id.ib_item_shop_goods_add).performClick();
        shadowOf(getMainLooper()).idle();
        // The cached entry for the shop now holds the apple from the cart plus the added goods,
        // two in all, and the badge shows 2.
        assertEquals(2, DydApplication.getCachedEntry(SHOP).getSpotGoodsList().size());
        assertEquals("2", text(luck.getWindow().getDecorView(), R.id.tv_shop_goods_amount));

        // Opened from the cart, the page finishes and hands back a result Intent naming the cart
        // and the shop rather than starting the cart itself.
        luck.findViewById(R.id.flt_shop_cart_try_luck).performClick();
        assertTrue(luck.isFinishing());
        Intent back = shadowOf(luck).getResultIntent();
        assertEquals(ShopCartActivityV35.class.getName(), back.getComponent().getClassName());
        assertEquals(SHOP, back.getStringExtra("KEY_shop_account"));

        // opened from the main screen it opens the cart itself
        TryLuckActivity fromMain = open(TryLuckActivity.class, new Intent().putExtra("mShopAccount", SHOP)
                .putExtra("requestfrom", "MainActivity32").putExtra("key_try_luck_from", false)
                .putParcelableArrayListExtra("selectGoods", new ArrayList<ShopGoods>()));
        // Unlike the cart case, this click starts ShopCartActivityV35, seen through next.
        fromMain.findViewById(R.id.flt_shop_cart_try_luck).performClick();
        assertEquals(ShopCartActivityV35.class.getName(), next(fromMain).getComponent().getClassName());
    }

    // ---- after-sales orders ----

    @Test
    public void afterSalesListFromMineTab() throws Exception {
        // Two orders are placed, but only the first is accepted, shipped, confirmed and sent a
        // return request; the second gets no return.
        String returned = placeOrder();
        placeOrder(); // no return: not listed
        mState.acceptOrder(returned);
        mState.shipOrder(returned);
        TestServer.post(mToken, "/Order/ConfirmOrder", "tid=" + returned);
        // The return request names the order's first goods line by its oid.
        String oid = order(returned).getAsJsonArray("goods").get(0).getAsJsonObject().get("oid").getAsString();
        TestServer.post(mToken, "/Order/ReturnApply", "tid=" + returned + "&oids=" + oid + "&sqlx=1&thxxpzid=1&thyy="
                + URLEncoder.encode("商品质量问题", "UTF-8"));

        MainActivity32 main = Robolectric.buildActivity(MainActivity32.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ViewGroup states = main.findViewById(R.id.llt_order_state_groups);
        // The mine tab lists five order-state entries; the fifth opens the after-sales list.
        assertTrue(TestServer.waitFor(() -> states.getChildCount() == 5, 5000));
        states.getChildAt(4).performClick();
        Intent toRefunds = next(main);
        assertEquals(OrderRefundActivity.class.getName(), toRefunds.getComponent().getClassName());

        OrderRefundActivity refunds = open(OrderRefundActivity.class, toRefunds);
        RecyclerView list = refunds.findViewById(R.id.lv_order_list);
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > 0, 5000));
        // A short fixed wait after the first row appears lets any further rows bind, so the count
        // of one means the order without a return is not listed.
        TestServer.waitFor(() -> false, 300);
        assertEquals(1, list.getChildCount());
        assertEquals("小小超市(新街口店)", text(list.getChildAt(0), R.id.tv_item_order_shmc));
        // Tapping the row's goods images opens that order's detail, with the order id passed as
        // orderNo.
        list.getChildAt(0).findViewById(R.id.ll_item_order_itemImages).performClick();
        Intent toDetail = next(refunds);
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(returned, toDetail.getStringExtra("orderNo"));
    }

    @Test
    public void afterSalesListEmptyOrLoggedOut() throws Exception {
        // The only order has no return request, so the after-sales list shows its empty view.
        placeOrder();
        OrderRefundActivity refunds = open(OrderRefundActivity.class, new Intent());
        assertTrue(TestServer.waitFor(() -> refunds.findViewById(R.id.fl_order_list_empty).getVisibility() == View.VISIBLE, 5000));

        Member member = PreferenceUtil.getMemberInfo();
        // With no member saved, a newly built list activity shows the not-logged-in panel instead
        // of the list.
        PreferenceUtil.saveMemberInfo(null);
        ActivityController<OrderRefundActivity> ctl = Robolectric.buildActivity(OrderRefundActivity.class, new Intent()).setup();
        OrderRefundActivity loggedOut = ctl.get();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.rl_order_list_not_log_in).getVisibility());
        PreferenceUtil.saveMemberInfo(member); // logged in from the panel, back to the list
        // Pausing and resuming is enough for the activity to see the member again and hide the
        // panel.
        ctl.pause().resume();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.rl_order_list_not_log_in).getVisibility());
    }

    // ---- change an order's receive address ----

    /** From the order's detail tab, 修改 of the address opens the address form for that order. */
    private static AddAddressActivityV2 editOrderAddress(String tid) throws InterruptedException {
        // The order detail page is opened for this tid, and the first view with the framework
        // tabhost id gives the TabHost.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", tid);
        OrderDetailActivity d = open(OrderDetailActivity.class, i);
        View root = d.getWindow().getDecorView();
        TabHost tabs = (TabHost) views(root, android.R.id.tabhost).get(0);
        // The second tab holds the address; its row is ready once its text ends with the edit
        // word.
        tabs.getTabWidget().getChildTabViewAt(1).performClick(); // the 订单详情 tab
        assertTrue(TestServer.waitFor(() -> !views(root, R.id.tv_item_order_detail_address).isEmpty()
                && ((TextView) views(root, R.id.tv_item_order_detail_address).get(0)).getText().toString().endsWith("修改"), 5000));
        TextView address = (TextView) views(root, R.id.tv_item_order_detail_address).get(0);
        Spanned text = (Spanned) address.getText();
        // performClick on the TextView would not reach a ClickableSpan, so the first span's
        // onClick is called directly; with no span the array index fails.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(address);
        Intent toForm = next(d);
        assertEquals(AddAddressActivityV2.class.getName(), toForm.getComponent().getClassName());
        // The form gets the order id under key_order_no, which is what makes it edit that order's
        // address.
        assertEquals(tid, toForm.getStringExtra("key_order_no"));
        return open(AddAddressActivityV2.class, toForm);
    }

    @Test
    public void changeOrderReceiveAddress() throws Exception {
        String tid = placeOrder();
        AddAddressActivityV2 form = editOrderAddress(tid);
        // The form starts filled with the receiver name given when the order was placed.
        assertEquals("张三", ((EditText) form.findViewById(R.id.edt_receive_name)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_receive_name)).setText("李四");
        ((EditText) form.findViewById(R.id.edt_receive_addr_detail)).setText("中山路8号");
        form.findViewById(R.id.btn_receive_address_save).performClick();
        // The form closes only after the stub accepts the change, so waiting on isFinishing waits
        // for the reply.
        assertTrue(TestServer.waitFor(form::isFinishing, 5000));
        assertEquals("修改订单地址成功", lastToast());
        // The stub stores the new receiver name as shrxm and the new detail address as shrdz.
        assertEquals("李四", order(tid).get("shrxm").getAsString());
        assertEquals("中山路8号", order(tid).get("shrdz").getAsString());
    }

    @Test
    public void orderAddressRefusedWhenNameEmptyOrOrderShipped() throws Exception {
        String tid = placeOrder();
        AddAddressActivityV2 form = editOrderAddress(tid);
        ((EditText) form.findViewById(R.id.edt_receive_name)).setText("");
        form.findViewById(R.id.btn_receive_address_save).performClick();
        // An empty name is refused in the form with a toast, before any request is sent.
        assertEquals(form.getString(R.string.receive_name_can_not_empty), lastToast());

        // Shipping the order in the stub while the form stays open makes the next save fail on the
        // server side.
        mState.acceptOrder(tid);
        mState.shipOrder(tid); // the shop ships while the form is open
        ((EditText) form.findViewById(R.id.edt_receive_name)).setText("李四");
        form.findViewById(R.id.btn_receive_address_save).performClick();
        // The refusal arrives as a toast that mentions the shipped state; the form stays open and
        // the order keeps its original receiver name.
        assertTrue(TestServer.waitFor(() -> lastToast().contains("订单已发货"), 5000));
        assertFalse(form.isFinishing());
        assertEquals("张三", order(tid).get("shrxm").getAsString());
    }
}
