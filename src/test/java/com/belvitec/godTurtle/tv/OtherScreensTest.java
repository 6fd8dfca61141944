/*
 * Robolectric tests that drive the remaining screens and services against a test API server
 * started fresh for each test, with the SPUtils store cleared before each one. A test builds an
 * activity or service through a Robolectric controller and clicks its views. It then drains the
 * main looper and the server's queued work (TestServer.idle) before it checks two things: the
 * window's text, gathered by MainScreenTest.texts, and the state the server recorded. Some tests
 * also read process-wide objects such as AppinfoDao, DataStore, WorkManager, EventBus and a static
 * field of HomeFragment. A few of them undo what they left behind: the bound phone, the finished
 * WorkManager work and the EventBus registration.
 */
package com.belvitec.godTurtle.tv;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.belvitec.godTurtle.tv.app.utils.CustomerWebViewActivity;
import com.belvitec.godTurtle.tv.app.weight.MyFirebaseMessagingService;
import com.belvitec.godTurtle.tv.app.weight.MyJobService;
import com.belvitec.godTurtle.tv.app.weight.selectcode.CityListSelectActivity;
import com.belvitec.godTurtle.tv.app.weight.selectcode.SortModel;
import com.belvitec.godTurtle.tv.app.weight.MyWorker;
import com.belvitec.godTurtle.tv.homeUI.MainActivity;
import com.belvitec.godTurtle.tv.homeUI.home.HomeFragment;
import com.belvitec.godTurtle.tv.homeUI.home.dao.AppinfoDao;
import com.belvitec.godTurtle.tv.mvp.ui.activity.FanKuiActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.PhoneBandActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.PicViewActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.SelectModelActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.TestModelActivity;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfo;
import com.belvitec.godTurtle.tv.mvp.ui.adapter.SortButtonAdapter;
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent;
import com.belvitec.godTurtle.tv.mvp.ui.fragment.StoreFragment;
import com.belvitec.godTurtle.tv.wxapi.WXEntryActivity;
import com.blankj.utilcode.util.SPUtils;
import com.github.shadowsocks.preference.DataStore;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import server.ApiServer;

