/*
 * Drives the order and after-sales screens under Robolectric against a test server whose state the
 * tests both seed and inspect. Each test starts from setUp, which starts the server, logs the user
 * in and saves a matching Member, so every helper can rely on mState and mToken. Orders are placed
 * by posting the checkout form and then moved on server-side (accept, ship, group-buy, confirm)
 * before a screen is built. Network answers arrive asynchronously, so views and server records are
 * polled with TestServer.waitFor, and an activity started by one screen is caught from its shadow
 * and built by hand to follow the flow.
 */
package com.cytetor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytetor.stubserver.State;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.ralsatix.dyd.activity.ApplyReturnActivity;
import com.ralsatix.dyd.activity.ApplyReturnGoodsActivity;
import com.ralsatix.dyd.activity.CommentActivity;
import com.ralsatix.dyd.activity.CommentScoreActivity;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.OrderComplainActivity;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.OrderListActivity;
import com.ralsatix.dyd.activity.ReturnGoodsDetailActivity;
import com.ralsatix.dyd.activity.ReturnGoodsMessageActivity;
import com.ralsatix.dyd.applicationclass.GroupBuyMemberInfo;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;
import com.ralsatix.dyd.applicationclass.share.ShareContent;
import com.ralsatix.dyd.util.cart.CartUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.net.response.OrderDataResponse;
import com.ralsatix.dyd.views.orderrights.ReturnGoodsProcessViewFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Orders and after-sales: order lists, order detail and its actions, returns, complaints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {OrderJobsTest.FrameworkTabHost.class, OrderJobsTest.FrameworkTabSpec.class})
public class OrderJobsTest {
    /**
     * Robolectric's ShadowTabHost fires the tab listener even for the tab already current, so the
     * order list's listener (which re-selects its tab) recursed without end; this shadow lets the
     * framework's own TabHost run, as on a device.
     */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    // Registered in @Config next to FrameworkTabHost; being empty, it replaces the default TabSpec
    // shadow so the framework's own TabSpec code runs together with the framework TabHost.
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    // One phone serves as the login, the receiver mobile on placed orders and the key for reading
    // this user's orders and coupons from mState.
    private static final String PHONE = "13900139000";
    // Server-side state from TestServer.start in each setUp; state(), returns(), complaints() and
    // the order moves read or change it directly, bypassing the app.
    private State mState;
    // Session token from login; every TestServer.post in this class sends it, and setUp also
    // stores it in the saved Member.
    private String mToken;

    @Before
    public void setUp() {
        // The server must be started before login, since login is called on the state it returns.
        mState = TestServer.start();
        mToken = mState.login(PHONE);
        // Saves a member with the same phone and token, so screens built later see this user;
        // member status is set to 0 explicitly.
        Member m = new Member();
        m.setPhoneNumber(PHONE);
        m.setToken(mToken);
        m.setMemberStatus(0);
        PreferenceUtil.saveMemberInfo(m);
    }

    /** Places a cash-on-delivery order of 3 x A1 at shop 10001 as checkout does; gives its tid. */
    private String placeOrder() throws Exception {
        return placeOrder("");
    }

    /** The same order with more checkout fields (pay mode, coupon) appended to the form. */
    private String placeOrder(String more) throws Exception {
        return placeOrder("[{\"spid\":\"A1\",\"spsl\":3}]", more);
    }

    /** The same order with these goods lines (spxx). */
    private String placeOrder(String spxx, String more) throws Exception {
        // The goods JSON and the Chinese receiver name and address are URL-encoded as UTF-8, but
        // `more` is appended raw, so callers must begin it with & and pass values that need no
        // encoding. The tid is read from the data object of the reply; a reply without it throws
        // and fails the test.
        return TestServer.post(mToken, "/order/BuildNewVersionV35", "shzh=10001&spxx=" + URLEncoder.encode(spxx, "UTF-8")
                + "&rname=" + URLEncoder.encode("张三", "UTF-8") + "&rmobile=" + PHONE
                + "&raddress=" + URLEncoder.encode("新街口1号", "UTF-8") + more).getAsJsonObject("data").get("tid").getAsString();
    }

