/*
 * Drives the main screen's home and shelf tabs and the goods detail page against the stub server,
 * and tests two custom views directly, without an activity. setUp clears the process-wide shop
 * cache, memory cart and app location, grants location permissions and puts the same last known
 * fix on both providers, so the main screen locates itself and loads the shops near that fix.
 * Views are found by walking the window's view tree and keeping only visible views with a given
 * id, since row ids repeat across lists and tabs. The tests wait on the stub with
 * TestServer.waitFor, polling for the text or view they expect next.
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.events.ClearAppCartEvent;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.activity.ChangeLocationActivityV2;
import com.ralsatix.dyd.adapter.vh.CommonTitleViewHolder;
import com.ralsatix.dyd.activity.ItemDetailActivity;
import com.ralsatix.dyd.activity.LoginActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.views.CustomCooperationItemView;
import com.ralsatix.dyd.views.home.HomeContentScrollView;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the home and shelf tabs: home page, promotion list, shelf, goods detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {
    /**
     * Shop the fix in setUp resolves to first; the cart asserts read its entry.
     */
    private static final String SHOP = "10001";
    /**
     * Account logged in only by remindMeWhenPromotionStarts; the other tests run logged out.
     */
    private static final String PHONE = "13800138003";
    private State mState;

    @Before
    public void setUp() {
        mState = TestServer.start();
        // The memory cart, the location and the shop cache are process-wide: start each test without them.
        HomeShopContentCacheManager.getInstance().clear();
        ((DydApplication) RuntimeEnvironment.getApplication()).onEventBackgroundThread(new ClearAppCartEvent());
        // Without a leftover location, the app takes its location from the fix set below.
        DydApplication.sAppLogicLocation = null;
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the fix, so the app may read the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locate(32.025, 118.76); // between the 新街口 and 河西 shops: both deliver here
    }

    /** The device's last known fix. */
    private static void locate(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The same fix goes on both GPS and network, with providers enabled, so whichever provider
        // the app asks gives this location, timed now with 20 m accuracy.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(20f);
            l.setTime(System.currentTimeMillis());
            lm.setProviderEnabled(provider, true);
            lm.setLastKnownLocation(provider, l);
        }
    }

    /** The main screen after the location and the home page have loaded. */
    private MainActivity32 home() throws InterruptedException {
        // Waits for the 马上抢 button, which only shows once location, shop and home page have all
        // loaded.
        return home(R.id.tv_promotion_begin);
    }

    /** The main screen once a view of the promotion row shows. */
    private MainActivity32 home(int shownId) throws InterruptedException {
        MainActivity32 main = Robolectric.buildActivity(MainActivity32.class).setup().get();
        // Up to 20 s for that whole chain; a visible view with the id is enough.
        assertTrue(TestServer.waitFor(() -> !views(main, shownId).isEmpty(), 20000));
        return main;
    }

    /** The home page shows shop, banner, menus and promotions; 马上抢 fills the memory cart up to the limit. */
    @Test
    public void homePageFillsCartUpToLimit() throws Exception {
        MainActivity32 main = home();
        assertEquals("小小超市(新街口店)", text(main, R.id.tv_home_shop_name));
        assertEquals(2, views(main, R.id.iv_home_banner_add).size());
        assertEquals("积分兑换", text(main, R.id.tv_home_function_label));
        assertEquals("阳光玫瑰葡萄", text(main, R.id.tv_promotion_goods_name));

        // The first promotion's button, tapped three times with a 300 ms pause each so every add
        // lands. The limit of 2 stops the third and toasts.
        View buy = views(main, R.id.tv_promotion_begin).get(0);
        for (int i = 0; i < 3; i++) {
            buy.performClick();
            TestServer.waitFor(() -> false, 300);
        }
        List<ShopGoods> cart = DydApplication.getCachedEntry(SHOP).getSpotGoodsList();
        assertEquals(1, cart.size());
        assertEquals("A3", cart.get(0).getSpid());
        assertEquals(2, cart.get(0).getSelectedCount());
        assertEquals(main.getString(R.string.tip_buy_at_most), ShadowToast.getTextOfLatestToast());
        // 2 x 29.9 = 59.8, less 5 from 满49减5.
        assertEquals("54.8", text(main, R.id.tv_cart_total_money)); // 2 x 29.9 less 满49减5
    }

    /** A fling of the home scroller that runs into the bottom of its content hands the rest of its speed to the list. */
    @Test
    public void homeScrollerFlingAtTheBottomGoesOnInTheList() {
        Context app = RuntimeEnvironment.getApplication();
        HomeContentScrollView scroller = new HomeContentScrollView(app);
        View content = new View(app);
        // 3000 px of content in a 1000 px view leaves 2000 px of scroll range.
        content.setMinimumHeight(3000);
        scroller.addView(content);
        int[] listFling = {0};
        // This RecyclerView only records the velocity it is handed and claims the fling.
        scroller.setCurrentRecyclerView(new RecyclerView(app) {
            @Override
            public boolean fling(int velocityX, int velocityY) {
                listFling[0] = velocityY;
                return true;
            }
        });
        View floatView = new View(app);
        // A float view at top 0; the scroller is given a provider before it is laid out.
        scroller.setFloatViewProvider(new HomeContentScrollView.FloatViewProvider() {
            public int getFloatViewTop() { return 0; }
            public View getFloatView() { return floatView; }
        });
        scroller.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        scroller.layout(0, 0, 720, 1000);
        scroller.scrollTo(0, 100);
        // Starting from 100 with 8000 px/s, a hundred 16 ms frames of computeScroll run the fling
        // out to the bottom.
        scroller.fling(8000);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scroller.computeScroll();
        }
        assertEquals(2000, scroller.getScrollY()); // content 3000 in 1000: the bottom
        // The list gets between 2000 and 4000, well under the starting 8000, so what it receives
        // is the speed left on reaching the bottom.
        assertTrue(listFling[0] > 2000 && listFling[0] < 4000); // half the speed left there (~5700), not of the start's
    }

    /** The home shows a holder of each module kind; a group-buy goods opens its page, served by the server. */
    @Test
    public void homeShowsEveryModuleKind() throws Exception {
        // Taken before the home loads, to show afterwards that the home left the default zone
        // alone.
        String zone = TimeZone.getDefault().getID();
        MainActivity32 main = home();
        RecyclerView list = main.findViewById(R.id.home_content_list);
        Set<Integer> types = new TreeSet<>();
        List<String> titles = new ArrayList<>();
        int groupBuy = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int at = i;
            // Each position is scrolled into view and awaited, since a holder only exists for
            // laid-out rows.
            list.scrollToPosition(at);
            assertTrue(TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null, 2000));
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(at);
            types.add(h.getItemViewType());
            if (h instanceof CommonTitleViewHolder) {
                titles.add(((CommonTitleViewHolder) h).mTvTitle.getText().toString());
            }
            // Keeps the first position with view type 1202, the group-buy goods row opened below.
            groupBuy = groupBuy < 0 && h.getItemViewType() == 1202 ? at : groupBuy;
        }
        // The full set of row view types the stub's home data is expected to produce, in a TreeSet
        // so order doesn't matter.
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 4, 8, 500, 501, 502, 503, 604, 702, 703, 801, 1000, 1002, 1201, 1202,
                1401, 1402)), types);
        assertEquals(Arrays.asList("今日促销", "店长推荐", "拼团", "休闲零食", "猜您喜欢"), titles);
        assertEquals(zone, TimeZone.getDefault().getID()); // the time axis leaves the app's time zone alone

        int at = groupBuy;
        list.scrollToPosition(at);
        assertTrue(TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null, 2000));
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        // The group-buy row starts a page whose url extra is the app's host plus the group-buy
        // path.
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertEquals(main.getString(R.string.host) + "/h5/groupbuy?spid=A1", url);
        // Fetching that url from the stub and finding 拼团 in it shows the server serves the page.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("拼团"));
    }

    /** A cooperation shop item given no width of its own takes the width its parent offers, and its name fits in it. */
    @Test
    public void cooperationItemWithoutItsOwnWidthTakesTheParents() {
        CustomCooperationItemView item = new CustomCooperationItemView(RuntimeEnvironment.getApplication());
        // A height spec of 0 is UNSPECIFIED, so only the exact 720 px width constrains the item.
        item.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        assertEquals(720, item.getMeasuredWidth());
        // At xhdpi 1dp is 2 px: three 8dp gaps (48 px) and the 40dp logo (80 px) leave 720 - 48 -
        // 80 = 592 for the name.
        assertEquals(720 - 3 * 16 - 80, ((TextView) item.findViewById(R.id.iv_item_cooperation_shop_name)).getMaxWidth()); // 8dp gaps, 40dp logo
    }

    /** 更多 of the promotion module shows its full list (/Goods/GetMoreGoods); 返回 goes back home. */
    @Test
    public void promotionModuleFullList() throws Exception {
        MainActivity32 main = home();
        views(main, R.id.tv_guess_more).get(0).performClick();
        List<View> rows = new ArrayList<>();
        // rows is refilled on each poll from the first visible promotion list, so it ends with
        // that list's rows once they load.
        assertTrue(TestServer.waitFor(() -> {
            List<View> lists = views(main, R.id.lv_promotion_list);
            rows.clear();
            if (!lists.isEmpty()) {
                collect(lists.get(0), R.id.tv_promotion_goods_name, rows);
            }
            return !rows.isEmpty();
        }, 10000));
        assertEquals("今日促销", text(main, R.id.tv_common_title_title));
        assertEquals(1, rows.size());
        assertEquals("阳光玫瑰葡萄", ((TextView) rows.get(0)).getText().toString());

        views(main, R.id.tv_common_title_back).get(0).performClick();
        TestServer.waitFor(() -> false, 300);
        // After 返回 the promotion list is gone (no visible view), and the home's shop name shows
        // again.
        assertTrue(views(main, R.id.lv_promotion_list).isEmpty());
        assertEquals("小小超市(新街口店)", text(main, R.id.tv_home_shop_name));
    }

    /** A promotion not yet begun offers 提醒我; logged out it asks for login, logged in the server keeps the reminder. */
    @Test
    public void remindMeWhenPromotionStarts() throws Exception {
        // A start two hours ahead makes the row offer 提醒我 instead of 马上抢, which is why home waits
        // for the remind view.
        mState.startPromotionAt(SHOP, "A3", System.currentTimeMillis() + 2 * 3600_000L);
        MainActivity32 main = home(R.id.tv_promotion_remind);
        assertTrue(views(main, R.id.tv_promotion_begin).isEmpty());

        views(main, R.id.tv_promotion_remind).get(0).performClick();
        // Logged out, 提醒我 only starts login and the stub records no reminder.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mState.reminders().isEmpty());

        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mState.login(PHONE));
        // Saving the member with a token from the stub logs in without going through the login
        // page.
        PreferenceUtil.saveMemberInfo(m);
        views(main, R.id.tv_promotion_remind).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> !mState.reminders().isEmpty(), 10000));
        // The stub keeps the reminder with the goods barcode and the member's phone.
        assertEquals("6901000000035", mState.reminders().get(0).get("sptm").getAsString());
        assertEquals(PHONE, mState.reminders().get(0).get("phone").getAsString());
    }

    /** The shelf tab lists the shop by catalog; a catalog tab, the price sort and another shop reload it. */
    @Test
    public void shelfByCatalogSortAndShop() throws Exception {
        MainActivity32 main = home();
        views(main, R.id.tab_select_goods).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> "红富士苹果".equals(text(main, R.id.tv_goods_name)), 10000));
        List<View> tabs = views(main, R.id.tv_horizontal_catalog_item_name);
        // Five catalog tabs, the third being 休闲零食; after tapping it, a fixed 500 ms pause lets the
        // shelf reload.
        assertEquals(5, tabs.size());
        assertEquals("休闲零食", ((TextView) tabs.get(2)).getText().toString());

        tabs.get(2).performClick();
        TestServer.waitFor(() -> false, 500);
        assertTrue(texts(main, R.id.tv_goods_name).contains("乐事薯片 原味"));
        assertFalse(texts(main, R.id.tv_goods_name).contains("红富士苹果"));
        RecyclerView shelf = main.findViewById(R.id.rv_select_goods_content_list);
        // Found by name among laid-out shelf rows; the last match wins.
        View nuts = null; // 三只松鼠 每日坚果: hdlx 6, 每日限购3件
        for (int i = 0; i < shelf.getChildCount(); i++) {
            TextView name = shelf.getChildAt(i).findViewById(R.id.tv_goods_name);
            nuts = name != null && "三只松鼠 每日坚果".equals(name.getText().toString()) ? shelf.getChildAt(i) : nuts;
        }
        // Four taps against a daily limit of 3 leave 3 in the cart and a toast; get(0) is safe
        // because setUp emptied the cart.
        for (int i = 0; i < 4; i++) {
            nuts.findViewById(R.id.ib_item_shop_goods_add).performClick();
        }
        assertEquals(3, DydApplication.getCachedEntry(SHOP).getSpotGoodsList().get(0).getSelectedCount());
        assertEquals(main.getString(R.string.tip_buy_at_most), ShadowToast.getTextOfLatestToast());

        // The price sort reloads the shelf with water first and cola second.
        views(main, R.id.ll_select_goods_operate_factor_price).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> "农夫山泉 饮用天然水".equals(text(main, R.id.tv_goods_name)), 10000));
        assertEquals("可口可乐", texts(main, R.id.tv_goods_name).get(1));
        // Each poll scrolls to the foot, which requests the next page; 14 goods at 10 a page means
        // 蒙牛纯牛奶 only shows once page two arrives.
        assertTrue(TestServer.waitFor(() -> { // 14 goods, 10 a page: the foot of the list loads the second
            shelf.scrollBy(0, 10000);
            return texts(main, R.id.tv_goods_name).contains("蒙牛纯牛奶");
        }, 10000));

        views(main, R.id.tv_select_goods_shop_name).get(0).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView shops = pop.getContentView().findViewById(R.id.lv_pop_shop_list);
        // The popup lists only the one other shop nearby; picking it reloads the shelf and its
        // full-cut banner.
        assertEquals(1, shops.getAdapter().getCount());
        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        assertTrue(TestServer.waitFor(() -> "小小超市(河西店)".equals(text(main, R.id.tv_select_goods_shop_name))
                && "库尔勒香梨".equals(text(main, R.id.tv_goods_name)), 10000));
        assertEquals("满59减8", text(main, R.id.tv_select_goods_full_cut));
    }

    /** A shelf the server refuses shows the error row with its reload, not a lasting progress. */
    @Test
    public void shelfRefusedShowsReload() throws Exception {
        MainActivity32 main = home();
        // The stub answers the next shelf request with code -1 and that message, so opening the
        // tab meets a refusal.
        mState.answerNext("/goods/InitSelectGoodInterFace", -1, "店铺暂停营业");
        views(main, R.id.tab_select_goods).get(0).performClick();
        RecyclerView shelf = main.findViewById(R.id.rv_select_goods_content_list);
        assertTrue(TestServer.waitFor(() -> hasRowOfType(shelf, GoodsListItem.ITEM_TYPE_ERROR), 10000));
    }

    /** A home goods row opens its detail; + up to the limit and 加入购物车 put it in the memory cart. */
    @Test
    public void goodsDetailAddsToCart() throws Exception {
        MainActivity32 main = home();
        views(main, R.id.llt_promotion).get(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The row opens the detail by deep link: shop, goods and a trailing number.
        assertEquals("dyd://native-app/goodsdetails/10001/A3/11", String.valueOf(next.getData()));
        Activity detail = Robolectric.buildActivity(ItemDetailActivity.class, next).setup().get();
        assertTrue(TestServer.waitFor(() -> "阳光玫瑰葡萄 约500g".equals(text(detail, R.id.tv_item_detail_name)), 10000));
        assertEquals("29.9", text(detail, R.id.tv_item_detail_real_price));
        TextView join = detail.findViewById(R.id.btn_item_detail_member_register); // 开通会员's line fits in its 32dp
        // The member-register button's inner height must hold at least one line of text.
        assertTrue(join.getHeight() - join.getPaddingTop() - join.getPaddingBottom() >= join.getLineHeight());
        assertEquals("店长说：这批葡萄今早到店，冷藏后吃更甜。", text(detail, R.id.tv_item_detail_shop_speak)); // not the shop's phone
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_item_detail_description).getVisibility()); // and the description under it

        detail.findViewById(R.id.btn_item_detail_add_count).performClick();
        assertEquals("2", text(detail, R.id.tv_item_detail_count));
        // The second + hits the per-member limit of 2: the count stays 2 and toasts.
        detail.findViewById(R.id.btn_item_detail_add_count).performClick(); // 每人限购 2
        assertEquals("2", text(detail, R.id.tv_item_detail_count));
        assertEquals(detail.getString(R.string.tip_item_detail_buy_at_most), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.btn_item_detail_add_shopping_car).performClick();
        TestServer.waitFor(() -> false, 300);
        List<ShopGoods> cart = DydApplication.getCachedEntry(SHOP).getSpotGoodsList();
        assertEquals(1, cart.size());
        assertEquals(2, cart.get(0).getSelectedCount());

        Activity water = Robolectric.buildActivity(ItemDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodsdetails/10001/A5/9"))).setup().get();
        assertTrue(TestServer.waitFor(() -> !texts(water, R.id.tv_item_detail_gift_goods_original_price).isEmpty(), 10000));
        // A5's two gifts show their original prices in order.
        assertEquals(Arrays.asList("1.5", "2.5"), texts(water, R.id.tv_item_detail_gift_goods_original_price)); // 心相印手帕纸, 湿巾
    }

    /** The detail's goods features draw the rounded background and the underline behind their number and title. */
    @Test
    public void goodsFeatureDrawsItsRoundedBackground() throws Exception {
        Activity detail = Robolectric.buildActivity(ItemDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/goodsdetails/10001/A3/11"))).setup().get();
        assertTrue(TestServer.waitFor(() -> "阳光玫瑰葡萄 约500g".equals(text(detail, R.id.tv_item_detail_name)), 10000));
        RecyclerView list = detail.findViewById(R.id.rcv_item_detail_top_info);
        // Scrolls the detail's top list one position at a time, with 100 ms pauses, until the
        // feature view is visible or the list runs out.
        for (int i = 0; i < list.getAdapter().getItemCount() && views(detail, R.id.ll_item_detail_goods_feature).isEmpty(); i++) {
            list.scrollToPosition(i);
            TestServer.waitFor(() -> false, 100);
        }
        View feature = ((ViewGroup) views(detail, R.id.ll_item_detail_goods_feature).get(0)).getChildAt(0);
        // Draws into a bitmap the size of the first feature; the shadow canvas then counts one
        // rounded rect and one line.
        Canvas canvas = new Canvas(Bitmap.createBitmap(feature.getWidth(), feature.getHeight(), Bitmap.Config.ARGB_8888));
        feature.draw(canvas);
        assertEquals(1, shadowOf(canvas).getRoundRectPaintHistoryCount());
        assertEquals(1, shadowOf(canvas).getLinePaintHistoryCount());
    }

    /** Rules: the 有货 filter drops sold-out goods from the shelf; where no shop delivers, home offers a change of address. */
    @Test
    public void stockFilterAndNoShopNearby() throws Exception {
        MainActivity32 main = home();
        views(main, R.id.tab_select_goods).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> texts(main, R.id.tv_goods_name).contains("赣南脐橙"), 10000));
        // The stock filter reloads the shelf, after which the sold-out 赣南脐橙 is no longer listed.
        views(main, R.id.ll_select_goods_operate_factor_stock).get(0).performClick();
        assertTrue(TestServer.waitFor(() -> texts(main, R.id.tv_goods_name).contains("农夫山泉 饮用天然水"), 10000));
        assertFalse(texts(main, R.id.tv_goods_name).contains("赣南脐橙"));

        // The cache and location are cleared again, so the new main screen locates afresh at the
        // far fix.
        HomeShopContentCacheManager.getInstance().clear();
        DydApplication.sAppLogicLocation = null;
        locate(31.2304, 121.4737); // 上海: no shop of the city delivers there
        MainActivity32 far = Robolectric.buildActivity(MainActivity32.class).setup().get();
        // With no shop delivering there, the home shows the change-location button instead of
        // promotions.
        assertTrue(TestServer.waitFor(() -> !views(far, R.id.btn_no_shop_change_location).isEmpty(), 20000));
        assertTrue(views(far, R.id.tv_promotion_begin).isEmpty());
        views(far, R.id.btn_no_shop_change_location).get(0).performClick();
        assertEquals(ChangeLocationActivityV2.class.getName(), shadowOf(far).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- view helpers ----

    static List<View> views(Activity a, int id) {
        List<View> out = new ArrayList<>();
        // Searches from the decor view, so dialogs and popups in other windows aren't found.
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // Only the view's own visibility is checked, so a VISIBLE child inside a GONE parent is
        // still collected.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth first, so views come back in tree order; callers use get(0) and get(1) in
                // that order.
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(a, id)) {
            // Casts each match; every id passed here must name TextViews.
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** Whether the list's adapter holds a row of the given view type. */
    static boolean hasRowOfType(RecyclerView list, int viewType) {
        // Reads view types from the adapter, not from laid-out children, so rows off screen count
        // too.
        return java.util.stream.IntStream.range(0, list.getAdapter().getItemCount())
                .anyMatch(p -> list.getAdapter().getItemViewType(p) == viewType);
    }

    static String text(Activity a, int id) {
        List<View> l = views(a, id);
        // Returns null when no visible view has the id, so a waitFor comparing with equals keeps
        // polling instead of throwing.
        return l.isEmpty() ? null : ((TextView) l.get(0)).getText().toString();
    }
}
