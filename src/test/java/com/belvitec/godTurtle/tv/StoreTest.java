/*
 * Robolectric tests of the app's store screens, run in Chinese on a 960×540 landscape television
 * configuration. Each test drives real activities, fragments or adapters against a local
 * ApiServer, then checks views, toasts, the clipboard, SPUtils and the server's State. setUp gets
 * the server and wipes the preferences. Tests that need a user call signInNew, which adds a fresh
 * account to server.state and writes the matching preferences; tearDown removes that account and
 * its orders again. Each action that starts network or image work is followed by TestServer.idle
 * or await before the asserts, and the test's own edits of server.state happen inside
 * synchronized(server).
 */
package com.belvitec.godTurtle.tv;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitec.godTurtle.tv.homeUI.MainActivity;
import com.belvitec.godTurtle.tv.homeUI.MainFragment;
import com.belvitec.godTurtle.tv.mvp.ui.activity.ConfirmOrderActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.LookVedioActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.OrderActivity;
import com.belvitec.godTurtle.tv.mvp.model.entity.ProductsEntity;
import com.belvitec.godTurtle.tv.mvp.ui.adapter.StoreListAdapter;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import server.ApiServer;
import server.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The store: 商城 tab, QR payment, orders, the Google Play page and the rewarded ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w960dp-h540dp-land-television")
public class StoreTest {
    /**
     * TestServer.start hands back the already running server, so its state outlives a single test
     * and only tearDown's cleanup separates the tests' accounts.
     */
    private ApiServer server;
    /**
     * Stays null in tests that never call signInNew, which makes tearDown skip the cleanup for
     * them.
     */
    private State.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Wiping the preferences makes each test start signed out, because the app reads userId
        // and token from SPUtils; signInNew writes them back when a test needs a user.
        SPUtils.getInstance().clear();
    }

    /** Drops the test's account. */
    @After
    public void tearDown() throws Exception {
        if (account != null) {
            synchronized (server) {
                server.state.accounts.remove(account.id);
                // Orders are matched by identity with this account object, so only orders made for
                // this test's account are dropped; removeIf on values() deletes their map entries.
                server.state.orders.values().removeIf(o -> o.account == account);
            }
        }
    }

    /**
     * Signs in a fresh account of the server stand-in (a VIP for 30 more days), removed again after
     * the test, so the orders, payments and ad views here touch no other test's account.
     */
    private void signInNew() {
        account = new State.Account();
        synchronized (server) {
            // Every test uses id 8001; put replaces any leftover entry and tearDown removes it
            // again.
            account.id = "8001";
            account.uniqueId = "GT8001";
            account.phone = "13900008001";
            // 30 * 86400000L is 30 days in milliseconds; the L keeps the product in long, since
            // 2,592,000,000 overflows int.
            account.expire = System.currentTimeMillis() + 30 * 86400000L;
            // The same token is stored under "token" below, so the app's requests are accepted as
            // this account.
            account.tokens.add("store-token-8001");
            server.state.accounts.put(account.id, account);
        }
        // Stored the way LoginActivity stores a signed-in account
        SPUtils sp = SPUtils.getInstance();
        sp.put("userId", account.id);
        sp.put("token", "store-token-8001");
        sp.put("unique_id", account.uniqueId);
        sp.put("phone", account.phone);
        sp.put("email", "");
        // State.time formats the expiry as the server would; buyShowsTheQrCode… later compares the
        // stored value with the server's new expiry the same way.
        sp.put("expireTime", State.time(account.expire));
        sp.put("is_expired", 0);
    }

    /**
     * Fails the test with a NullPointerException if the id is missing and a ClassCastException if
     * the view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a visible TextView under root shows exactly s (banners are TextViews on top). */
    private static boolean shows(View root, String s) {
        // An invisible or gone view hides its whole subtree, so the search stops there; the
        // ancestors above root are not checked.
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    /** utilcode's toasts carry their text in their view. */
    private static boolean toastShows(String s) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the latest toast is looked at, so an earlier toast with the same text does not
        // count.
        return ShadowToast.getLatestToast() != null && shows(ShadowToast.getLatestToast().getView(), s);
    }

    private static View storeTab() {
        // setup() takes the activity through create, start and resume; it is never destroyed
        // afterwards.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking item 1 of the bottom bar opens the store tab, and idle then lets its plan
        // requests finish.
        MainFragment.Companion.getMBottomBar().getItem(1).performClick();
        TestServer.idle();
        // Taking the root view of sl_week lets later lookups search the whole window.
        return main.findViewById(R.id.sl_week).getRootView();
    }

    @Test
    public void storeTabFillsTheFourCards() {
        signInNew();
        View store = storeTab();
        assertEquals("周卡", text(store, R.id.tv_week_package));
        // The store card shows two decimals; the confirm screen shows the same price as ¥30.0.
        assertEquals("¥30.00", text(store, R.id.tv_month_price));
        assertEquals("年卡", text(store, R.id.tv_year_package));
        // The card image loads in the background, so it is polled until it holds a BitmapDrawable
        // instead of being read once after idle.
        assertTrue(TestServer.await(() -> ((ImageView) store.findViewById(R.id.shop_b_img_4)).getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void storeTabSignedOutIsBlankAndAsksToSignIn() {
        View store = storeTab();
        // Signed out, the cards get no plan data, so their text stays empty.
        assertEquals("", text(store, R.id.tv_week_package));
        store.findViewById(R.id.sl_month).performClick();
        assertTrue(toastShows("请先登录"));
    }

    @Test
    public void storeTabTappedWithoutThePlansOrLeftBeforeThemStaysUp() {
        signInNew();
        // Holding the server's lock holds back its replies, so the click and the destroy below
        // both happen while the plan request is still pending.
        synchronized (server) {
            // The server stand-in answers once this block ends. Tapped while the plans are on
            // their way: nothing opens yet; then left before they come.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.sl_month).performClick();
            // getNextStartedActivity also removes the intent it returns, so later checks only see
            // activities started after this point.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // The activity is destroyed before the reply, so idle below delivers the late answer
            // to a gone screen, which must neither crash nor start anything.
            main.pause().stop().destroy();
        }
        TestServer.idle();
        // A token the server no longer takes: the plans never come.
        SPUtils.getInstance().put("token", "store-token-stale");
        View store = storeTab();
        store.findViewById(R.id.sl_month).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shows(store, "登录已失效，请重新登录"));
    }

    @Test
    public void planListRowReusedShowsOnlyItsOwnBadgeInColour() {
        // A bare Activity hosts the adapter, so no store screen or plan request is involved; only
        // the badge image is fetched from the server.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProductsEntity.DataBean badged = new ProductsEntity.DataBean();
        badged.setType("2");
        badged.setBadge_url(server.baseUrl() + "/files/badge/list-row.png");
        ProductsEntity.DataBean plain = new ProductsEntity.DataBean();
        plain.setType("1");
        StoreListAdapter adapter = new StoreListAdapter(host, Arrays.asList(badged, plain), "zh");
        adapter.setData(Arrays.asList(badged, plain));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        // Creating and binding by hand reuses one holder and its ImageView for row 0 and then row
        // 1, the way a scrolled list recycles rows.
        StoreListAdapter.ViewHolder holder = adapter.createViewHolder(list, 0);
        ImageView badge = holder.itemView.findViewById(R.id.image1);
        adapter.bindViewHolder(holder, 0);
        assertTrue(TestServer.await(() -> {
            // Picasso hands its results over in batches, 200 ms apart.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return badge.getDrawable() instanceof BitmapDrawable;
        }));
        // The badge must be decoded as a full-colour ARGB_8888 bitmap.
        assertEquals(android.graphics.Bitmap.Config.ARGB_8888, ((BitmapDrawable) badge.getDrawable()).getBitmap().getConfig());
        adapter.bindViewHolder(holder, 1);
        TestServer.idle();
        // Row 1 has type 1 and no badge URL, so the reused ImageView must be emptied rather than
        // keep row 0's badge.
        assertNull(badge.getDrawable());
    }

    @Test
    public void buyShowsTheQrCodeAndWaitsUntilThePaymentIsMade() {
        signInNew();
        storeTab().findViewById(R.id.sl_month).performClick();
        // The click only records the intent for ConfirmOrderActivity, so the test builds that
        // activity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        TestServer.idle();
        View root = confirm.getWindow().getDecorView();
        assertEquals("月卡", text(root, R.id.tv_package_name));
        assertEquals("¥30.0", text(root, R.id.tv_package_price));
        assertTrue(((ImageView) root.findViewById(R.id.iv_image1)).getDrawable() instanceof BitmapDrawable);
        // Opening the confirm screen creates the order on the server.
        State.Order order = lastOrder();
        assertEquals("qrcode", order.channel);
        // Kept to prove that the expiry does not move while the order is unpaid.
        long expire = account.expire;

        // Polled every 3 s: the payment service answers unpaid, so the screen waits.
        shadowOf(confirm.getMainLooper()).idleFor(Duration.ofSeconds(9));
        TestServer.idle();
        assertFalse(confirm.isFinishing());
        assertEquals("0", order.status);
        assertEquals(expire, account.expire);

        // markPaid changes the order on the server; the next 3 s poll sees it, closes the screen
        // and writes the new expiry to SPUtils.
        server.markPaid(order.tradeNo);
        shadowOf(confirm.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServer.idle();
        assertTrue(confirm.isFinishing());
        assertTrue(toastShows("支付成功"));
        assertEquals(State.time(account.expire), SPUtils.getInstance().getString("expireTime"));
    }

    private State.Order lastOrder() {
        synchronized (server) {
            State.Order last = null;
            // Gives the last match in the map's iteration order, or null when the account has no
            // order.
            for (State.Order o : server.state.orders.values()) if (o.account == account) last = o;
            return last;
        }
    }

    @Test
    public void ordersListRowsCopyAndPayAndEmptyList() {
        signInNew();
        Activity none = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TestServer.idle();
        // A fresh account has no orders, so the empty-list text shows.
        assertTrue(shows(none.getWindow().getDecorView(), "暂无订单"));

        State.Order order = new State.Order();
        synchronized (server) {
            // nanoTime keeps the trade number unique among orders on the shared server.
            order.tradeNo = "GT-TEST-" + System.nanoTime();
            order.channel = "qrcode";
            order.account = account;
            // Index 2 of the server's product list is the plan this row must name as 季卡.
            order.product = server.state.products.get(2);
            order.amount = "78.00";
            order.created = System.currentTimeMillis();
            server.state.orders.put(order.tradeNo, order);
        }
        // A second OrderActivity is built because the first one loaded its list before this order
        // existed.
        Activity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TestServer.idle();
        RecyclerView list = orders.findViewById(R.id.order_list);
        View row = list.getChildAt(0);
        assertEquals(order.tradeNo, text(row, R.id.order_id));
        assertEquals("季卡", text(row, R.id.taocanmingcheng));
        assertEquals("78.00", text(row, R.id.order_price));
        assertEquals("待支付", text(row, R.id.order_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pay_rl).getVisibility());

        row.findViewById(R.id.order_copy_btn).performClick();
        TestServer.idle();
        ClipboardManager cm = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.tradeNo, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shows(orders.getWindow().getDecorView(), "复制成功"));
        row.findViewById(R.id.order_pay_btn).performClick();
        assertTrue(orders.isFinishing());
    }

    @Test
    public void googlePlayPageBuysThroughBillingWhichEndsUnpaid() {
        signInNew();
        // These preferences make the promotion image visible and point its click at /help, which
        // the last assert checks.
        SPUtils.getInstance().put("promotion_bg_url", server.baseUrl() + "/files/badge/week.png");
        SPUtils.getInstance().put("promotion_url_type", "JUMP_URL");
        SPUtils.getInstance().put("promotion_jump_url", server.baseUrl() + "/help");
        androidx.fragment.app.FragmentActivity host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.belvitec.godTurtle.tv.mvp.ui.fragment.GooglePlayFragment.Companion.newInstance())
                .commitNow();
        TestServer.idle();
        View page = host.findViewById(R.id.srl);
        assertEquals(View.VISIBLE, page.findViewById(R.id.img).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.googleplay_line_1).getVisibility());
        assertEquals("US$4.99", text(page, R.id.store_price_2));
        assertEquals("推荐", text(page, R.id.store_huodong_text2));

        long expire = account.expire;
        // sub_buy_2 picks the second plan, which the billing client sells as vip030 for US$4.99.
        // With nothing in its paidSkus, the purchase flow ends USER_CANCELED and no purchase is
        // made.
        page.findViewById(R.id.sub_buy_2).performClick();
        page.findViewById(R.id.store_buy_btn).performClick();
        TestServer.idle();
        State.Order order = lastOrder();
        assertEquals("google", order.channel);
        assertEquals("com.belvitec.godturtle.tv.vip030", order.product.getString("product_key"));
        assertEquals("0", order.status);
        assertEquals(expire, account.expire);
        assertFalse(SPUtils.getInstance().getBoolean("buyGoogleNOAddTime"));

        // Each getNextStartedActivity call takes one intent off the queue, so the three clicks are
        // checked in order.
        page.findViewById(R.id.iv_right).performClick();
        assertEquals(OrderActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.google_xieyi).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("CUSTOMER_WEB_URL")
                .endsWith("/files/protocol-consecutive-purchase.html"));
        page.findViewById(R.id.img).performClick();
        assertEquals(server.baseUrl() + "/help", shadowOf(host).getNextStartedActivity().getStringExtra("CUSTOMER_WEB_URL"));
    }

    @Test
    public void googlePlayPageLeftBeforeBillingAndPlansAnswer() {
        signInNew();
        androidx.fragment.app.FragmentActivity host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment page = com.belvitec.godTurtle.tv.mvp.ui.fragment.GooglePlayFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The fragment is removed before idle, so the billing setup and plan replies arrive after
        // its view is gone.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        TestServer.idle();
        assertNull(page.getView());
        assertFalse(host.isFinishing());
    }

    @Test
    public void rewardedAdReportsTheViewing() {
        signInNew();
        Activity ad = Robolectric.buildActivity(LookVedioActivity.class).setup().get();
        TestServer.idle();
        // After idle, the loading indicator is hidden again.
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.vedio_load).getVisibility());
        ad.findViewById(R.id.guankanshipin).performClick();
        TestServer.idle();
        // Each tap records one viewing on the server account.
        assertEquals(1, account.adViews.size());
        assertTrue(shows(ad.getWindow().getDecorView(), "观看成功，已累计观看 1 次"));
    }

    @Test
    public void rewardedAdThatFailsToLoadSaysSo() {
        signInNew();
        // With no active network the ad cannot load, so only the main looper is idled; nothing
        // reaches the server.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity ad = Robolectric.buildActivity(LookVedioActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.vedio_load).getVisibility());
        assertTrue(shows(ad.getWindow().getDecorView(), "视频加载失败，请稍后再试"));
    }
}