    /** An order shipped by the shop and received by the user (waits for a comment). */
    private String receivedOrder() throws Exception {
        // Accept and ship are applied straight to the server state; only the receipt confirmation
        // goes through the user's own request.
        String tid = placeOrder();
        mState.acceptOrder(tid);
        mState.shipOrder(tid);
        TestServer.post(mToken, "/Order/ConfirmOrder", "tid=" + tid);
        return tid;
    }

    /** Taps the row until its list dialog opens (the list arrives from the server first). */
    private static void openList(View row) throws InterruptedException {
        // The dialog current before the first tap is kept so the loop can tell when a new one
        // appears; a tap before the list has arrived opens nothing, so the row is tapped again on
        // each poll until the 5000 limit.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.waitFor(() -> {
            row.performClick();
            return ShadowDialog.getLatestDialog() != before;
        }, 5000));
    }

    /** Picks an item of the latest list dialog. */
    private static void pickItem(int which) {
        // Indexes follow the order of the list shown; in the return form, index 0 is the reason
        // later checked as 商品质量问题.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
    }

    private static String lastToast() {
        // String.valueOf turns a missing toast into the text "null" instead of throwing, so the
        // assertion that follows fails with a readable comparison.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private int state(String tid) {
        // Looks the order up by tid among this user's orders; get() throws when it is absent, so a
        // poll on it fails rather than waiting out.
        return mState.orders(PHONE).stream().filter(o -> o.get("tid").getAsString().equals(tid))
                .findFirst().get().get("state").getAsInt();
    }

    // Each tab fragment holds its own lv_order_list, so the search starts inside f_all_order to
    // get that tab's list.
    private static RecyclerView firstShownList(View root) {
        // the all-orders tab is the first OrderStateListFragment
        return (RecyclerView) root.findViewById(R.id.f_all_order).findViewById(R.id.lv_order_list);
    }

    /** The bottom button of the order status tab with this text, or null. */
    private static View statusButton(OrderDetailActivity a, String text) {
        // The bottom bar may not be inflated yet while the order loads; returning null then lets
        // callers poll with waitFor until the button appears.
        ViewGroup bottom = a.findViewById(R.id.rlt_order_status_bottom);
        for (int i = 0; bottom != null && i < bottom.getChildCount(); i++) {
            View v = bottom.getChildAt(i);
            // contentEquals compares against the button's CharSequence text without converting it;
            // each child of the bar is expected to hold a btn_operate_order_status Button.
            if (text.contentEquals(((Button) v.findViewById(R.id.btn_operate_order_status)).getText())) {
                return v;
            }
        }
        return null;
    }

    private static OrderDetailActivity detail(String tid) {
        // setup() runs the activity through create, start and resume, so its order request is
        // already sent when this returns.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", tid);
        return Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
    }

    // ---- order lists ----

    @Test
    public void orderListShowsOrdersAndCancels() throws Exception {
        placeOrder("&paymode=1"); // 待付款, listed below the newer order
        String tid = placeOrder();
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = firstShownList(a.getWindow().getDecorView());
        // Two rows are needed: row 0 is the newer cash-on-delivery order, row 1 the older unpaid
        // one.
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > 1, 5000));
        TextView cancelUnpaid = list.getChildAt(1).findViewById(R.id.btn_item_order_for_cacel);
        assertTrue(cancelUnpaid.isShown());
        assertEquals("取消订单", cancelUnpaid.getText().toString());
        View row = list.getChildAt(0);
        assertEquals("小小超市(新街口店)", ((TextView) row.findViewById(R.id.tv_item_order_shmc)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_order_state)).isShown());
        assertEquals("待接单", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        // The price label and the amount are separate views, so their texts are joined before
        // comparing with the total for the three A1 units.
        assertEquals("¥9.9", ((TextView) row.findViewById(R.id.tv_order_list_price_label)).getText().toString()
                + ((TextView) row.findViewById(R.id.tv_goods_price)).getText());
        // Cancelling asks for confirmation first; the positive button sends the request, and the
        // server state is polled until it reads -100.
        row.findViewById(R.id.btn_item_order_cancel).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.waitFor(() -> state(tid) == -100, 5000));

        // Tapping the item images of the first row opens the order detail, carrying the tid as
        // orderNo.
        list.getChildAt(0).findViewById(R.id.ll_item_order_itemImages).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tid, next.getStringExtra("orderNo"));
    }

    @Test
    public void unpaidCouponOrderShowsNoFullCutAndNoRefundOnceCancelled() throws Exception {
        // Uses the first coupon the server holds for this user, by its yhqbh number.
        String coupon = mState.user(PHONE).getAsJsonArray("coupons").get(0).getAsJsonObject().get("yhqbh").getAsString();
        String tid = placeOrder("&paymode=1&coupons=" + coupon);
        // tabIndex 1 opens the detail tab, where the coupon and full-cut rows live.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", tid).putExtra("tabIndex", 1);
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        // The coupon row exists only after the order loads, so both its presence and its
        // visibility are polled.
        assertTrue(TestServer.waitFor(() -> d.findViewById(R.id.ll_item_order_detail_use_coupon) != null
                && d.findViewById(R.id.ll_item_order_detail_use_coupon).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, d.findViewById(R.id.ll_item_order_detail_full_cut).getVisibility());

        // The cancel goes straight to the server; a fresh list activity then has to show the order
        // closed and hide its refund area.
        TestServer.post(mToken, "/Order/Cancel", "tid=" + tid);
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = firstShownList(a.getWindow().getDecorView());
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > 0, 5000));
        assertEquals("交易关闭", ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.llt_order_refund).getVisibility());
    }

    // ---- order detail: confirm receipt, buy again ----

    @Test
    public void orderDetailConfirmReceiptAndBuyAgain() throws Exception {
        String tid = placeOrder();
        mState.acceptOrder(tid);
        mState.shipOrder(tid);
        OrderDetailActivity a = detail(tid);
        assertTrue(TestServer.waitFor(() -> statusButton(a, "确认收货") != null, 5000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-click guard
        statusButton(a, "确认收货").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.waitFor(() -> state(tid) == 350, 5000));
        // The screen after confirmation starts asynchronously, so the started activity is polled
        // before it is taken.
        assertTrue(TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        Intent toScore = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentScoreActivity.class.getName(), toScore.getComponent().getClassName());
        // The intent aimed at the score screen is re-pointed at CommentActivity, keeping its
        // extras, to check the goods list it loads.
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, toScore.setClass(a, CommentActivity.class)).setup().get();
        RecyclerView goods = comment.findViewById(R.id.rl_comment_goods);
        assertTrue(TestServer.waitFor(() -> goods.getChildCount() > 0, 5000));
        // No return was made on this order, so the returned-goods mark on the goods row stays
        // hidden.
        assertEquals(View.GONE, goods.getChildAt(0).findViewById(R.id.tv_item_goods_return_goods_finish).getVisibility());

        // A fresh detail activity is built so it loads the order in its received state and shows
        // the buy-again button.
        OrderDetailActivity again = detail(tid);
        assertTrue(TestServer.waitFor(() -> statusButton(again, "再次购买") != null, 5000));
        statusButton(again, "再次购买").performClick();
        assertTrue(TestServer.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 5000));
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity32.class.getName(), main.getComponent().getClassName());
        // Buying again opens the main screen on tab 1 and refills shop 10001's cart with the
        // order's goods: A1 with the count of 3 it was ordered with.
        assertEquals(1, main.getIntExtra("tab_index", 0));
        assertEquals("A1", CartUtil.getShopCartGoods("10001").get(0).getSpid());
        assertEquals(3, CartUtil.getShopCartGoods("10001").get(0).getSelectedCount());
    }

    // ---- a group-buy order: its members, its share (through the share panel) and its group page ----

    @Test
    public void groupBuyOrderShowsMembersAndSharesThroughInviteFriends() throws Exception {
        // The friend must exist on the server before being added to the group.
        mState.login("13900139001");
        String tid = placeOrder();
        // A group of 3 places with the friend joined, so the grid shows the user, the friend and
        // one open place.
        mState.groupBuyOrder(tid, 3, "13900139001");
        HomeShopContentCacheManager.getInstance().saveCurrentShopAccount("10001"); // as the home page does
        OrderDetailActivity a = detail(tid);
        assertTrue(TestServer.waitFor(() -> statusButton(a, "邀请好友") != null, 5000));
        GridView members = a.findViewById(R.id.gv_item_group_order_status_group_on_member);
        assertEquals(3, members.getAdapter().getCount()); // the user, the friend who joined, one open place
        assertEquals("用户9001", ((GroupBuyMemberInfo) members.getAdapter().getItem(1)).getName());
        // The open place is shown with ? as its name.
        assertEquals("?", ((GroupBuyMemberInfo) members.getAdapter().getItem(2)).getName());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-click guard
        statusButton(a, "邀请好友").performClick();
        // The invite button shows the share panel as a PopupWindow rather than starting an
        // activity.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_item_detail_share_weixin_friend).performClick();
        // The share entry starts an activity carrying the ShareContent as a serializable extra;
        // with 3 places and 2 filled, its text says one more person is needed.
        ShareContent share = (ShareContent) shadowOf(a).getNextStartedActivity().getSerializableExtra("key_share_content");
        assertEquals("一起拼红富士苹果", share.title);
        assertEquals("红富士苹果，还差1人成团", share.contentTxt);

        // The second invite button opens the group page in the HTML loader, with the tid in its
        // url.
        statusButton(a, "继续邀请好友").performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlPageLoaderActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/h5/groupbuy?tid=" + tid));
    }

    // ---- returns ----

    @Test
    public void applyForReturnAndFollowIt() throws Exception {
        String tid = receivedOrder();
        OrderDetailActivity d = detail(tid);
        assertTrue(TestServer.waitFor(() -> statusButton(d, "申请售后") != null, 5000));
        statusButton(d, "申请售后").performClick();
        Intent toApply = shadowOf(d).getNextStartedActivity();
        assertEquals(ApplyReturnActivity.class.getName(), toApply.getComponent().getClassName());

        ApplyReturnActivity choose = Robolectric.buildActivity(ApplyReturnActivity.class, toApply).setup().get();
        // Every goods line is selected before applying, so the form is reached with goods chosen.
        choose.findViewById(R.id.tv_apply_return_select_all).performClick();
        choose.findViewById(R.id.btn_apply_return).performClick();
        Intent toForm = shadowOf(choose).getNextStartedActivity();
        assertEquals(ApplyReturnGoodsActivity.class.getName(), toForm.getComponent().getClassName());

        ApplyReturnGoodsActivity form = Robolectric.buildActivity(ApplyReturnGoodsActivity.class, toForm).setup().get();
        // Submitting without a reason is refused by a toast, and nothing reaches the server.
        form.findViewById(R.id.btn_submit_apply_return_goods).performClick();
        assertEquals("请选择退货原因", lastToast());
        assertTrue(mState.returns().isEmpty());
        openList(form.findViewById(R.id.rl_apply_return_goods_reason));
        pickItem(0);
        ((EditText) form.findViewById(R.id.et_apply_return_goods_price)).setText("20.5");
        form.findViewById(R.id.btn_submit_apply_return_goods).performClick();
        // The submit is asynchronous; the next activity starting marks the return as recorded by
        // the server.
        assertTrue(TestServer.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 5000));
        JsonObject ret = mState.returns().get(0);
        assertEquals("商品质量问题", ret.get("thyy").getAsString());
        assertEquals(1, ret.get("thxxpzid").getAsInt());
        assertEquals(1, ret.get("sqlx").getAsInt());
        Intent toDetail = shadowOf(form).getNextStartedActivity();
        assertEquals(ReturnGoodsDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The return's thid from the server is what the detail screen is opened with.
        assertEquals(ret.get("thid").getAsString(), toDetail.getStringExtra("thid"));

        ReturnGoodsDetailActivity follow = Robolectric.buildActivity(ReturnGoodsDetailActivity.class, toDetail).setup().get();
        TextView reason = follow.findViewById(R.id.tv_return_goods_detail_reason);
        // The reason loads from the server, so it is polled; the amount then matches the 20.5
        // typed into the form.
        assertTrue(TestServer.waitFor(() -> reason.getText().toString().contains("商品质量问题"), 5000));
        assertEquals("20.5", ((TextView) follow.findViewById(R.id.tv_return_goods_detail_price)).getText().toString());
    }

    /** A customer-service refusal step on the return detail makes the number in its tip a link. */
    @Test
    public void customerServiceRefusalLinksItsNumber() {
        // A step built from JSON with lylx 303; the view factory picks its layout from that value,
        // and the digits in the message line become a single link.
        ReturnGoodsProcess step = new Gson().fromJson("{\"lylx\":303,\"lynr\":{\"title\":\"客服审核未通过\","
                + "\"date\":\"2024-05-01 10:00:00\",\"messageList\":[\"如有疑问请致电4008001234\"]}}", ReturnGoodsProcess.class);
        TextView tip = ReturnGoodsProcessViewFactory.getViewByTag(step).findViewById(R.id.tv_content_return_goods_tips);
        assertEquals(1, tip.getUrls().length);
    }

    /** From the detail tab, the return of a second item hands on that item alone as picked. */
    @Test
    public void returnOfAnotherItemPicksOnlyIt() throws Exception {
        // Two goods lines, A1 x 3 and A2 x 1, so the detail tab shows two rows each with a return
        // link.
        String tid = placeOrder("[{\"spid\":\"A1\",\"spsl\":3},{\"spid\":\"A2\",\"spsl\":1}]", "");
        mState.acceptOrder(tid);
        mState.shipOrder(tid);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNo", tid).putExtra("tabIndex", 1);
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        RecyclerView rows = d.findViewById(R.id.rv_order_detail_list);
        List<View> links = new ArrayList<>();
        // The list is cleared on every poll so repeated tries do not add the same link twice; the
        // wait ends when both links are visible.
        assertTrue(TestServer.waitFor(() -> {
            links.clear();
            for (int k = 0; k < rows.getChildCount(); k++) {
                View link = rows.getChildAt(k).findViewById(R.id.ll_item_order_detail_apply_return);
                if (link != null && link.getVisibility() == View.VISIBLE) {
                    links.add(link);
                }
            }
            return links.size() == 2;
        }, 5000));
        // Each link passes the order in a bundle with only its own line selected: for k = 0 the
        // first line is 1 and the second 0, for k = 1 the reverse.
        for (int k = 0; k < 2; k++) {
            links.get(k).performClick();
            OrderDataResponse order = shadowOf(d).getNextStartedActivity().getBundleExtra("orderData").getParcelable("orderData");
            assertEquals(k == 0 ? 1 : 0, order.getOid().get(0).getIsSelected());
            assertEquals(k == 1 ? 1 : 0, order.getOid().get(1).getIsSelected());
        }
    }

    // ---- complaints ----

    @Test
    public void complainAboutOrderEmptyRefused() throws Exception {
        // The order is accepted but not shipped, which is enough for the complaint button to show.
        String tid = placeOrder();
        mState.acceptOrder(tid);
        OrderDetailActivity d = detail(tid);
        assertTrue(TestServer.waitFor(() -> statusButton(d, "投诉") != null, 5000));
        // The complaint button opens a list dialog; its second entry leads to the complaint page.
        statusButton(d, "投诉").performClick();
        pickItem(1);
        Intent toComplain = shadowOf(d).getNextStartedActivity();
        assertEquals(OrderComplainActivity.class.getName(), toComplain.getComponent().getClassName());

        OrderComplainActivity c = Robolectric.buildActivity(OrderComplainActivity.class, toComplain).setup().get();
        // The reasons arrive from the server, so the row is tapped until the list opens; the
        // second reason is then picked and shown on the page.
        openList(c.findViewById(R.id.rl_order_complain_reason));
        pickItem(1);
        assertEquals("配送员态度差", ((TextView) c.findViewById(R.id.tv_apply_complain_reason)).getText().toString());
        // An empty message is refused with a toast before anything is sent.
        c.findViewById(R.id.btn_submit_order_complain).performClick();
        assertEquals("请填写留言内容", lastToast());
        assertTrue(mState.complaints().isEmpty());

        ((EditText) c.findViewById(R.id.et_order_complain_content)).setText("配送员很不耐烦");
        c.findViewById(R.id.btn_submit_order_complain).performClick();
        // After a successful submit the page finishes, and the server holds the tid, the reason
        // and the message text.
        assertTrue(TestServer.waitFor(c::isFinishing, 5000));
        JsonObject sent = mState.complaints().get(0);
        assertEquals(tid, sent.get("tid").getAsString());
        assertEquals("配送员态度差", sent.get("reason").getAsString());
        assertEquals("配送员很不耐烦", sent.get("tssm").getAsString());
    }

    /**
     * A camera answer reaching a complaint or return message page rebuilt while the camera was
     * open: the page stays open and the photo is added.
     */
    @Test
    public void pictureAnswerAfterRebuildKeepsPageOpen() throws Exception {
        // Both pages share the picture views and the TAKE_PHOTO request code, so one loop checks
        // them both.
        for (Class<? extends Activity> page : new Class[] {OrderComplainActivity.class, ReturnGoodsMessageActivity.class}) {
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(page).setup();
            // Choosing a picture opens a popup; its photo button starts the camera with an
            // EXTRA_OUTPUT uri.
            ctl.get().findViewById(R.id.ll_message_return_goods_choose_pic).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btn_edit_cust_info_photography).performClick();
            Uri out = shadowOf(ctl.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A real 400 x 300 JPEG is written at the output path, so there is a photo for the
            // page to load.
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
            // Rebuilding the activity stands for the page being recreated while the camera is
            // open.
            ctl.recreate();
            // The result arrives at the rebuilt activity with no data Intent; the photo exists
            // only at the output path written above.
            shadowOf(ctl.get()).callOnActivityResult(OrderComplainActivity.TAKE_PHOTO, Activity.RESULT_OK, null);
            // Idling the main looper runs any work the result posted before the page is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ctl.get().isFinishing());
            // The page stays open and shows exactly one photo in its picture group.
            assertEquals(1, ((ViewGroup) ctl.get().findViewById(R.id.ll_message_return_goods_pic_group)).getChildCount());
        }
    }

    // ---- rules the return form rests on ----

    @Test
    public void returnRefusedWithoutGoodsOrAmount() throws Exception {
        String tid = receivedOrder();
        OrderDetailActivity d = detail(tid);
        assertTrue(TestServer.waitFor(() -> statusButton(d, "申请售后") != null, 5000));
        statusButton(d, "申请售后").performClick();
        ApplyReturnActivity choose = Robolectric.buildActivity(ApplyReturnActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        // Applying with no goods selected shows the choose-goods toast and starts no activity.
        choose.findViewById(R.id.btn_apply_return).performClick();
        assertEquals(choose.getString(R.string.tip_choose_goods_for_return), lastToast());
        assertEquals(null, shadowOf(choose).getNextStartedActivity());

        choose.findViewById(R.id.tv_apply_return_select_all).performClick();
        choose.findViewById(R.id.btn_apply_return).performClick();
        ApplyReturnGoodsActivity form = Robolectric.buildActivity(ApplyReturnGoodsActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        openList(form.findViewById(R.id.rl_apply_return_goods_reason));
        // A reason is picked first so the checks that follow reach the amount field.
        pickItem(3);
        ((EditText) form.findViewById(R.id.et_apply_return_goods_price)).setText("");
        form.findViewById(R.id.btn_submit_apply_return_goods).performClick();
        assertEquals("请填写退款金额", lastToast());
        ((EditText) form.findViewById(R.id.et_apply_return_goods_price)).setText("abc");
        form.findViewById(R.id.btn_submit_apply_return_goods).performClick();
        assertEquals("请填写正确的金额", lastToast());
        assertTrue(mState.returns().isEmpty());
    }
}
