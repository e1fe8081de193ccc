/*
 * Drives the cart and checkout screens against a stub server, which each setUp starts afresh and
 * whose State the tests both seed (addresses, shop fields) and read back (orders, coupons). setUp
 * logs a member in with a token the stub issued, fixes the app location and empties the
 * process-wide memory cart of the shop, so every test starts from an empty cart. Helpers build
 * goods from JSON, open an activity and pause while its requests finish, take the next started
 * intent, and click views or list rows before idling the main looper. Tests chain screens by hand:
 * they open the next activity from the intent the previous one started, then hand its result back
 * with receiveResult.
 */
package com.cytetor.personal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.CashCouponActivity;
import com.ralsatix.dyd.activity.EditRedeemCodeActivity;
import com.ralsatix.dyd.activity.GuideIndexActivity;
import com.ralsatix.dyd.activity.ItemDetailActivity;
import com.ralsatix.dyd.activity.OrderConfirmActivityV2;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.ReceiveAddressActivity;
import com.ralsatix.dyd.activity.RedeemCodeSuccessActivity;
import com.ralsatix.dyd.activity.ShopCartActivityV35;
import com.ralsatix.dyd.applicationclass.CashCoupon;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.net.response.ShopActiviyResponse;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.views.CustomConfirmPostageDialog;
import com.ralsatix.dyd.views.OrderConfirmAddressView;
import com.ralsatix.dyd.views.dialog.NotFullPriceDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cart and checkout: the memory cart, the cart page, order confirm and submit,
 * the receive-address picker and coupons, against stubs/server. The device clock reads midday
 * (time zone) so the shop (08:00-22:00) is open whenever the tests run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartJobsTest {
    /**
     * Shop id passed to every CartUtil call and to the cart page intent; the stub seeds its goods,
     * postage and activities.
     */
    private static final String SHOP = "10001";
    /**
     * Account the stub logs in; the tests read its addresses, orders and coupons back from
     * mState.user and mState.orders.
     */
    private static final String PHONE = "13800001111";
    /**
     * Stub server state from this test's setUp; each test gets a new one.
     */
    private State mState;
    /**
     * Time zone returned by TestServer.middayClock, put back as the default in tearDown.
     */
    private TimeZone mZone;

    @Before
    public void setUp() {
        // Taken before anything else runs, so tearDown can undo both the midday clock and any
        // later TimeZone.setDefault a test makes.
        mZone = TestServer.middayClock();
        mState = TestServer.start();
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        // The token comes from the stub's own login, so the member's requests carry a token that
        // this stub issued.
        m.setToken(mState.login(PHONE));
        PreferenceUtil.saveMemberInfo(m);
        // App-wide location, set before any page opens.
        DydApplication.sAppLogicLocation = new XXLocation(32.0418, 118.7845, "新街口");
        // The memory cart outlives a test, so without this clear, goods left by an earlier test
        // would change counts and totals here.
        CartUtil.clearShopCart(SHOP);
        // Clears earlier toasts, so getTextOfLatestToast only reports toasts shown in this test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Undoes the midday clock and the GMT+hh:mm zone that the late-night delivery test sets.
        TimeZone.setDefault(mZone);
    }

    /** Goods of shop 10001 as the shelf lists them (seed.json). */
    private static ShopGoods goods(String spid, String sptm, float lsj, int saleType) {
        // Gson reads this lenient JSON literal. lsj fills the retail, member (hyj) and original
        // prices alike, so the member price equals the retail price unless a test calls setHyj.
        // smlx takes saleType: with 0 the goods go to the spot cart, while a goods built with 1 is
        // refused there (CR_FAILED_NOT_ALLOWED) and needs addGoods2BookingCartByStep.
        return new Gson().fromJson("{spid:'" + spid + "',sptm:'" + sptm + "',spmc:'商品" + spid + "',ggxh:'约500g',jldw:'份',lsj:"
                + lsj + ",hyj:" + lsj + ",original_lsj:" + lsj + ",smlx:" + saleType
                + ",sptp:'http://127.0.0.1/img/goods/" + spid + ".png'}", ShopGoods.class);
    }

    /** Apples (9.90) added n times the way the home and shelf lists add them. */
    private static ShopGoods addApples(int n) {
        // One ShopGoods instance is added once per unit, so addApples(5) leaves a selected count
        // of 5 and 5 x 9.9 = 49.5 in the cart.
        ShopGoods a1 = goods("A1", "6901000000011", 9.9f, 0);
        // n of 0 adds nothing and still returns the apples.
        for (int i = 0; i < n; i++) {
            CartUtil.addGoodsAmount2Cart(SHOP, a1);
        }
        return a1;
    }

    private void addAddress(int dzxh, String name, String detail) {
        // Appends to the stub's record of the member, which is only read when a page loads
        // addresses. dzxh doubles as xgsj. An address has to exist before the confirm or picker
        // page opens, or that page won't show it.
        mState.user(PHONE).getAsJsonArray("addresses").add(JsonParser.parseString("{dzxh:" + dzxh + ",yhzh:'" + PHONE
                + "',shrxm:'" + name + "',shrsj:'13800001111',shrsf:'江苏省',shrcs:'南京市',shrdq:'秦淮区',shrdz:'" + detail
                + "',dwdz:'新街口',dzlx:0,xb:1,dtwd:32.04,dtjd:118.78,xgsj:" + dzxh + "}"));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // A predicate that never holds makes waitFor a fixed 1.5 s pause, which leaves time for
        // the page's requests to the stub to come back.
        TestServer.waitFor(() -> false, 1500);
        return a;
    }

    private static ShopCartActivityV35 openCart() throws InterruptedException {
        // The cart page reads the shop from the KEY_shop_account extra.
        return open(ShopCartActivityV35.class, new Intent().putExtra("KEY_shop_account", SHOP));
    }

    private static Intent next(Activity a) throws InterruptedException {
        // Waits up to 5 s without consuming the intent. getNextStartedActivity then removes it, so
        // the next call sees the following start, or null if none came in time.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        // Throws if the id isn't on screen or isn't a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks the first list row whose item matches, as a tap on it would. */
    @SuppressWarnings("unchecked")
    private static <T> void clickRow(ListView lv, Predicate<T> which) {
        // getView(i, null, lv) builds a new row view to pass as the clicked view, and the row id
        // passed equals its position.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            // The unchecked cast only fails inside the predicate, when its parameter type doesn't
            // match the adapter's items. Only the first matching row is clicked.
            if (item != null && which.test((T) item)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // No matching row fails the test, rather than passing without a click.
        throw new AssertionError("no such row");
    }

    private static View addressRow(Activity confirm) {
        // Only the children laid out now are searched, so the address row must be on screen.
        RecyclerView rv = confirm.findViewById(R.id.rcv_new_user_order_confirm);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i) instanceof OrderConfirmAddressView) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no address row");
    }

    /** Cart of five apples (49.50, 满49减5) on the cart page, then 去结算: the confirm page. */
    private OrderConfirmActivityV2 checkout() throws InterruptedException {
        // Five apples make 49.50, which clears the 20.0 minimum order and reaches the 满49减5 tier,
        // so checkout goes straight to the confirm page.
        addApples(5);
        ShopCartActivityV35 cart = openCart();
        click(cart, R.id.btn_shop_goods_list_goto_submit);
        Intent confirm = next(cart);
        // Opening the intent the cart page itself started carries its extras over to the confirm
        // page.
        assertEquals(OrderConfirmActivityV2.class.getName(), confirm.getComponent().getClassName());
        return open(OrderConfirmActivityV2.class, confirm);
    }

    // ---- add, change, remove ----

    @Test
    public void cartPageChangesAndRemovesGoods() throws Exception {
        addApples(2);
        ShopCartActivityV35 cart = openCart();
        // Two adds show a count of 2. The banner's postage, free-postage amount and minimum come
        // from the stub's shop data.
        assertEquals("2", text(cart, R.id.tv_item_shop_goods_list_item_goods_selected_amount));
        assertEquals("配送费5.0元，满39.0元免配送费（20.0元起送）", text(cart, R.id.tv_shop_goods_title_announcement_info));
        // The add button on the only row takes the count to 3, so the total is 3 x 9.9 = 29.7.
        click(cart, R.id.ib_item_shop_goods_add);
        assertEquals(3, DydApplication.getCachedEntry(SHOP).getSpotGoodsList().get(0).getSelectedCount());
        assertEquals("29.7", text(cart, R.id.tv_cart_totle_money));
        // Three subtracts take the count from 3 to 0, which empties the cart and hides its content
        // view.
        for (int i = 0; i < 3; i++) {
            click(cart, R.id.ib_item_shop_goods_sub);
        }
        assertTrue(CartUtil.isShopCartEmpty(SHOP));
        assertEquals(View.GONE, cart.findViewById(R.id.fly_content_view_shop_cart).getVisibility());
    }

    /**
     * The cart lifetime comes from the city's config, so the test waits until it reads 7200 s (in
     * ms) before relying on expiry.
     */
    @Test
    public void cartKeepsSpotAndBookingApartAndExpires() throws Exception {
        SystemConfigManager config = SystemConfigManager.getInstance();
        config.init("320100"); // as the start screen loads the city's config
        TestServer.waitFor(() -> config.getCachedCartValidateLifeTime() == 7200 * 1000L, 5000);
        addApples(2);
        ShopGoods booked = goods("A2", "6901000000028", 7.5f, 1);
        // A smlx 1 goods is refused by the spot cart and goes to the booking list, so the spot
        // list keeps only A1.
        assertEquals(CartUtil.CR_FAILED_NOT_ALLOWED, CartUtil.addGoods2SpotCartMain(SHOP, booked));
        CartUtil.addGoods2BookingCartByStep(SHOP, booked);
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(SHOP);
        assertEquals("A1", entry.getSpotGoodsList().get(0).getSpid());
        assertEquals(1, entry.getSpotGoodsList().size());
        assertEquals("A2", entry.getBookingGoodsList().get(0).getSpid());
        // client_cart_validate_timeout is 7200 s: a cart left alone longer loses its spot goods.
        Field updated = DydApplication.CacheCartEntry.class.getDeclaredField("mLastUpdateTime");
        // mLastUpdateTime is private, so reflection moves it back on the cached entry itself.
        updated.setAccessible(true);
        // 7100 s back is under the 7200 s lifetime, so the spot goods stay. 7300 s back is over
        // it, and the next read of the entry finds the spot list emptied.
        updated.setLong(entry, System.currentTimeMillis() - 7100 * 1000L);
        assertEquals(1, DydApplication.getCachedEntry(SHOP).getSpotGoodsList().size());
        updated.setLong(entry, System.currentTimeMillis() - 7300 * 1000L);
        assertTrue(DydApplication.getCachedEntry(SHOP).getSpotGoodsList().isEmpty());
    }

    /** The detail page of goods A5 (an activity, 每日限购10) adds it and opens its gift picker; a chosen gift closes it. */
    @Test
    public void detailAddsActivityGoodsAndOffersItsGifts() throws Exception {
        // Opened by deep link shop/goods/9, as the detail helper below builds it.
        ItemDetailActivity detail = detail("A5/9");
        click(detail, R.id.btn_item_detail_add_shopping_car);
        assertEquals(1, DydApplication.getCachedEntry(SHOP).getSpotGoodsList().get(0).getSelectedCount());
        // Lets the 2 s fly-to-cart animation finish, since the gift picker only shows after it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the fly-to-cart animation
        assertTrue(TestServer.waitFor(() -> detail.findViewById(R.id.gss_item_gift_selected_goods_status) != null, 5000));
        assertEquals("选择赠品", text(detail, R.id.tv_gift_dialog_selected_left_title));
        assertEquals("任选一种", text(detail, R.id.tv_gift_dialog_selected_right_title));
        // Choosing a gift closes the picker, finishes the detail page with the goods in the goods
        // result extra, and stores the gift at index 0 of A5.
        click(detail, R.id.gss_item_gift_selected_goods_status); // the first gift
        assertNull(detail.findViewById(R.id.rclv_gift_selected_list));
        assertTrue(detail.isFinishing()); // back to the shelf, handing the goods back
        assertEquals("A5", ((ShopGoods) shadowOf(detail).getResultIntent().getParcelableExtra("goods")).getSpid());
        assertEquals("AG1", CartUtil.getGoodsGiftGoods(SHOP, "A5", 0).get(0).getSpid()); // 心相印手帕纸

        // The second add counts even though no gift is chosen, so cancelling the picker leaves 2
        // in the cart.
        ItemDetailActivity again = detail("A5/9"); // the picker's X goes back too
        click(again, R.id.btn_item_detail_add_shopping_car);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestServer.waitFor(() -> again.findViewById(R.id.iv_gift_dialog_selected_cancel) != null, 5000));
        click(again, R.id.iv_gift_dialog_selected_cancel);
        assertTrue(again.isFinishing());
        assertEquals(2, DydApplication.getCachedEntry(SHOP).getSpotGoodsList().get(0).getSelectedCount());
    }

    private static ItemDetailActivity detail(String goods) throws InterruptedException {
        ItemDetailActivity a = open(ItemDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodsdetails/" + SHOP + "/" + goods)));
        // The name is filled from the stub's answer, so waiting for it means the detail has
        // loaded.
        assertTrue(TestServer.waitFor(() -> !text(a, R.id.tv_item_detail_name).isEmpty(), 5000));
        return a;
    }

    // ---- the cart page ----

    /** 满88元送保鲜袋: over the amount the gift joins the cart; a line deleted below it, 去结算 asks to drop the gift (-107). */
    @Test
    public void fullGiftJoinsCartAndMustGoBelowAmount() throws Exception {
        // 7.5 + 2 x 39.9 = 87.3, under the 88 tier, so no full gift at first.
        CartUtil.addGoodsAmount2Cart(SHOP, goods("A2", "6901000000028", 7.5f, 0));
        ShopGoods milk = goods("A12", "6923644223458", 39.9f, 0);
        CartUtil.addGoodsAmount2Cart(SHOP, milk);
        CartUtil.addGoodsAmount2Cart(SHOP, milk); // 87.3, 满49减5: 82.3
        ShopCartActivityV35 cart = openCart();
        assertNull(CartUtil.getFullGiftGoodsInCart(SHOP));
        // The add button of the first row adds another 7.5 (94.8), which brings the gift AG2 into
        // the cart.
        click(cart, R.id.ib_item_shop_goods_add); // 94.8: 89.8
        assertEquals("AG2", CartUtil.getFullGiftGoodsInCart(SHOP).getSpid());
        RecyclerView rows = cart.findViewById(R.id.rclv_shop_goods_cart_list);
        // The gift row sits second from the end of the laid-out rows.
        View gift = rows.getChildAt(rows.getChildCount() - 2); // in stock (30): its frame says no 售罄
        assertEquals("妙洁 保鲜袋", ((TextView) gift.findViewById(R.id.tv_item_shop_goods_list_item_goods_name)).getText().toString());
        // Its sold-out frame carries empty text, since the stub keeps 30 of the gift in stock.
        assertEquals("", ((TextView) ((ViewGroup) gift.findViewById(R.id.fly_goods_sold_out)).getChildAt(0)).getText().toString());
        // Deleting the first row takes the total back under 88 while the gift stays, so 去结算 raises
        // NotFullPriceDialog.
        click(cart, R.id.iv_delete_goods); // the bananas go: 79.8, 74.8
        click(cart, R.id.btn_shop_goods_list_goto_submit);
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotFullPriceDialog, 5000));
        Dialog notFull = ShadowDialog.getLatestDialog();
        assertEquals("订单金额未达到满赠条件，请删除赠品妙洁 保鲜袋",
                ((TextView) notFull.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(notFull.findViewById(R.id.chb_tips).isShown()); // no unworded checkbox
        // Confirming removes the gift and lets checkout go on to the confirm page.
        notFull.findViewById(R.id.btn_positive).performClick(); // 确认删除
        assertNull(CartUtil.getFullGiftGoodsInCart(SHOP));
        assertEquals(OrderConfirmActivityV2.class.getName(), next(cart).getComponent().getClassName());
    }

    /** Tiers 49 and 88, the 49 gift chosen, the 88 gift parked: a total over 88 brings the parked gift back. */
    @Test
    public void higherFullGiftTierBringsBackItsParkedGift() {
        // Shop 10009 has no seeded goods or tiers, so only the two tiers saved here apply.
        String shop = "10009"; // a shop of its own: no other test meets these tiers
        HomeShopContentCacheManager.getInstance().saveAbsActivity(shop, new Gson().fromJson(
                "{data:{fullGrantActivitys:[{Amount:49},{Amount:88}]}}", ShopActiviyResponse.class));
        CartUtil.addGoodsAmount2Cart(shop, goods("A1", "6901000000011", 99f, 0));
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shop);
        // The history maps tier "88" to its parked gift AG2, while AG1 of tier 49 is the chosen
        // gift. A single goods at 99 is over both tiers, so checkFullGiftByPrice returns true and
        // swaps in AG2.
        entry.getFullGiftHistory().put("88", new Gson().fromJson("{spid:'AG2',hdlx:5,msje:88}", ShopGoods.class));
        entry.setFullGiftGoods(new Gson().fromJson("{spid:'AG1',hdlx:5,msje:49}", ShopGoods.class));
        assertTrue(CartUtil.checkFullGiftByPrice(shop));
        assertEquals("AG2", CartUtil.getFullGiftGoodsInCart(shop).getSpid());
    }

    /** Booking goods go to the booking cart; a cart of both asks how to deliver, and apart each part pays its postage. */
    @Test
    public void bookingGoodsAndSpotGoodsOrderedApart() throws Exception {
        addApples(2); // 19.8
        // A15 is a booking goods, so opening its detail first starts a guide page; idleFor lets
        // that start happen.
        ItemDetailActivity detail = detail("A15/0"); // 鲜奶水果蛋糕 39.9
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GuideIndexActivity.class.getName(), next(detail).getComponent().getClassName()); // booking goods' guide
        click(detail, R.id.btn_item_detail_add_shopping_car);
        // The booking warning dialog's negative button is the one that adds to the cart, and it
        // puts A15 in the booking list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick(); // 该商品为预订商品: 加入购物车
        assertEquals("A15", DydApplication.getCachedEntry(SHOP).getBookingGoodsList().get(0).getSpid());

        ShopCartActivityV35 cart = openCart();
        // A cart holding both spot and booking goods asks how to deliver, with
        // CustomConfirmPostageDialog, instead of going straight to checkout.
        click(cart, R.id.btn_shop_goods_list_goto_submit);
        Dialog postage = ShadowDialog.getLatestDialog();
        assertTrue(postage instanceof CustomConfirmPostageDialog);
        // Delivering apart charges 5.0 for each part: 10.0.
        assertEquals("分开送：(运费10.0元)", ((TextView) postage.findViewById(R.id.tv_pay_with_postage)).getText().toString());
        postage.findViewById(R.id.tv_confirm_postage).performClick();
        OrderConfirmActivityV2 confirm = open(OrderConfirmActivityV2.class, next(cart));
        RecyclerView rows = confirm.findViewById(R.id.rcv_new_user_order_confirm);
        // Child 3 of the confirm list is the booking part's header, so this depends on the list's
        // row order.
        TextView presale = rows.getChildAt(3).findViewById(R.id.tv_order_confirm_order_type);
        assertEquals("预售商品", presale.getText().toString());
        // Goods total 19.8 + 39.9 = 59.7, which the cut and coupon (-10) and the two postages
        // (+10) leave unchanged.
        assertEquals("59.7", text(confirm, R.id.tv_order_confirm_need_pay_amount)); // 59.7 - 5 cut - 5 coupon + 2 x 5 postage
    }

    @Test
    public void cartPageShowsTotalsAndGoesToCheckout() throws Exception {
        addApples(5);
        ShopCartActivityV35 cart = openCart();
        // 5 x 9.9 = 49.5, which reaches 满49减5 and shows the -5 cut.
        assertEquals("49.5", text(cart, R.id.tv_cart_totle_money));
        assertEquals("-5", text(cart, R.id.tv_cart_totle_money_reduce));
        click(cart, R.id.btn_shop_goods_list_goto_submit);
        Intent confirm = next(cart);
        assertEquals(OrderConfirmActivityV2.class.getName(), confirm.getComponent().getClassName());
    }

    @Test
    public void cartPageHintTellsMemberPrice() throws Exception {
        // 2 x apples at 9.90, 8.90 for members: 19.8 in all, 17.8 for members
        ShopGoods a1 = goods("A1", "6901000000011", 9.9f, 0);
        // Member price 8.9 against 9.9: 2 x 1.0 = 2 saved, and 2 x 8.9 = 17.8.
        a1.setHyj(8.9f);
        CartUtil.addGoodsAmount2Cart(SHOP, a1);
        CartUtil.addGoodsAmount2Cart(SHOP, a1);
        ShopCartActivityV35 cart = openCart();
        assertEquals("已省2元", text(cart, R.id.tv_shop_cart_member_save_price));
        assertEquals("会员价17.8元", text(cart, R.id.tv_shop_cart_member_price));
    }

    @Test
    public void cartPageRefusesSoldOutAndSmallOrders() throws Exception {
        addApples(1);
        ShopCartActivityV35 cart = openCart();
        // One apple (9.9) is under the 20.0 minimum, so 去结算 toasts and starts nothing.
        click(cart, R.id.btn_shop_goods_list_goto_submit);
        assertEquals(cart.getString(R.string.fmt_shop_order_amount_less_than_send_free), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        // The first cart page is finished before the second opens.
        cart.finish();

        CartUtil.clearShopCart(SHOP);
        addApples(5);
        // The stub keeps none of A4 in stock, so opening the cart toasts its name as sold out and
        // marks its line (index 1) goodstate 1.
        CartUtil.addGoodsAmount2Cart(SHOP, goods("A4", "6901000000042", 12.8f, 0)); // stock 0
        cart = openCart();
        assertEquals("赣南脐橙已售罄", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DydApplication.getCachedEntry(SHOP).getSpotGoodsList().get(1).getGoodstate()); // shown 售罄
        // Checkout still proceeds with the five apples, leaving the sold-out line behind.
        click(cart, R.id.btn_shop_goods_list_goto_submit); // the sold-out line stays behind
        assertEquals(OrderConfirmActivityV2.class.getName(), next(cart).getComponent().getClassName());
    }

    @Test
    public void cartPageKeepsMinimumPastShopMessage() throws Exception {
        // the shop's own message comes first; 继续下单 past it still meets the minimum amount
        ((JsonObject) org.robolectric.util.ReflectionHelpers.callInstanceMethod(mState, "shop",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, SHOP))).addProperty("dptsxx", "雨天配送稍慢");
        addApples(1);
        ShopCartActivityV35 cart = openCart();
        click(cart, R.id.btn_shop_goods_list_goto_submit);
        Dialog shopSays = ShadowDialog.getLatestDialog();
        assertEquals("雨天配送稍慢", ((TextView) shopSays.findViewById(R.id.tv_dialog_comment_message)).getText().toString());
        // The negative button continues past the shop's message, and the 1 s pause lets the
        // minimum check that follows run.
        shopSays.findViewById(R.id.btn_dialog_negative).performClick();
        TestServer.waitFor(() -> false, 1000);
        // Continuing doesn't skip the minimum: 9.9 is still refused with the same toast.
        assertEquals(cart.getString(R.string.fmt_shop_order_amount_less_than_send_free), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    // ---- confirm and submit ----

    @Test
    public void confirmSubmitsOrderAndEmptiesCart() throws Exception {
        addAddress(7, "张三", "中山南路2号");
        OrderConfirmActivityV2 confirm = checkout();
        // The only stub address is the one the confirm page shows.
        assertEquals("张三", text(confirm, R.id.tv_order_confirm_receive_name));
        RecyclerView rows = confirm.findViewById(R.id.rcv_new_user_order_confirm);
        // Only rows laid out now are checked, skipping the address row.
        for (int i = 0; i < rows.getChildCount(); i++) { // goods, pay type, discount, totals: full width
            if (!(rows.getChildAt(i) instanceof OrderConfirmAddressView)) {
                assertEquals(rows.getWidth(), rows.getChildAt(i).getWidth());
            }
        }
        // 49.5 - 5 cut - 5 coupon, the coupon being the one the confirm page chose itself.
        assertEquals("39.5", text(confirm, R.id.tv_order_confirm_need_pay_amount)); // 49.5 - 5 cut - 5 coupon
        ((EditText) confirm.findViewById(R.id.edt_order_confirm_message)).setText("不要辣");
        click(confirm, R.id.tv_select_menu); // delivery day and time (/order/delivertimes)
        // The delivery menu is a DialogFragment tagged selectMenu; both of its lists are read from
        // its view.
        View menu = ((DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("selectMenu")).getView();
        RecyclerView days = menu.findViewById(R.id.rcv_date);
        RecyclerView times = menu.findViewById(R.id.rcv_time);
        // Days come from the stub, so the test waits for a second day row before clicking it.
        TestServer.waitFor(() -> days.getChildCount() > 1, 5000);
        assertEquals(days.getWidth(), days.getChildAt(1).getWidth()); // a day's row spans the list
        // Day row 1 reads 明天; time row 1 is the first slot the stub offers for it.
        days.getChildAt(1).performClick(); // 明天
        shadowOf(getMainLooper()).idle();
        assertEquals(times.getWidth(), times.getChildAt(1).getWidth()); // and so does a time's
        times.getChildAt(1).performClick(); // its first slot
        shadowOf(getMainLooper()).idle();
        String when = text(confirm, R.id.tv_select_menu);
        assertTrue(when, when.startsWith("明天"));
        click(confirm, R.id.btn_order_item_submit);
        Intent detail = next(confirm);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The stub keeps the submitted order, so its fields show what the app sent: quantity,
        // receiver, amount, the delivery time text as shown, memo, and a tid that equals the
        // orderNo extra.
        List<JsonObject> orders = mState.orders(PHONE);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals(5, order.get("spsl").getAsInt());
        assertEquals("张三", order.get("shrxm").getAsString());
        assertEquals(39.5, order.get("ddje").getAsDouble(), 0.001);
        assertEquals(when, order.get("shsj").getAsString());
        assertEquals("不要辣", order.get("memo").getAsString());
        assertEquals(detail.getStringExtra("orderNo"), order.get("tid").getAsString());
        // The ordered goods leave the memory cart (DydApplication clears them on a background thread).
        assertTrue(TestServer.waitFor(() -> CartUtil.isShopCartEmpty(SHOP), 3000));
    }

    /** At 23:45 the 30 minutes' delay passes midnight: none of today's slots is left, so 明天 comes first. */
    @Test
    public void deliveryDialogLateAtNightOffersNoSlotOfToday() throws Exception {
        addAddress(7, "张三", "中山南路2号");
        OrderConfirmActivityV2 confirm = checkout();
        // Minutes past midnight UTC now are currentTimeMillis / 60000 % 1440, and the offset moves
        // local time to 23:45 (1425). E.g. at 10:00 UTC (600), 1425 - 600 = 825 gives GMT+13:45.
        // At 23:50 UTC (1430), floorMod(-5, 1440) = 1435 gives GMT+23:55.
        int offset = Math.floorMod(23 * 60 + 45 - (int) (System.currentTimeMillis() / 60000 % 1440), 1440);
        // Set after the confirm page has loaded, so only the delivery dialog reads the late clock;
        // tearDown restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
        click(confirm, R.id.tv_select_menu);
        RecyclerView days = ((DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("selectMenu"))
                .getView().findViewById(R.id.rcv_date);
        TestServer.waitFor(() -> days.getChildCount() > 0, 5000);
        // Row 0 is the first day offered; starting with 明天 means no day of today was listed.
        String first = ((TextView) days.getChildAt(0).findViewById(R.id.tv_delivery_day)).getText().toString();
        assertTrue(first, first.startsWith("明天"));
    }

    @Test
    public void confirmRefusesOrderWithoutAddressUntilOneIsPicked() throws Exception {
        OrderConfirmActivityV2 confirm = checkout();
        // Submitting without an address only toasts: no order reaches the stub and the cart keeps
        // its goods.
        click(confirm, R.id.btn_order_item_submit);
        TestServer.waitFor(() -> false, 500);
        assertEquals(confirm.getString(R.string.receive_info_can_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(mState.orders(PHONE).isEmpty());
        assertTrue(!CartUtil.isShopCartEmpty(SHOP));
        addressRow(confirm).performClick(); // 请添加收货地址: the picker, where one is added
        Intent pick = next(confirm);
        // Added after the picker intent but before the picker opens, so the picker's load from the
        // stub includes it.
        addAddress(7, "张三", "中山南路2号");
        ReceiveAddressActivity list = open(ReceiveAddressActivity.class, pick);
        clickRow((ListView) list.findViewById(R.id.lv_receive_address), (ReceiveAddress a) -> true);
        // The picker's result intent is handed to the confirm page as if it returned, carrying the
        // chosen address into the order.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        click(confirm, R.id.btn_order_item_submit);
        assertEquals(OrderDetailActivity.class.getName(), next(confirm).getComponent().getClassName());
        assertEquals("张三", mState.orders(PHONE).get(0).get("shrxm").getAsString());
    }

    // ---- receive address ----

    @Test
    public void pickReceiveAddressForOrder() throws Exception {
        addAddress(7, "张三", "中山南路2号");
        addAddress(8, "李四", "汉中路8号");
        OrderConfirmActivityV2 confirm = checkout();
        String shown = text(confirm, R.id.tv_order_confirm_receive_name);
        addressRow(confirm).performClick();
        Intent pick = next(confirm);
        assertEquals(ReceiveAddressActivity.class.getName(), pick.getComponent().getClassName());
        ReceiveAddressActivity list = open(ReceiveAddressActivity.class, pick);
        // Picks whichever of the two addresses the confirm page isn't showing, so the test holds
        // whatever its default choice is.
        String other = "张三".equals(shown) ? "李四" : "张三";
        clickRow((ListView) list.findViewById(R.id.lv_receive_address), (ReceiveAddress a) -> other.equals(a.getReceiveName()));
        // Clicking a row finishes the picker at once with its result set.
        assertTrue(list.isFinishing());
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals(other, text(confirm, R.id.tv_order_confirm_receive_name));
    }

    // ---- coupons ----

    @Test
    public void chooseCouponForOrder() throws Exception {
        addAddress(7, "张三", "中山南路2号");
        OrderConfirmActivityV2 confirm = checkout();
        click(confirm, R.id.ll_order_confirm_coupon);
        Intent pick = next(confirm);
        assertEquals(CashCouponActivity.class.getName(), pick.getComponent().getClassName());
        CashCouponActivity coupons = open(CashCouponActivity.class, pick);
        // The default coupon is 5; choosing the 3.0 coupon changes the pay amount to 49.5 - 5 - 3
        // = 41.5.
        clickRow((ListView) coupons.findViewById(R.id.lv_coupon_cash_coupon), (CashCoupon c) -> c.getAmount() == 3.0);
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals("41.5", text(confirm, R.id.tv_order_confirm_need_pay_amount)); // 49.5 - 5 cut - 3 coupon
    }

    @Test
    public void redeemCodeAddsCouponAndWrongCodeIsRefused() throws Exception {
        EditRedeemCodeActivity redeem = open(EditRedeemCodeActivity.class, new Intent());
        // An empty code is refused with a toast before any request.
        click(redeem, R.id.btn_edit_redeem_code_submit);
        assertEquals(redeem.getString(R.string.redeem_code_is_empty), ShadowToast.getTextOfLatestToast());
        EditText code = redeem.findViewById(R.id.et_edit_redeem_code);
        code.setText("WRONG1");
        click(redeem, R.id.btn_edit_redeem_code_submit);
        // The stub refuses WRONG1 with 兑换码无效; the assert after it fails if that toast never came
        // within 5 s.
        TestServer.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        int before = mState.user(PHONE).getAsJsonArray("coupons").size();
        // NJ2016 is a code the stub accepts: it opens the success page with amount 5.0 and adds
        // one coupon to the member's record.
        code.setText("NJ2016");
        click(redeem, R.id.btn_edit_redeem_code_submit);
        Intent done = next(redeem);
        assertEquals(RedeemCodeSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("5.0", done.getStringExtra("redeemAmount"));
        assertEquals(before + 1, mState.user(PHONE).getAsJsonArray("coupons").size());
    }
}