import static com.belvitec.godTurtle.tv.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remaining screens and services: bind phone, app-proxy mode, web page, push, WeChat callback, the small ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w960dp-h540dp-land-television")
public class OtherScreensTest {
    /**
     * Test API server from TestServer.start; its state field holds the SMS codes, accounts and
     * push tokens the tests check.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Clearing the store means a token or userId saved by an earlier test is not seen; tests
        // that need a signed-in user put their own token.
        SPUtils.getInstance().clear();
    }

    private static String screen(Activity a) {
        // Idling first runs the UI updates posted on the main looper, so the returned text is what
        // the screen shows after them.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(a.getWindow().getDecorView());
    }

    /** Records the EventBus messages posted while registered. */
    public static class Events {
        /**
         * Events in the order they were posted, and only those posted while this object is
         * registered.
         */
        final List<MessageEvent> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            got.add(e);
        }
    }

    @Test
    public void bindPhoneWithCountryCodeAndSmsCode() {
        // The stored token and userId make the screen act for account 1003, whose phone the server
        // updates at the end.
        SPUtils.getInstance().put("token", "wx-token-1003");
        SPUtils.getInstance().put("userId", "1003");
        ActivityController<PhoneBandActivity> c = Robolectric.buildActivity(PhoneBandActivity.class).setup();
        PhoneBandActivity band = c.get();
        // The country-code button starts the city list for a result; the test runs that activity
        // itself from the started intent and passes its result back by hand.
        band.findViewById(R.id.update_code_button).performClick();
        Intent pick = shadowOf(band).getNextStartedActivityForResult().intent;
        // The phone screen is paused, as Android would do while the picker is on top, and resumed
        // after it gets the result.
        c.pause();
        ActivityController<CityListSelectActivity> cc = Robolectric.buildActivity(CityListSelectActivity.class, pick).setup();
        ListView list = cc.get().findViewById(R.id.city_list_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // performItemClick with a null view picks the row whose English name matches; the
            // picker then sets its result and finishes.
            if ("Hong Kong".equals(((SortModel) list.getAdapter().getItem(i)).getEn())) list.performItemClick(null, i, i);
        }
        assertTrue(cc.get().isFinishing());
        cc.pause();
        // Passes the picker's result code and intent to the phone screen, which writes the chosen
        // dial code into the button (checked just below as "+ 852").
        shadowOf(band).receiveResult(pick, shadowOf(cc.get()).getResultCode(), shadowOf(cc.get()).getResultIntent());
        c.resume();
        cc.stop().destroy();
        assertEquals("+ 852", ((TextView) band.findViewById(R.id.update_code_button)).getText().toString());

        ((EditText) band.findViewById(R.id.update_phone_text)).setText("61234567");
        band.findViewById(R.id.update_sendcode).performClick();
        TestServer.idle();
        // The server keys each sent code by the dial code and the number, joined with one space.
        String sms = server.state.smsCodes.get("852 61234567");
        assertNotNull(sms);
        assertTrue(screen(band).contains("重新获取(59s)"));
        // Sixty seconds of main-looper time run the countdown out, so the button shows its first
        // label again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(screen(band).contains("获取验证码"));

        ((EditText) band.findViewById(R.id.update_code_text)).setText("000000".equals(sms) ? "111111" : "000000");
        band.findViewById(R.id.updatephone).performClick();
        TestServer.idle();
        assertTrue(screen(band).contains("验证码错误"));
        // A rejected code leaves the screen open so the user can try again.
        assertFalse(band.isFinishing());

        ((EditText) band.findViewById(R.id.update_code_text)).setText(sms);
        band.findViewById(R.id.updatephone).performClick();
        TestServer.idle();
        assertTrue(screen(band).contains("绑定成功"));
        assertTrue(band.isFinishing());
        assertEquals("61234567", server.state.accounts.get("1003").phone);
        // Puts the account's phone back to empty, undoing the binding in the server state.
        server.state.accounts.get("1003").phone = "";
    }

    /**
     * Registers a package with Robolectric's package manager so the app list finds it;
     * nonLocalizedLabel gives the label without needing resources.
     */
    private static void installApp(String pkg, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = "1.0";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** The row of the installed-apps list that shows pkg. */
    private static View row(Activity a, String pkg) {
        RecyclerView rv = a.findViewById(R.id.rl_view);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling makes the RecyclerView bind a holder for position i;
            // without this, rows off screen have no holder.
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (pkg.equals(((TextView) v.findViewById(R.id.tv_app_package_name)).getText().toString())) return v;
        }
        // Fails with the package name when no row shows it.
        throw new AssertionError(pkg);
    }

    private static boolean checked(Activity a, String pkg) {
        return ((CheckBox) row(a, pkg).findViewById(R.id.cb_status)).isChecked();
    }

    /** The names on each page of the selected apps, one string a page. */
    private static List<String> pages(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of dynamicSoreView holds one child view for each page.
        ViewGroup pages = (ViewGroup) ((ViewGroup) a.findViewById(R.id.dynamicSoreView)).getChildAt(0);
        List<String> out = new ArrayList<>();
        // Line breaks become spaces so a caller can count the names on a page with split(" ").
        for (int i = 0; i < pages.getChildCount(); i++) out.add(texts(pages.getChildAt(i)).replace('\n', ' ').trim());
        return out;
    }

    @Test
    public void appModeSelectionIsSavedPagedAndCleared() {
        // Nine installed apps give the list nine rows.
        for (int i = 1; i <= 9; i++) installApp("com.example.app" + i, "应用" + i);
        ActivityController<SelectModelActivity> c = Robolectric.buildActivity(SelectModelActivity.class).setup();
        SelectModelActivity a = c.get();
        // The panel of chosen apps stays hidden while nothing is selected.
        assertEquals(View.GONE, a.findViewById(R.id.used_ll).getVisibility());
        for (int i = 1; i <= 9; i++) row(a, "com.example.app" + i).performClick();
        // A second click toggles app5 off again, leaving eight of the nine apps selected.
        row(a, "com.example.app5").performClick();
        assertFalse(checked(a, "com.example.app5"));
        assertTrue(checked(a, "com.example.app9"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.used_ll).getVisibility());
        List<String> pages = pages(a);
        // The eight selected names come out on two pages, and the first page holds eight names.
        assertEquals(2, pages.size());
        assertEquals(8, pages.get(0).split(" ").length);
        // The DAO keeps a row for each app ever clicked (9), and only queryBySel filters to the
        // selected ones (8), so the unselected app5 is still stored.
        assertEquals(9, AppinfoDao.getInstance().queryAllData().size());
        assertEquals(8, AppinfoDao.getInstance().queryBySel().size());
        assertTrue(DataStore.INSTANCE.getProxyApps());
        // The screen is fully torn down, so the next instance must read its selection back from
        // the DAO.
        c.pause().stop().destroy();

        a = Robolectric.buildActivity(SelectModelActivity.class).setup().get();
        assertEquals(pages, pages(a));
        assertTrue(checked(a, "com.example.app1"));
        assertFalse(checked(a, "com.example.app5"));

        EditText search = a.findViewById(R.id.app_search);
        // A query of "app3" matches one package; while a query is active the panel of chosen apps
        // is hidden.
        search.setText("app3");
        TestServer.idle();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rl_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.used_ll).getVisibility());
        // A shorter query searches all the apps again, not only the last result.
        search.setText("example.app");
        TestServer.idle();
        assertEquals(9, ((RecyclerView) a.findViewById(R.id.rl_view)).getAdapter().getItemCount());
        assertTrue(checked(a, "com.example.app1"));
        assertFalse(checked(a, "com.example.app5"));
        // An empty query shows the full list and the panel again.
        search.setText("");
        TestServer.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.used_ll).getVisibility());
        // A long press copies the app's label and package to the clipboard in one line and
        // confirms with a toast.
        row(a, "com.example.app3").performLongClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("APP名称：应用3，APP包名：com.example.app3", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制app信息成功", MainScreenTest.toast());

        // The delete button clears the whole selection: no pages, no checked rows and no DAO rows.
        a.findViewById(R.id.iv_del1).performClick();
        assertEquals(0, pages(a).size());
        assertFalse(checked(a, "com.example.app1"));
        assertEquals(0, AppinfoDao.getInstance().queryAllData().size());
    }

    @Test
    public void savedAppCellReusedForASelectedAppShowsItsMark() {
        // A bare Activity serves only as the context for the adapter and the grid.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo.AppInfoData off = new AppInfo.AppInfoData();
        off.setName("应用1");
        AppInfo.AppInfoData on = new AppInfo.AppInfoData();
        on.setName("应用2");
        on.setSel(true);
        SortButtonAdapter adapter = new SortButtonAdapter(a, new ArrayList<>(java.util.Arrays.asList(off, on)));
        GridView grid = new GridView(a);
        // The cell is bound first to the unselected app, so its mark is hidden.
        View cell = adapter.getView(0, null, grid);
        assertEquals(View.GONE, cell.findViewById(R.id.app_img_se1).getVisibility());
        // Passing the cell back as convertView returns the same view, so the adapter reuses it and
        // has to show the mark again for the selected app.
        assertEquals(cell, adapter.getView(1, cell, grid));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.app_img_se1).getVisibility());
    }

    @Test
    public void globalModeAfterConfirmDropsTheSelection() {
        installApp("com.example.app1", "应用1");
        ActivityController<SelectModelActivity> c = Robolectric.buildActivity(SelectModelActivity.class).setup();
        SelectModelActivity a = c.get();
        row(a, "com.example.app1").performClick();
        assertEquals(1, AppinfoDao.getInstance().queryAllData().size());
        ((Spinner) a.findViewById(R.id.sp_model)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataStore.INSTANCE.isGlobalModel());
        // Confirming turns on global mode, turns off the per-app proxy flag, empties the DAO and
        // hides the app-selection area.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quanju_sure).performClick();
        assertTrue(DataStore.INSTANCE.isGlobalModel());
        assertFalse(DataStore.INSTANCE.getProxyApps());
        assertEquals(0, AppinfoDao.getInstance().queryAllData().size());
        assertEquals(View.GONE, a.findViewById(R.id.ll_select_model).getVisibility());
        c.pause().stop().destroy();

        // A new screen reads global mode back from DataStore.
        a = Robolectric.buildActivity(SelectModelActivity.class).setup().get();
        assertTrue(screen(a).contains("全局加速"));
        // Opening the screen in global mode asks for no confirmation again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.ll_select_model).getVisibility());
        ((Spinner) a.findViewById(R.id.sp_model)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataStore.INSTANCE.getProxyApps());
        assertFalse(DataStore.INSTANCE.isGlobalModel());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_select_model).getVisibility());
        assertFalse(checked(a, "com.example.app1"));

        // Global mode confirmed and left again on the same screen: the dropped selection stays dropped.
        row(a, "com.example.app1").performClick();
        // One app selected, so the panel of chosen apps is visible before global mode is confirmed
        // again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.used_ll).getVisibility());
        ((Spinner) a.findViewById(R.id.sp_model)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quanju_sure).performClick();
        assertEquals(0, AppinfoDao.getInstance().queryAllData().size());
        ((Spinner) a.findViewById(R.id.sp_model)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_select_model).getVisibility());
        // After the second confirmation nothing is selected, so the panel stays hidden when
        // per-app mode returns.
        assertEquals(View.GONE, a.findViewById(R.id.used_ll).getVisibility());
        assertFalse(checked(a, "com.example.app1"));
    }

    @Test
    public void helpPageSharesItsUrlAndItsBridgeOpensTheStore() throws Exception {
        // Signs the test user in on the server and in the store before the main screen starts.
        MainScreenTest.signIn(server, "tk-other-web");
        MainActivity main = MainScreenTest.launch().get();
        main.findViewById(R.id.help_sl).performClick();
        // The help button starts the web screen; its intent carries the page URL in
        // CUSTOMER_WEB_URL.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<CustomerWebViewActivity> wc = Robolectric.buildActivity(CustomerWebViewActivity.class, open).setup();
        CustomerWebViewActivity web = wc.get();
        assertTrue(screen(web).contains("帮助中心"));
        WebView wv = web.findViewById(R.id.webview);
        String url = open.getStringExtra("CUSTOMER_WEB_URL");
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_share).getVisibility());
        web.findViewById(R.id.tv_share).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent whose text is the page URL.
        Intent chooser = shadowOf(web).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        // Fetches the object registered under this name for page scripts and calls it by method
        // name through reflection, as a page script would.
        Object bridge = shadowOf(wv).getJavascriptInterface("AndroidJavascriptBridge");
        bridge.getClass().getMethod("goBuyWithProductID", String.class).invoke(bridge, "vip030");
        TestServer.idle();
        // The buy call closes the web screen and the main screen switches to the store tab.
        assertTrue(web.isFinishing());
        assertTrue(MainScreenTest.tab(main, StoreFragment.class).isVisible());

        // The same URL under another title opens a page without the share button.
        Intent protocol = new Intent(main, CustomerWebViewActivity.class)
                .putExtra("CUSTOMER_WEB_URL", url).putExtra("CUSTOMER_WEB_TITLW", "自动续费服务协议");
        Activity p = Robolectric.buildActivity(CustomerWebViewActivity.class, protocol).setup().get();
        assertTrue(screen(p).contains("自动续费服务协议"));
        assertTrue(p.findViewById(R.id.tv_share).getVisibility() != View.VISIBLE);
    }

    @Test
    public void helpPageBridgeCallFromThePageLoadsOnTheMainThread() throws Exception {
        // A page served by the test server, so the web screen loads a real address.
        String url = server.baseUrl() + "/help";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomerWebViewActivity.class)
                .putExtra("CUSTOMER_WEB_URL", url).putExtra("CUSTOMER_WEB_TITLW", "帮助中心");
        CustomerWebViewActivity web = Robolectric.buildActivity(CustomerWebViewActivity.class, open).setup().get();
        WebView wv = web.findViewById(R.id.webview);
        Object bridge = shadowOf(wv).getJavascriptInterface("AndroidJavascriptBridge");
        // A page's script reaches the bridge on a thread of its own, not on the main thread.
        Thread page = new Thread(() -> {
            try {
                bridge.getClass().getMethod("JavacallHtml2", String.class).invoke(bridge, "vip030");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        page.start();
        // join returns only after the bridge call has returned.
        page.join();
        // The WebView still shows the page URL at this point: the bridge posts the new load to the
        // main looper and does not load from the calling thread.
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the product id arrives in a javascript: URL, e.g. vip030 becomes
        // goBuyWithProductID("vip030").
        assertEquals("javascript: goBuyWithProductID(\"vip030\")", shadowOf(wv).getLastLoadedUrl());
    }

    /**
     * Builds a push with the data keys the service reads; title and body end with the action type,
     * so each case's notification can be told apart.
     */
    static RemoteMessage push(String type, String content) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "标题" + type);
        data.put("body", "内容" + type);
        data.put("image", "");
        data.put("actionType", type);
        data.put("actionContent", content);
        data.put("badge", "1");
        return new RemoteMessage("sender", data, new RemoteMessage.Notification("标题", "内容"));
    }

    /** The push messages' work that MyFirebaseMessagingService queued. */
    private static List<WorkInfo> work(Context context) {
        try {
            // get blocks until WorkManager answers; any failure becomes an AssertionError so
            // callers need no checked exceptions.
            return WorkManager.getInstance(context).getWorkInfosByTag(MyWorker.class.getName()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pushMessagesBuildNotificationsQueueWorkAndRegisterToken() throws Exception {
        // Android starts the manifest's providers (androidx.startup runs WorkManagerInitializer) with the process; Robolectric doesn't.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.belvitec.godTurtle.tv.androidx-startup");
        // Creates the push service through Robolectric, so its onCreate runs before any message
        // arrives.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) fcm.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each case gives an action type, its content and the activity class the notification must
        // open.
        String[][] cases = {{"JUMP_PAGE", "FEEDBACK", FanKuiActivity.class.getName()},
                {"JUMP_URL", "https://example.com/news", CustomerWebViewActivity.class.getName()},
                {"NONE", "", "com.belvitec.godTurtle.tv.mvp.ui.activity.SplashActivity"}};
        for (String[] k : cases) {
            fcm.onMessageReceived(push(k[0], k[1]));
            shadowOf(Looper.getMainLooper()).idle();
            // Each message is read from notification id 0, and the title check shows it is the
            // newest message's notification.
            Notification n = shadowOf(nm).getNotification(0);
            assertEquals("标题" + k[0], shadowOf(n).getContentTitle().toString());
            // The PendingIntent's saved intent shows which activity a tap opens; for JUMP_URL it
            // also carries the URL.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(k[2], tap.getComponent().getClassName());
            if (k[0].equals("JUMP_URL")) assertEquals(k[1], tap.getStringExtra("CUSTOMER_WEB_URL"));
        }
        // Waits until MyWorker has three finished jobs, one for each message handled above.
        TestServer.await(() -> {
            List<WorkInfo> queued = work(fcm);
            return queued.size() == 3 && queued.stream().allMatch(w -> w.getState().isFinished());
        });
        List<WorkInfo> work = work(fcm);
        assertEquals(3, work.size());
        for (WorkInfo w : work) assertEquals(WorkInfo.State.SUCCEEDED, w.getState());

        MainScreenTest.signIn(server, "tk-other-fcm");
        // A token refresh may start the process before any main screen (HomeFragment's companion is unset).
        java.lang.reflect.Field homeToken = HomeFragment.class.getDeclaredField("token");
        homeToken.setAccessible(true);
        // Sets the static token field to null, as in a process where no main screen ever set it.
        homeToken.set(null, null);
        // A new token is stored under firebase_token and sent to the server for the signed-in
        // account 1001.
        fcm.onNewToken("fcm-token-1");
        TestServer.idle();
        assertEquals("fcm-token-1", SPUtils.getInstance().getString("firebase_token"));
        assertEquals("1001", server.state.firebaseTokens.get("fcm-token-1").getString("account"));
    }

    @Test
    public void pushWithoutDataOrWithAnotherActionOpensTheApp() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.belvitec.godTurtle.tv.androidx-startup");
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) fcm.getSystemService(Context.NOTIFICATION_SERVICE);
        // One push has no data at all and one has an action type outside the three handled above;
        // both open the splash screen.
        RemoteMessage[] pushes = {new RemoteMessage("sender", null, new RemoteMessage.Notification("标题", "内容")),
                push("JUMP_STORE", "vip030")};
        for (RemoteMessage m : pushes) {
            // Clearing first means that notification 0 can only come from the message handled
            // next.
            nm.cancelAll();
            fcm.onMessageReceived(m);
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(nm).getNotification(0);
            assertNotNull(n);
            assertEquals("com.belvitec.godTurtle.tv.mvp.ui.activity.SplashActivity",
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // The last push takes its title from the data payload.
        assertEquals("标题JUMP_STORE", shadowOf(shadowOf(nm).getNotification(0)).getContentTitle().toString());
        // Two pushes but one queued job: the push without data queues none.
        assertTrue(TestServer.await(() -> {
            List<WorkInfo> queued = work(fcm);
            return queued.size() == 1 && queued.get(0).getState().isFinished();
        }));
        // WorkManager outlives the test's application: its finished work would count in the other push test.
        WorkManager.getInstance(fcm).pruneWork().getResult().get();
    }

    @Test
    public void weChatCallbackPostsTheCodeAndCloses() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // 0 is a granted auth with a code; -2 comes with no code.
            for (int err : new int[]{0, -2}) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = err;
                resp.code = err == 0 ? "wx-auth-code-1" : null;
                Bundle b = new Bundle();
                resp.toBundle(b);
                b.putString("wx_token_key", "com.tencent.mm.openapi.token");
                MMessageActV2.Args args = new MMessageActV2.Args();
                args.targetPkgName = app.getPackageName();
                args.content = "weixin://sendresp?appid=wx";
                args.bundle = b;
                // The SDK's send starts the app's callback activity; the test reads that started
                // intent and runs WXEntryActivity with it.
                MMessageActV2.send(app, args);
                Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(WXEntryActivity.class.getName(), callback.getComponent().getClassName());
                WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
                // The callback screen closes for both results.
                assertTrue(wx.isFinishing());
            }
            // Only the granted response posts an event, and it carries the auth code.
            assertEquals(1, events.got.size());
            assertEquals("wx-auth-code-1", events.got.get(0).getMessage());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void smallScreensAndServicesRunAsWritten() {
        Context app = RuntimeEnvironment.getApplication();
        // A close-system-dialogs broadcast with reason recentapps shows no toast; reason homekey
        // shows a warning.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertEquals(null, MainScreenTest.toast());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals("请不要按HOME回到桌面，否则加速不上！", MainScreenTest.toast());
        // The test-mode screen shows only its title text.
        assertEquals("选择加速应用", screen(Robolectric.buildActivity(TestModelActivity.class).setup().get()).trim());
        // The picture screen stays open with an image URL and shows no text.
        Activity pic = Robolectric.buildActivity(PicViewActivity.class,
                new Intent(app, PicViewActivity.class).putExtra("imgUrl", "http://x/1.png")).setup().get();
        assertFalse(pic.isFinishing());
        assertEquals("", screen(pic));
        // onStartJob returning false tells the system the job keeps no work running.
        assertFalse(Robolectric.buildService(MyJobService.class).create().get().onStartJob(null));
    }

}
