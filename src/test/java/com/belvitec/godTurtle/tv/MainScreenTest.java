/*
 * Robolectric tests of the main screen that drive the app from the launcher intent through
 * SplashActivity into MainActivity, with a fresh ApiServer from TestServer for each test. Tests
 * check visible texts, view visibility, toasts, started intents and the server's token state.
 * Process-wide state is reset around each test: SPUtils is cleared before, and after,
 * HomeFragment's static connect flag and the default Locale are restored. Account data must be
 * stored with signIn before launch, or followed by a pause and resume of the activity, for the
 * screen to show it. Tab switches and clicks that reach the server are followed by TestServer.idle
 * so their responses land before asserting.
 */
package com.belvitec.godTurtle.tv;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.belvitec.godTurtle.tv.app.utils.Constance;
import com.belvitec.godTurtle.tv.app.utils.CustomerWebViewActivity;
import com.belvitec.godTurtle.tv.app.weight.BottomBar;
import com.belvitec.godTurtle.tv.homeUI.MainActivity;
import com.belvitec.godTurtle.tv.homeUI.MainFragment;
import com.belvitec.godTurtle.tv.homeUI.home.HomeFragment;
import com.belvitec.godTurtle.tv.mvp.ui.activity.AboutActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.LoginActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.SplashActivity;
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent;
import com.belvitec.godTurtle.tv.mvp.ui.fragment.SettingFragment;
import com.belvitec.godTurtle.tv.mvp.ui.fragment.StoreFragment;
import com.blankj.utilcode.util.SPUtils;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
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
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, the user block, the 设置 tab, the language switch, AboutActivity, BaseActivity's parts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w960dp-h540dp-land-television")
public class MainScreenTest {
    /**
     * Replaced in setUp for every test; signIn registers tokens in its state and the logout test
     * reads that state back.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // SPUtils keeps its store across Robolectric's per-test applications.
        SPUtils.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        // The connect flag is static, so a test that sets it would otherwise leave later tests
        // refusing the language switch; the locale goes back to simplified Chinese to match the
        // zh-rCN qualifier.
        HomeFragment.Companion.setConnectVPN(false);
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
    }

    /** The text of the latest toast (utilcode's toasts carry it in their view), once shown. */
    static String toast() {
        // Idles the main looper first so a toast posted during a click has been shown; returns
        // null when no toast exists, and trim drops the newline texts adds after each line.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.Toast latest = ShadowToast.getLatestToast();
        return latest == null ? null : texts(latest.getView()).trim();
    }

    /** Stores an account the way LoginActivity does, with a fresh server token of account 1001. */
    static void signIn(ApiServer server, String token) {
        // Account 1001 must already exist in the server state, otherwise get returns null and this
        // line throws; adding the token there makes the server accept it for that account.
        server.state.accounts.get("1001").tokens.add(token);
        SPUtils sp = SPUtils.getInstance();
        sp.put("userId", "1001");
        sp.put("token", token);
        sp.put("phone", "13800000001");
        sp.put("email", "vip@example.com");
        sp.put("expireTime", "2030-12-31 23:59:59");
        sp.put("is_expired", 0);
    }

