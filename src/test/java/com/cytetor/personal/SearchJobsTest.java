/*
 * Robolectric tests of goods search, shop information with comments and messages to a shop, and
 * picking one favourable item, all run against the stub server. Server answers arrive
 * asynchronously, so settle() pumps the main looper in 50 ms steps with short real sleeps until a
 * condition holds. find() and shows() walk the visible view tree for text, so the assertions
 * follow what a user would see rather than particular view ids. Server-side records such as sent
 * shop messages are read back through TestServer.state().
 */
package com.cytetor.personal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralsatix.dyd.activity.FavorableListActivity;
import com.ralsatix.dyd.activity.GoodsSearchActivity;
import com.ralsatix.dyd.activity.ShopCommentListActivity;
import com.ralsatix.dyd.activity.ShopMessageActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.localstorage.XXLocalStorageImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search goods; shop info, comments, message to the shop; pick one favourable item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {
    /**
     * The shop used in every intent and cart lookup, and the shop the server's fixtures are about.
     */
    private static final String SHOP = "10001";

    @Before
    public void setUp() {
        // A fresh stub server for each test.
        TestServer.start();
        // The ORMLite helper is a singleton that outlives one test: start with no search history.
        new XXLocalStorageImpl().clearAllSearchInput();
    }

    @Test
    public void searchGoodsFromHotKeyKeepsAndClearsHistory() throws Exception {
        GoodsSearchActivity a = openSearch();
        // The hot keywords arrive from the server, so the test waits for them.
        assertTrue(settle(() -> find(a, "牛奶") != null));

        find(a, "牛奶").performClick();
        // Searching the hot keyword lists only matching goods and puts the keyword into the input.
        assertTrue(settle(() -> shows(a, "蒙牛纯牛奶") && !shows(a, "红富士苹果")));
        assertEquals("牛奶", ((EditText) a.findViewById(R.id.et_goods_search_input)).getText().toString());
        List<SearchInput> history = new XXLocalStorageImpl().getAllSearchInput();
        // A search is stored once in the local history.
        assertEquals(1, history.size());
        assertEquals("牛奶", history.get(0).inputText);

        // Going back leaves the results for the search page, where the history and its clear
        // button show.
        a.onBackPressed();
        assertTrue(settle(() -> find(a, "清除") != null));
        find(a, "清除").performClick();
        // Clearing empties the stored history right away.
        assertTrue(new XXLocalStorageImpl().getAllSearchInput().isEmpty());
    }

    @Test
    public void typingSearchesAndClearingReturnsToSearchPage() throws Exception {
        GoodsSearchActivity a = openSearch();
        assertTrue(settle(() -> shows(a, "热门搜索")));
        EditText input = a.findViewById(R.id.et_goods_search_input);
        input.setText("苹果");
        // Typing alone starts the search and replaces the search page with results; emptying the
        // input brings the page back.
        assertTrue(settle(() -> shows(a, "红富士苹果") && !shows(a, "热门搜索")));
        input.setText("");
        assertTrue(settle(() -> shows(a, "热门搜索")));
    }

    @Test
    public void searchRefusesEmptyKeywordAndShowsNoMatch() throws Exception {
        GoodsSearchActivity a = openSearch();
        assertTrue(settle(() -> find(a, "牛奶") != null));
        EditText input = a.findViewById(R.id.et_goods_search_input);
        // Searching with an empty input is refused at once with a toast and is not stored.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(new XXLocalStorageImpl().getAllSearchInput().isEmpty());

        input.setText("榴莲");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unmatched keyword shows a message quoting it.
        assertTrue(settle(() -> find(a, "没有找到与“榴莲”相关的商品") != null));
    }

    @Test
    public void shopInfoCommentsAndMessage() throws Exception {
        // Opens the shop page through its deep link; the path ends with the shop number.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/shopinfo/" + SHOP));
        ShopCommentListActivity a = Robolectric.buildActivity(ShopCommentListActivity.class, view).setup().get();
        assertTrue(settle(() -> shows(a, "小小超市(新街口店)") && shows(a, "苹果很甜，送货也快。")));
        assertTrue(shows(a, "牛奶日期很新鲜。"));
        // The count reflects all 3 of the shop's comments.
        assertEquals("商品评价(3)", ((TextView) a.findViewById(R.id.tv_shop_comment_count)).getText().toString());

        a.findViewById(R.id.tv_message_shop_info).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopMessageActivity.class.getName(), next.getComponent().getClassName());
        // The message screen gets the shop through the "shzh" extra.
        assertEquals(SHOP, next.getStringExtra("shzh"));

        // The login is saved before the message screen opens, so its request carries a token.
        logIn("13800001111");
        ShopMessageActivity m = Robolectric.buildActivity(ShopMessageActivity.class, next).setup().get();
        ((EditText) m.findViewById(R.id.et_message_shop)).setText("请多进些酸奶");
        m.findViewById(R.id.btn_submit_message_shop).performClick();
        assertTrue(settle(m::isFinishing));
        assertEquals("留言提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> sent = TestServer.state().shopMessages();
        assertEquals(1, sent.size());
        // The server keeps the text as "lynr" and the sender's phone as "phone".
        assertEquals("请多进些酸奶", sent.get(0).get("lynr").getAsString());
        assertEquals("13800001111", sent.get(0).get("phone").getAsString());
    }

    @Test
    public void goodsCommentsOnlyAndBlankMessageRefused() throws Exception {
        // With the item A1 appended, only that item's comments are listed, so the milk comment
        // must be absent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("dyd://native-app/shopinfo/" + SHOP + "/A1"));
        ShopCommentListActivity a = Robolectric.buildActivity(ShopCommentListActivity.class, view).setup().get();
        assertTrue(settle(() -> shows(a, "苹果很甜，送货也快。")));
        assertTrue(!shows(a, "牛奶日期很新鲜。"));

        logIn("13800001111");
        Intent it = new Intent(a, ShopMessageActivity.class).putExtra("shzh", SHOP);
        ShopMessageActivity m = Robolectric.buildActivity(ShopMessageActivity.class, it).setup().get();
        ((EditText) m.findViewById(R.id.et_message_shop)).setText("");
        m.findViewById(R.id.btn_submit_message_shop).performClick();
        // The condition never holds, so this just pumps 20 rounds, giving any request that was
        // wrongly sent time to land.
        settle(() -> false, 20);
        assertEquals("请填写留言内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!m.isFinishing());
        assertTrue(TestServer.state().shopMessages().isEmpty());
    }

    @Test
    public void pickOneFavourableItem() throws Exception {
        ArrayList<ShopGoods> offer = new ArrayList<>();
        offer.add(favourable("F1", "加1元换购 可乐"));
        offer.add(favourable("F2", "加2元换购 薯片"));
        ShopGoods plain = favourable("F3", "不参加的商品");
        // With this flag at 0, the item is expected to be left out of the list.
        plain.setSfshdxy(0);
        offer.add(plain);
        ShopGoods gone = favourable("F4", "加3元换购 纸巾");
        gone.setHdzsl(0); // none left to hand out
        offer.add(gone);
        // MainActivity32.showFavorableListWindow opens the list from an activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is opened the way the home screen does it, and the intent it starts is caught
        // and built.
        IntentManager.getInstance().goFavorableListActivity(host, SHOP, "满39元可选一件", offer);
        Intent it = shadowOf(host).getNextStartedActivity();
        FavorableListActivity a = Robolectric.buildActivity(FavorableListActivity.class, it).setup().get();
        assertTrue(settle(() -> shows(a, "加2元换购 薯片")));
        assertTrue(shows(a, "满39元可选一件"));
        assertTrue(!shows(a, "不参加的商品"));

        row(find(a, "加1元换购 可乐")).performClick();
        // Clicking a row puts that item into the cart as the shop's one favourable pick. A second
        // row replaces the first.
        assertEquals("F1", CartUtil.getFavorableGoods(SHOP, null).getSpid());
        row(find(a, "加2元换购 薯片")).performClick();
        assertEquals("F2", CartUtil.getFavorableGoods(SHOP, null).getSpid());
        settle(() -> false, 5);
        assertTrue(shows(a, "已选择") && shows(a, "更换赠品"));

        // Clicking the picked row again takes it out.
        row(find(a, "加2元换购 薯片")).performClick();
        assertNull(CartUtil.getFavorableGoods(SHOP, null));

        // a pick that cannot be added leaves nothing in the cart, and nothing shown as picked
        row(find(a, "加1元换购 可乐")).performClick();
        // F4 has none left. After trying it, the earlier pick of F1 is gone too.
        row(find(a, "加3元换购 纸巾")).performClick();
        assertNull(CartUtil.getFavorableGoods(SHOP, null));
        settle(() -> false, 5);
        assertTrue(!shows(a, "已选择") && !shows(a, "更换赠品"));
        a.findViewById(R.id.tv_favorable_list_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    private static ShopGoods favourable(String spid, String name) {
        // Sets every field the list reads. sfshdxy and hdzsl start at 1, so the item is listed and
        // available unless a test changes them.
        ShopGoods g = new ShopGoods();
        g.setSpid(spid);
        g.setSptm(spid);
        g.setSpmc(name);
        g.setLsj(1f);
        g.setSfshdxy(1);
        g.setMrxgsl(1);
        g.setHdzsl(1);
        return g;
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    private static View row(View v) {
        // Climbs until the view's parent is the RecyclerView. The view must sit inside one.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Logs the phone in the way the login screen keeps it: the member with its token in prefs. */
    private static void logIn(String phone) {
        Member member = new Member();
        member.setPhoneNumber(phone);
        // Gets a real token from the server state, so requests made as this phone are accepted.
        member.setToken(TestServer.state().login(phone));
        PreferenceUtil.saveMemberInfo(member);
    }

    private static GoodsSearchActivity openSearch() {
        // The search screen gets its shop through "KEY_shop_account".
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class).putExtra("KEY_shop_account", SHOP);
        return Robolectric.buildActivity(GoodsSearchActivity.class, it).setup().get();
    }

    /** Advances the clock (debounce, layout frames) and lets Volley answer until the condition holds. */
    private static boolean settle(BooleanSupplier cond) throws InterruptedException {
        return settle(cond, 300);
    }

    private static boolean settle(BooleanSupplier cond, int rounds) throws InterruptedException {
        // Each round advances the looper clock by 50 ms, which runs debounces and frames, then
        // sleeps 10 ms of real time for network threads. With 300 rounds that is 15 s of looper
        // time and at least 3 s of real time before it gives up with false.
        for (int i = 0; i < rounds; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The shown view whose text is exactly the given text, or null. */
    private static View find(Activity a, String text) {
        // Exact match, starting from the window's decor view.
        return find(a.getWindow().getDecorView(), text, true);
    }

    /** Whether a shown text view holds the given text. */
    private static boolean shows(Activity a, String text) {
        // Matches any text that contains the given text.
        return find(a.getWindow().getDecorView(), text, false) != null;
    }

    private static View find(View v, String text, boolean exact) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            // The search is depth-first, in child order, and returns the first hit.
            if (exact ? t.equals(text) : t.contains(text)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text, exact);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
