/*
 * Runs the acceleration tab of MainActivity under Robolectric against the local API server that
 * TestServer.start returns, then checks both the screen and the server's State: accounts, lines,
 * connections, reports and SMS codes. Each test wipes the stored preferences and the static
 * connect flag, and signIn then stores a session and builds the main screen. connect answers the
 * consent request and starts StaticService by hand from the intent the app asked for, while the
 * TunInterface shadow lets VpnService.Builder establish on a file. Timed work runs by advancing
 * the main looper, and TestServer.idle or await let HTTP replies land before asserting.
 */
package com.belvitec.godTurtle.tv;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.belvitec.godTurtle.tv.app.utils.CustomerWebViewActivity;
import com.belvitec.godTurtle.tv.app.weight.selectcode.CityListSelectActivity;
import com.belvitec.godTurtle.tv.app.weight.selectcode.SortModel;
import com.belvitec.godTurtle.tv.homeUI.MainActivity;
import com.belvitec.godTurtle.tv.homeUI.home.HomeFragment;
import com.belvitec.godTurtle.tv.homeUI.home.service.LongRunningService;
import com.belvitec.godTurtle.tv.mvp.model.entity.ServerEntity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.ProxyLineActivity;
import com.belvitec.godTurtle.tv.service.StaticService;
import com.blankj.utilcode.util.SPUtils;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import server.ApiServer;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 加速 tab: lines, connect and disconnect through StaticService, reports, other device, help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w960dp-h540dp-land-television", shadows = AccelerateTest.TunInterface.class,
        instrumentedPackages = "com.belvitec.godTurtle.tv.homeUI.home")
public class AccelerateTest {

    /**
     * What Robolectric lacks of the host's VpnService.Builder: Android's numeric-address parser
     * (InetAddress.parseNumericAddress, which throws for anything but an IP literal), the package
     * service that verifyApp asks (the framework ignores its answer, so a package that is not
     * installed passes) and the TUN interface, for which a plain file stands in.
     */
    @Implements(VpnService.Builder.class)
    public static class TunInterface {
        /**
         * The builder being shadowed; each overridden method forwards to its InetAddress overload
         * on this real object, so the addresses still reach the builder's own config.
         */
        @RealObject private VpnService.Builder builder;
        /** The last interface established, and the apps its setting leaves outside the tunnel. */
        static ParcelFileDescriptor tun;
        /**
         * Static because the service, not the test, calls establish; every establish overwrites
         * both fields, so a test sees only the latest interface.
         */
        static List<String> bypassed;

        private static InetAddress numeric(String address) throws UnknownHostException {
            if (!address.matches("[0-9a-fA-F.:]+")) throw new IllegalArgumentException("Not a numeric address: " + address);
            return InetAddress.getByName(address);
        }

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
            return builder.addAddress(numeric(address), prefixLength);
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
            return builder.addRoute(numeric(address), prefixLength);
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
            return builder.addDnsServer(numeric(address));
        }

