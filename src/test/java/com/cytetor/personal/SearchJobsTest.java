package com.cytetor.personal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatix.dyd.activity.GoodsSearchActivity;
import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.localstorage.XXLocalStorageImpl;

import java.time.Duration;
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

/** Jobs 16 (search goods), 18 (shop info, comments, message to the shop), 22 (pick one favourable item). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {
    private static final String SHOP = "10001";

    @Before
    public void setUp() {
        TestServer.start();
        // The ORMLite helper is a singleton that outlives one test: start with no search history.
        new XXLocalStorageImpl().clearAllSearchInput();
    }

    @Test
    public void searchGoodsFromHotKeyKeepsAndClearsHistory() throws Exception {
        GoodsSearchActivity a = openSearch();
        assertTrue(settle(() -> find(a, "牛奶") != null));

        find(a, "牛奶").performClick();
        assertTrue(settle(() -> shows(a, "蒙牛纯牛奶") && !shows(a, "红富士苹果")));
        assertEquals("牛奶", ((EditText) a.findViewById(R.id.et_goods_search_input)).getText().toString());
        List<SearchInput> history = new XXLocalStorageImpl().getAllSearchInput();
        assertEquals(1, history.size());
        assertEquals("牛奶", history.get(0).inputText);

        a.onBackPressed();
        assertTrue(settle(() -> find(a, "清除") != null));
        find(a, "清除").performClick();
        assertTrue(new XXLocalStorageImpl().getAllSearchInput().isEmpty());
    }

    @Test
    public void searchRefusesEmptyKeywordAndShowsNoMatch() throws Exception {
        GoodsSearchActivity a = openSearch();
        assertTrue(settle(() -> find(a, "牛奶") != null));
        EditText input = a.findViewById(R.id.et_goods_search_input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(new XXLocalStorageImpl().getAllSearchInput().isEmpty());

        input.setText("榴莲");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(settle(() -> find(a, "没有找到与“榴莲”相关的商品") != null));
    }

    private static GoodsSearchActivity openSearch() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class).putExtra("KEY_shop_account", SHOP);
        return Robolectric.buildActivity(GoodsSearchActivity.class, it).setup().get();
    }

    /** Advances the clock (debounce, layout frames) and lets Volley answer until the condition holds. */
    private static boolean settle(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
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
        return find(a.getWindow().getDecorView(), text, true);
    }

    /** Whether a shown text view holds the given text. */
    private static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text, false) != null;
    }

    private static View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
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