    /** The launcher's activity, then the activity it starts. */
    static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Both asserts pin the start-up chain: the manifest's launcher must be SplashActivity, and
        // setting it up must start MainActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent SplashActivity sent, so any extras it carries reach MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        TestServer.idle();
        return main;
    }

    /** The visible texts under view, one per line. */
    static String texts(View view) {
        // Returning early drops the whole subtree of a hidden view. Children are visited in order,
        // so the three bar titles give "加速\n商城\n设置\n".
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static Fragment tab(FragmentActivity main, Class<?> tabClass) {
        // Both lookups go by tag, which is the class's full name; the result is null if that tab
        // was never added.
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        return mainFragment.getChildFragmentManager().findFragmentByTag(tabClass.getName());
    }

    static void clickTab(int position) {
        // Goes through the bar stored statically in MainFragment's companion, then idles the
        // server so requests the new tab makes are answered.
        MainFragment.Companion.getMBottomBar().getItem(position).performClick();
        TestServer.idle();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsMainScreenWithThreeReadableTabs() {
        MainActivity main = launch().get();
        BottomBar bar = main.findViewById(R.id.bottomBar);
        assertEquals("加速\n商城\n设置\n", texts(bar));
        assertTrue(tab(main, HomeFragment.class).isVisible());
        assertTrue(texts(main.findViewById(R.id.fl_tab_container)).contains("点击连接"));
        // The selected title stands out from the bar and from the other titles.
        TextView selected = (TextView) ((ViewGroup) ((ViewGroup) bar.getItem(0)).getChildAt(0)).getChildAt(0);
        TextView other = (TextView) ((ViewGroup) ((ViewGroup) bar.getItem(1)).getChildAt(0)).getChildAt(0);
        assertNotEquals(main.getColor(R.color.panel_bg), selected.getCurrentTextColor());
        assertNotEquals(other.getCurrentTextColor(), selected.getCurrentTextColor());
    }

    @Test
    public void tabsSwitchAndKeepTheirState() {
        signIn(server, "tk-main-tabs");
        MainActivity main = launch().get();
        Fragment home = tab(main, HomeFragment.class);
        clickTab(MainFragment.Companion.getSECOND());
        assertTrue(tab(main, StoreFragment.class).isVisible());
        assertFalse(home.isVisible());
        clickTab(MainFragment.Companion.getTHIRD());
        // Opening the language panel here checks that the settings tab still shows it after
        // leaving for the first tab and coming back.
        main.findViewById(R.id.languageTv).performClick();
        clickTab(MainFragment.Companion.getFIRST());
        // Same instance, not just an equal one: switching tabs hides fragments instead of
        // re-creating them.
        assertSame(home, tab(main, HomeFragment.class));
        assertTrue(home.isVisible());
        clickTab(MainFragment.Companion.getTHIRD());
        assertEquals(View.VISIBLE, main.findViewById(R.id.languageLl).getVisibility());
    }

    @Test
    public void userBlockOpensSignInAndSignsOut() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // While signed out, connect only raises a toast, the logout row stays hidden and the user
        // block starts LoginActivity.
        main.findViewById(R.id.sl_connect).performClick();
        assertEquals("请先登录", toast());
        assertEquals(View.GONE, main.findViewById(R.id.sl_logout).getVisibility());
        main.findViewById(R.id.sl_userinfo).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn(server, "tk-main-logout");
        // Pause and resume make the already running activity read the account just stored in
        // SPUtils.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.sl_userinfo).getVisibility());
        assertEquals("13800000001", text(main, R.id.tv_username));
        clickTab(MainFragment.Companion.getTHIRD());
        assertEquals("2030-12-31 23:59:59", text(main, R.id.tv_date));
        main.findViewById(R.id.sl_logout).performClick();
        TestServer.idle();
        // Logging out must reach the server, which forgets the token, and clear the stored one to
        // an empty string; the user block comes back, the masked placeholders return, and the
        // settings tab stays selected.
        assertNull(server.state.byToken("tk-main-logout"));
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sl_userinfo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_username).getVisibility());
        assertEquals("***********", text(main, R.id.tv_nickname));
        assertEquals("***********", text(main, R.id.tv_date));
        assertTrue(tab(main, SettingFragment.class).isVisible());
    }

    @Test
    public void settingTabShowsAccountPanelsAndGoesToStore() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        clickTab(MainFragment.Companion.getTHIRD());
        assertEquals("***********", text(main, R.id.tv_nickname));
        assertEquals("***********", text(main, R.id.tv_date));
        // Signed out, the language row gives a toast and its panel stays gone.
        main.findViewById(R.id.languageTv).performClick();
        assertEquals("请先登录", toast());
        assertEquals(View.GONE, main.findViewById(R.id.languageLl).getVisibility());

        signIn(server, "tk-main-setting");
        controller.pause().resume();
        assertEquals("13800000001", text(main, R.id.tv_nickname));
        assertEquals("2030-12-31 23:59:59", text(main, R.id.tv_date));
        main.findViewById(R.id.aboutTv).performClick();
        // Opening about hides the account panel ll_center, and tv_center brings it back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.aboutLl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_center).getVisibility());
        main.findViewById(R.id.tv_center).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_center).getVisibility());
        main.findViewById(R.id.tv_topay).performClick();
        TestServer.idle();
        assertTrue(tab(main, StoreFragment.class).isVisible());
        assertFalse(tab(main, SettingFragment.class).isVisible());
        // The web page's JS bridge asks for the store the same way.
        clickTab(MainFragment.Companion.getFIRST());
        EventBus.getDefault().post(new MessageEvent(Constance.INSTANCE.getGET_TO_STORE()));
        TestServer.idle();
        assertTrue(tab(main, StoreFragment.class).isVisible());
    }

    @Test
    public void settingTabGoneLeavesTheMainScreenGoingToTheStore() {
        MainActivity main = launch().get();
        Fragment settings = tab(main, SettingFragment.class);
        // commitNow removes the fragment at once, so the event below is handled with no settings
        // tab present.
        settings.getParentFragmentManager().beginTransaction().remove(settings).commitNow();
        EventBus.getDefault().post(new MessageEvent(Constance.INSTANCE.getGET_TO_STORE()));
        TestServer.idle();
        assertTrue(tab(main, StoreFragment.class).isVisible());
    }

    @Test
    public void languageSwitchRestartsMainScreenInEnglish() {
        signIn(server, "tk-main-language");
        MainActivity main = launch().get();
        clickTab(MainFragment.Companion.getTHIRD());
        HomeFragment.Companion.setConnectVPN(true);
        // With the connect flag on, the switch is refused: a toast, nothing stored under LANGUAGE,
        // and no activity started.
        main.findViewById(R.id.EnglishLanTv).performClick();
        assertEquals("请先暂停加速器", toast());
        assertEquals("", SPUtils.getInstance().getString("LANGUAGE"));
        assertNull(shadowOf(main).getNextStartedActivity());

        HomeFragment.Companion.setConnectVPN(false);
        main.findViewById(R.id.EnglishLanTv).performClick();
        assertEquals("en", SPUtils.getInstance().getString("LANGUAGE"));
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the restart replaces the task
        // instead of stacking a second main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Building the restarted activity from that intent shows whether the stored en choice
        // turns the labels into English.
        MainActivity english = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TestServer.idle();
        assertEquals("Boost\nStore\nSettings\n", texts(english.findViewById(R.id.bottomBar)));
        assertTrue(texts(english.getWindow().getDecorView()).contains("Sign out"));
    }

    @Test
    public void aboutShowsVersionAndHandlesItsRows() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", text(about, R.id.tv_versionname));
        // 0 is a fully transparent status bar colour.
        assertEquals(0, about.getWindow().getStatusBarColor());
        about.findViewById(R.id.rl_protocol).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(CustomerWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The protocol page URL is checked only by its ending, path plus the lang query for the
        // Chinese locale.
        assertTrue(web.getStringExtra("CUSTOMER_WEB_URL").endsWith("/protocol?lang=zh-cn"));
        about.findViewById(R.id.rl_wechat).performClick();
        ClipboardManager cm = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal what the tv_email row displays.
        assertEquals(text(about, R.id.tv_email), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制公众号成功", toast());
        about.findViewById(R.id.rl_feedback).performClick();
        // Only the scheme of the feedback intent's data is checked.
        assertEquals("mqqopensdkapi", shadowOf(about).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void offlineOpensNothingAndShowsNetworkBanner() {
        signIn(server, "tk-main-offline");
        MainActivity main = launch().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadowed ConnectivityManager report no connection, so
        // the help row must start nothing and the network error banner must show.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.help_sl).performClick();
        TestServer.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(texts(main.getWindow().getDecorView()).contains("网络错误"));
    }
}