        @Implementation
        protected void verifyApp(String packageName) {
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            // disallowedApplications is the list that addDisallowedApplication fills inside the
            // builder's private mConfig; reading it here captures what the service excluded at the
            // moment the tunnel came up.
            bypassed = ReflectionHelpers.getField(ReflectionHelpers.getField(builder, "mConfig"), "disallowedApplications");
            // A temporary file opened read-write gives a real, valid descriptor that the service
            // can hold and close, and the revoke test checks afterwards whether it was closed.
            tun = ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
            return tun;
        }
    }

    /**
     * Started fresh in setUp for each test; its state is what the server recorded from the app's
     * calls.
     */
    private ApiServer server;
    private ActivityController<MainActivity> home;
    private MainActivity main;
    private ServiceController<StaticService> vpn;
    /**
     * JUnit builds a new instance for each test, so this starts empty every time; every TextView
     * added to the content view is recorded, even one that is later removed.
     */
    private final List<String> banners = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SPUtils.getInstance().clear(); // SPUtils keeps its preferences across tests: a fresh install
        HomeFragment.Companion.setConnectVPN(false); // and a new process
    }

    /**
     * Writes the session the app reads at start, so MainActivity opens already signed in; expired
     * is 1 for an account whose VIP ran out and 0 otherwise, and userIp is what the connection
     * later reports as its connect IP.
     */
    private void signIn(String id, String token, String phone, int expired) {
        SPUtils sp = SPUtils.getInstance();
        sp.put("userId", id);
        sp.put("token", token);
        sp.put("phone", phone);
        sp.put("userIp", "127.0.0.1");
        sp.put("is_expired", expired);
        // setup drives create, start and resume, so the screen sends its first requests here.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        // BannerViewManager adds each banner to the content view: the texts are noted as they come.
        ((ViewGroup) main.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof TextView) banners.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Waits for the requests sent at start-up before the test reads the screen.
        TestServer.idle();
    }

    /** The screen that the app started from the main screen comes to the front. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        home.pause();
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        TestServer.idle();
        return opened.get();
    }

    /** The screen in front finished: its result reaches the main screen, which comes back to the front. */
    private void back(Activity screen, Intent request) {
        assertTrue(screen.isFinishing());
        // Only a screen started for a result hands one back; receiveResult calls the main screen's
        // onActivityResult with that screen's code and data.
        if (request != null) shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        home.resume();
        TestServer.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether a visible view under v shows exactly this text. */
    private static boolean shows(View v, String text) {
        // A hidden view hides its whole subtree, so text inside a GONE or INVISIBLE group never
        // counts.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Lets replies reach the screen; whether a banner with this text came on the way (a later one may replace it). */
    private boolean appears(String text) {
        return TestServer.await(() -> banners.contains(text));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        TestServer.idle();
    }

    /** Clicks connect, gives the VPN consent as the user would and runs the service the host starts. */
    private void connect() {
        click(R.id.sl_connect);
        // Connecting first asks the host for VPN consent; this is that request, which the test
        // answers below.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The plain queue holds the same start as well; draining it leaves only later starts
        // there, which the line-click check in the connect test relies on.
        shadowOf(main).getNextStartedActivity(); // the same start
        home.pause(); // the host's consent screen in front
        // RESULT_OK is the user granting consent, after which the app asks for the VPN service to
        // start.
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        home.resume();
        // Robolectric only records started services, so the intent is taken here and the service
        // is run by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // create, then one onStartCommand with flags 0 and startId 1, as the host does for a first
        // start.
        vpn = Robolectric.buildService(StaticService.class, service).create().startCommand(0, 1);
        TestServer.idle();
    }

    private State.Connection connection(String account) {
        State.Connection last = null;
        for (State.Connection c : server.state.connections) {
            // The last match wins, so after a reconnect this returns the newest connection of the
            // account from this device; it returns null when there is none.
            if (c.account.id.equals(account) && c.device.equals("tv-device-1")) last = c;
        }
        return last;
    }

    @Test
    public void linesListFreeFirstForExpiredAndPickShowsOnTab() throws Exception {
        signIn("1002", "expired-token-1002", "13800000002", 1);
        // 自动选择 was resolved from the auto lists: the free one for an expired account
        assertEquals("3", new ServerEntity().getSelectItems().getId());
        click(R.id.node_sl);
        ProxyLineActivity lines = open(ProxyLineActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = lines.findViewById(R.id.proxylinerecycle);
        StringBuilder names = new StringBuilder();
        // Rows are built straight from the adapter, one per position and without laying the list
        // out, so every line is read even if it would be off screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(R.id.tv_node_name)).getText()).append('|');
        }
        // For an expired account the free lines come before the VIP lines.
        assertEquals("免费线路 01|免费线路 02|香港 VIP 01|日本 VIP 02|", names.toString());
        // Position 1 is 免费线路 02, whose id is "4"; picking it stores the selection and finishes the
        // screen.
        shadowOf(list).performItemClick(1);
        back(lines, null);
        assertEquals("免费线路 02", text(main, R.id.tv_node));
        assertEquals("4", new ServerEntity().getSelectItems().getId());
    }

    @Test
    public void noLinesToPickKeepsAutomaticSelection() throws Exception {
        // A copy is taken so that the finally block puts every line back whatever the asserts do.
        Map<String, JSONObject> lines = new LinkedHashMap<>(server.state.lines);
        server.state.lines.clear();
        try {
            // With no lines, neither the VIP nor the expired account gets one: the tab keeps 自动选择
            // and the stored selection has no id.
            signIn("1001", "vip-token-1001", "13800000001", 0);
            assertEquals("自动选择", text(main, R.id.tv_node));
            signIn("1002", "expired-token-1002", "13800000002", 1);
            assertEquals("自动选择", text(main, R.id.tv_node));
            assertNull(new ServerEntity().getSelectItems().getId());
        } finally {
            server.state.lines.putAll(lines);
        }
    }

    @Test
    public void connectStartsTunnelShowsTimerAndReports() throws Exception {
        signIn("1001", "vip-token-1001", "13800000001", 0);
        connect();
        assertEquals("已连接", text(main, R.id.tv_the_connected));
        assertEquals("断开连接", text(main, R.id.btn_connect));
        assertEquals("00:00:00", text(main, R.id.tv_speed_time));
        State.Connection c = connection("1001");
        // The VIP account on automatic selection was connected to line "1".
        assertEquals("1", c.serverId);
        click(R.id.node_sl);
        // While connected, the lines screen does not open: a toast asks to pause first and no
        // activity starts.
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "请先暂停加速器"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // One minute of main-looper time moves the timer to 00:01:00; by then the server holds the
        // connect time and the IP taken from userIp.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TestServer.idle();
        assertEquals("00:01:00", text(main, R.id.tv_speed_time));
        assertTrue(c.connectedAt > 0);
        assertEquals("127.0.0.1", c.connectIp);
        // 240 more seconds, five minutes in all, bring the first report, a ping log, and an image
        // time on the account.
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        TestServer.idle();
        assertTrue(c.account.lastImage > 0);
        assertEquals("/report/ping-log", c.reports.get(0).getString("path"));
    }

    @Test
    public void disconnectStopsTunnelAndConnection() throws Exception {
        signIn("1001", "vip-token-1001", "13800000001", 0);
        connect();
        click(R.id.sl_connect);
        assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
        // The service stopped itself; destroy then runs its onDestroy as the host would.
        vpn.destroy();
        assertEquals("点击连接", text(main, R.id.btn_connect));
        assertEquals(View.GONE, main.findViewById(R.id.ll_speed_view).getVisibility());
        // The server ended the connection with reason stop, the same reason a revoke gives below.
        assertEquals("stop", connection("1001").endReason);
        assertTrue(appears("断开成功"));
    }

    @Test
    public void tunnelLeavesBypassAppsOutAndIsReleasedWhenRevoked() throws Exception {
        signIn("1001", "vip-token-1001", "13800000001", 0);
        // The key holds package names joined by "|"; each must land in the builder's disallowed
        // list.
        SPUtils.getInstance().put("shenguntv_inter_blackapp", "com.example.video|com.example.music");
        connect();
        assertTrue(TunInterface.bypassed.containsAll(Arrays.asList("com.example.video", "com.example.music")));
        // the host takes the VPN away: the service stops itself and is destroyed, with no stop asked
        vpn.get().onRevoke();
        // onRevoke just above had the service stop itself; destroy completes that as the host
        // would, with no disconnect click.
        vpn.destroy();
        TestServer.idle();
        // The descriptor that establish returned is no longer valid, so the service closed the
        // interface.
        assertFalse(TunInterface.tun.getFileDescriptor().valid());
        assertEquals("点击连接", text(main, R.id.btn_connect));
        assertEquals("stop", connection("1001").endReason);
    }

    @Test
    public void closedMainScreenLeavesNoReceiverTimerOrPings() throws Exception {
        signIn("1001", "vip-token-1001", "13800000001", 0);
        connect();
        State.Connection c = connection("1001");
        // Takes the main screen all the way to destroyed while the VPN service is left running.
        home.pause().stop().destroy();
        TestServer.idle();
        // No receiver for the stop broadcast is still registered once the screen is gone.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("shenguntv_static_vpn_stopped")));
        long seen = c.seen;
        // Five minutes pass with no heartbeat and no report, so no timer of the destroyed screen
        // is still running.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        TestServer.idle();
        assertEquals(seen, c.seen); // no heartbeat
        assertTrue(c.reports.isEmpty());
    }

    @Test
    public void otherDeviceDialogTakesItOfflineThenConnects() throws Exception {
        signIn("1001", "vip-token-1001", "13800000001", 0);
        // The same account on a second device, started and seen now, so connecting from this
        // device meets it.
        State.Connection other = new State.Connection();
        other.account = server.state.accounts.get("1001");
        other.device = "tv-device-2";
        other.serverId = "2";
        other.started = other.seen = System.currentTimeMillis();
        server.state.connections.add(other);

        // Connecting shows the other-device dialog; closing it hides the dialog, and the next
        // click shows it again.
        click(R.id.sl_connect);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sl_close).performClick();
        assertFalse(dialog.isShowing());
        click(R.id.sl_connect);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The country-code field opens the city list for a result.
        dialog.findViewById(R.id.outline_guojia_code).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        CityListSelectActivity cities = open(CityListSelectActivity.class, pick);
        ListView list = cities.findViewById(R.id.city_list_lv);
        // Scans for the row whose code is 852; a list without it would run past its end and fail.
        int hk = 0;
        while (!"852".equals(((SortModel) list.getAdapter().getItem(hk)).getCode())) hk++;
        shadowOf(list).performItemClick(hk);
        // back delivers the pick to the main screen, which fills the dialog's field with "+ 852".
        back(cities, pick);
        assertEquals("+ 852", ((TextView) dialog.findViewById(R.id.outline_guojia_code)).getText().toString());

        dialog.findViewById(R.id.online_yanzhengma).performClick();
        TestServer.idle();
        // The server keys SMS codes by country code, a space and the phone number.
        String sms = server.state.smsCodes.get("852 13800000001");
        assertNotNull(sms);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("重新获取(59s)", ((TextView) dialog.findViewById(R.id.online_yanzhengma)).getText().toString());
        ((EditText) dialog.findViewById(R.id.outline_code_edit1)).setText(sms);
        // Submitting the code takes the other device offline and closes the dialog.
        dialog.findViewById(R.id.finish_outline).performClick();
        TestServer.idle();
        assertFalse(dialog.isShowing());
        assertEquals("offline", other.endReason);
        assertTrue(appears("其他设备已下线，现在可以连接"));

        connect();
        assertEquals("已连接", text(main, R.id.tv_the_connected));
    }

    @Test
    public void helpOpensHelpCentre() throws Exception {
        signIn("1001", "vip-token-1001", "13800000001", 0);
        click(R.id.help_sl);
        CustomerWebViewActivity help = open(CustomerWebViewActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("帮助中心", text(help, R.id.tv_title));
        assertEquals(server.baseUrl() + "/help", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void longRunningServiceReportsEvery25ProbesAndWhichFailed() throws Exception {
        signIn("1001", "vip-token-1001", "13800000001", 0);
        connect();
        State.Connection c = connection("1001");
        // Alarms now fire as the main looper advances, so AlarmReceiver can start the probe
        // service again.
        ShadowAlarmManager.setAutoSchedule(true);
        ServiceController<LongRunningService> probe = Robolectric.buildService(LongRunningService.class,
                new Intent(main, LongRunningService.class)).create().startCommand(0, 1);
        try {
            // Each pass starts one more probe, number i + 1, so the first start plus 24 passes
            // make 25 probes.
            for (int i = 1; i < 25; i++) {
                TestServer.idle(); // the probe's thread is done
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the alarm: AlarmReceiver starts the service again
                // the last five probes find no connectivity answer
                if (i == 20) System.setProperty("urls.probe", server.baseUrl() + "/nothing");
                // Probe i + 1 starts here; the probe address was switched at i = 20, so probes 21
                // to 25 are the five that fail.
                Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                probe.withIntent(again).startCommand(0, i + 1);
                // After probe 24 no report has come yet; probe 25 brings the first one.
                if (i == 23) assertTrue(c.reports.isEmpty());
            }
            TestServer.idle();
        } finally {
            System.setProperty("urls.probe", server.baseUrl());
        }
        // One report for 25 probes: ping_lost holds "0|" for each answered probe and "1|" for each
        // failed one, in order, and pings holds 20 values, one per answered probe.
        assertEquals(1, c.reports.size());
        assertEquals(String.join("", Collections.nCopies(20, "0|")) + String.join("", Collections.nCopies(5, "1|")),
                c.reports.get(0).getString("ping_lost"));
        assertEquals(20, c.reports.get(0).getString("pings").split("\\|").length);
    }

    @Test
    public void expiredVipRefusedLineWithoutDnsConnectsHeartbeatRefusalDisconnects() throws Exception {
        signIn("1002", "expired-token-1002", "13800000002", 1);
        // An expired account with a VIP line stored as its choice is refused before any consent
        // request or server connection.
        SPUtils.getInstance().put("ServerNodeItem", "{\"id\":\"1\",\"serverName\":\"香港 VIP 01\"}");
        click(R.id.sl_connect);
        assertTrue(appears("会员已过期，请续费后使用VIP线路，或选择免费线路"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(connection("1002"));

        // a line the server sends without a DNS server: the tunnel takes its default one
        Object dns = server.state.lines.get("4").remove("dns");
        // Line "4" gets its dns back in the finally block, so the line is whole again afterwards.
        try {
            SPUtils.getInstance().put("ServerNodeItem", "{\"id\":\"4\",\"serverName\":\"免费线路 02\"}");
            connect();
        } finally {
            server.state.lines.get("4").put("dns", dns);
        }
        assertEquals("已连接", text(main, R.id.tv_the_connected));

        // another device took this one offline: the next heartbeat's -3 disconnects with its message
        server.state.end(connection("1002"), "offline");
        // The heartbeat within these five minutes gets the refusal; the app stops the service and
        // resets the button.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertTrue(appears("账号已在其他设备下线，连接已断开"));
        assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
        assertEquals("点击连接", text(main, R.id.btn_connect));
    }
}
