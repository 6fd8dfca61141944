/*
 * Exercises the feedback screens under Robolectric against the local API server: the thread list,
 * a thread's detail with its picture strip and image browser, the reply form, and the new-feedback
 * form with its types and pictures. signIn adds the token to the server account and stores the
 * session, thread puts a thread straight into the server state, and open builds the intent that
 * carries a thread to a screen. Rendered text is read through MainScreenTest.texts once laidOut
 * has given the views a size. Picture tests serve content URIs through the Media and Documents
 * providers, answer the gallery pick, and wait on the form's OkHttp dispatcher for the uploads.
 */
package com.belvitec.godTurtle.tv;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import androidx.startup.InitializationProvider;
import com.belvitec.godTurtle.tv.app.utils.Constance;
import com.belvitec.godTurtle.tv.app.weight.BottomBarTab;
import com.belvitec.godTurtle.tv.app.weight.MyFirebaseMessagingService;
import com.belvitec.godTurtle.tv.app.weight.imagebrowser.MNImageBrowserActivity;
import com.belvitec.godTurtle.tv.homeUI.MainActivity;
import com.belvitec.godTurtle.tv.homeUI.MainFragment;
import com.belvitec.godTurtle.tv.mvp.model.entity.FeedBackListEntity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.ConFeedBackActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.FanKuiActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.FeedBackDetailActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.UploadFeedBackActivity;
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent;
import com.blankj.utilcode.util.SPUtils;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import java.awt.image.BufferedImage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import server.ApiServer;
import server.State;

import static com.belvitec.godTurtle.tv.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: the list, a thread with its pictures, replies, new feedback with types and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w960dp-h540dp-land-television", instrumentedPackages = "com.belvitec.godTurtle.tv.mvp.ui.activity")
public class FeedbackTest {
    /**
     * Started fresh in setUp; tests read and change its state directly.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SPUtils.getInstance().clear();
        // The screens' clock (System.currentTimeMillis, instrumented) is the test's: today's date, as on a device.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private void signIn(String id, String token, String phone) {
        // The token goes onto the server's account as well as into the session, so the app's
        // requests carry a token the account holds.
        server.state.accounts.get(id).tokens.add(token);
        SPUtils sp = SPUtils.getInstance();
        sp.put("userId", id);
        sp.put("token", token);
        sp.put("phone", phone);
        // A far expiry with is_expired 0 gives a session that has not expired.
        sp.put("expireTime", "2030-12-31 23:59:59");
        sp.put("is_expired", 0);
    }

    /** A thread of account 1001 on the server: its question, then the entries given. */
    private State.Feedback thread(String status, String question, JSONObject... more) {
        State.Feedback f = new State.Feedback();
        // Ids follow the count: with two threads stored, the next one gets "3".
        f.id = String.valueOf(server.state.feedback.size() + 1);
        f.account = server.state.accounts.get("1001");
        f.type = "3";
        f.status = status;
        f.issues = question;
        f.time = System.currentTimeMillis();
        // The question is the first entry and has user_type "1"; entries with "2" show as support
        // replies.
        f.entries.add(entry("1", question));
        for (JSONObject e : more) f.entries.add(e);
        server.state.feedback.put(f.id, f);
        return f;
    }

    private static JSONObject entry(String userType, String content, String... imgs) {
        JSONArray a = new JSONArray();
        // Each URL becomes an {"img_url": url} object; with no URLs the imgs array is empty but
        // still present.
        for (String url : imgs) a.add(new JSONObject().fluentPut("img_url", url));
        return new JSONObject().fluentPut("user_type", userType).fluentPut("content", content).fluentPut("imgs", a);
    }

    private static Intent open(Class<?> screen, State.Feedback f) {
        // The list item carries the thread's id, type, status and issues, and travels as a
        // serializable extra under GoLinkFeedBackSelect.
        FeedBackListEntity.Datum item = new FeedBackListEntity.Datum();
        item.setId(f.id);
        item.setType(f.type);
        item.setStatus(f.status);
        item.setIssues(f.issues);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("GoLinkFeedBackSelect", item);
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static <T extends View> T laidOut(T v) {
        // Exactly 960 wide and at most 2000 high, then laid out at the measured height, so a
        // RecyclerView creates child views for the rows that fit.
        v.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 960, v.getMeasuredHeight());
        return v;
    }

    /** The row of list whose texts contain s. */
    static View row(RecyclerView list, String s) {
        // Only the rows created by this layout are searched; a missing text fails with all of the
        // list's texts in the message.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(s)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + s + " in\n" + texts(list));
    }

    /** The screen that a started, run up to resumed. */
    static <T extends Activity> T next(Activity a, Class<T> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails first if a different screen was started, then runs the right one up to resumed and
        // lets its requests finish.
        assertEquals(type.getName(), i.getComponent().getClassName());
        T t = Robolectric.buildActivity(type, i).setup().get();
        TestServer.idle();
        return t;
    }

    @Test
    public void listFromNotificationInFreshProcess() {
        signIn("1001", "tk-fb-list", "13800000001");
        // A fresh process has no main screen, so the static bottom bar is cleared before the list
        // opens.
        MainFragment.Companion.setMBottomBar(null);
        // What the notification's pending intent opens.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FanKuiActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FanKuiActivity list = Robolectric.buildActivity(FanKuiActivity.class, push).setup().get();
        TestServer.idle();
        RecyclerView rows = list.findViewById(R.id.fankuirecycle);
        // The finished thread's row ends with its time and the status 已结束.
        assertTrue(texts(row(rows, "如何修改绑定的手机号？")).endsWith("2024-03-12 09:30:00\n已结束\n"));
        row(rows, "晚上连接香港线路很卡").performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedBackDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked row hands thread 1 on to the detail screen.
        assertEquals("1", ((FeedBackListEntity.Datum) detail.getSerializableExtra("GoLinkFeedBackSelect")).getId());
        // Both buttons open the new-feedback form.
        for (int id : new int[] {R.id.wantfankui, R.id.addfeedbackBtn}) {
            list.findViewById(id).performClick();
            assertEquals(UploadFeedBackActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackPushRaisesSettingsTabBadgeThatEmptyListClears() {
        // Account 1003 has no threads, so its list comes back empty.
        signIn("1003", "tk-fb-empty", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idle();
        // Runs the androidx-startup initializers before the messaging service is created and gets
        // the push.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.belvitec.godTurtle.tv.androidx-startup");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(OtherScreensTest.push("JUMP_PAGE", "FEEDBACK"));
        // Runs what the FEEDBACK push posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        BottomBarTab settings = MainFragment.Companion.getMBottomBar().getItem(MainFragment.Companion.getTHIRD());
        // The settings tab now carries a badge of 1.
        assertEquals("设置\n1\n", texts(settings));
        FanKuiActivity list = Robolectric.buildActivity(FanKuiActivity.class).setup().get();
        TestServer.idle();
        // Loading the list, empty here, clears the badge.
        assertEquals("设置\n", texts(settings));
        laidOut(list.findViewById(R.id.fankuirecycle));
        assertTrue(screen(list).contains("暂无反馈记录"));
    }

    @Test
    public void detailShowsThreadAndBrowsesPictures() {
        signIn("1001", "tk-fb-detail", "13800000001");
        String pic = server.baseUrl() + "/files/badge/";
        State.Feedback f = thread("2", "连接时提示错误代码 1004", entry("2", "请提供截图"), entry("1", "截图如下", pic + "a.png", pic + "b.png"));
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, open(FeedBackDetailActivity.class, f)).setup().get();
        TestServer.idle();
        RecyclerView rows = laidOut((RecyclerView) detail.findViewById(R.id.fankuirecycle));
        // The counter counts characters: "连接时提示错误代码 1004" is nine characters, a space and four
        // digits, so 14/200; the reply is indented by two ideographic spaces.
        assertEquals("意见反馈\n反馈类型：\n出现错误码\n我的问题\n连接时提示错误代码 1004\n14/200\n客服回复\n\u3000\u3000请提供截图\n"
                + "我的问题\n截图如下\n4/200\n继续反馈\n", screen(detail));
        // Row 2 is the entry with the two pictures, after the question and the reply.
        RecyclerView strip = laidOut((RecyclerView) rows.getChildAt(2).findViewById(R.id.rl_imgs));
        assertEquals(2, strip.getChildCount());
        // The second picture opens the browser on 2/2, and DPAD_LEFT moves it to 1/2.
        strip.getChildAt(1).performClick();
        Activity browser = next(detail, MNImageBrowserActivity.class);
        assertTrue(screen(browser).contains("2/2"));
        browser.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(screen(browser).contains("1/2"));

        detail.findViewById(R.id.wantfankuiButton).performClick();
        assertEquals(ConFeedBackActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // A closed thread takes no more replies.
        f.status = "3";
        FeedBackDetailActivity closed = Robolectric.buildActivity(FeedBackDetailActivity.class, open(FeedBackDetailActivity.class, f)).setup().get();
        // For status 3 the rl_view part of the screen is gone.
        assertEquals(View.GONE, closed.findViewById(R.id.rl_view).getVisibility());
    }

    @Test
    public void detailRowReboundShowsItsOwnMessageAndAPictureBesideOneWithoutUrlOpens() {
        signIn("1001", "tk-fb-rebind", "13800000001");
        JSONObject shots = entry("1", "截图如下", server.baseUrl() + "/files/badge/a.png");
        // A second picture with no img_url, beside the one that has a URL.
        shots.getJSONArray("imgs").add(new JSONObject());
        State.Feedback f = thread("2", "线路列表是空的", entry("2", "请重新登录"), shots);
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, open(FeedBackDetailActivity.class, f)).setup().get();
        TestServer.idle();
        RecyclerView rows = laidOut((RecyclerView) detail.findViewById(R.id.fankuirecycle));
        // One row bound in turn to the pictures, the reply and the question, as scrolling reuses it.
        RecyclerView.Adapter adapter = rows.getAdapter();
        // One holder bound in turn to positions 2, 1 and 0 shows whether each bind resets what the
        // previous position set, such as the strip's visibility.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rl_imgs).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals("客服回复\n\u3000\u3000请重新登录\n", texts(holder.itemView));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.rl_imgs).getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals("我的问题\n线路列表是空的\n7/200\n", texts(holder.itemView));

        RecyclerView strip = laidOut((RecyclerView) rows.getChildAt(2).findViewById(R.id.rl_imgs));
        // The picture with a URL still opens the browser, which counts both pictures: 1/2.
        strip.getChildAt(0).performClick();
        assertTrue(screen(next(detail, MNImageBrowserActivity.class)).contains("1/2"));
    }

    @Test
    public void replyLandsOnServerAndReloadsThread() {
        signIn("1001", "tk-fb-reply", "13800000001");
        State.Feedback f = thread("2", "晚上高峰期掉线", entry("2", "请问是哪条线路？"));
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, open(FeedBackDetailActivity.class, f)).setup().get();
        TestServer.idle();
        detail.findViewById(R.id.wantfankuiButton).performClick();
        ConFeedBackActivity reply = next(detail, ConFeedBackActivity.class);
        // Type 3 shows as 出现错误码, and the empty description counts 0/200.
        assertTrue(screen(reply).contains("出现错误码\n问题描述\n\n0/200\n"));
        ((EditText) reply.findViewById(R.id.descriptionedittext)).setText("香港 2 号线路");
        // "香港 2 号线路" is two characters, a space, a digit, a space and three characters, which
        // makes 8.
        assertTrue(screen(reply).contains("香港 2 号线路\n8/200\n"));
        reply.findViewById(R.id.tijiaoaction).performClick();
        TestServer.idle();
        assertTrue(reply.isFinishing());
        assertTrue(screen(reply).contains("反馈提交成功"));
        // Entry 2 comes after the question and the reply, and the reply set the thread's status to
        // 1.
        assertEquals("香港 2 号线路", f.entries.get(2).getString("content"));
        assertEquals("1", f.status);
        // The detail screen reloaded by itself and now shows the reply with its count.
        assertEquals("意见反馈\n反馈类型：\n出现错误码\n我的问题\n晚上高峰期掉线\n7/200\n客服回复\n\u3000\u3000请问是哪条线路？\n"
                + "我的问题\n香港 2 号线路\n8/200\n继续反馈\n", texts(laidOut(detail.getWindow().getDecorView())));
    }

    @Test
    public void detailOpenedWithAReloadPendingShowsEachEntryOnce() {
        signIn("1001", "tk-fb-pending", "13800000001");
        State.Feedback f = thread("2", "切换线路后无法连接", entry("2", "请重启应用再试"));
        // A reload that no screen took yet: the detail screen gets it as it registers, beside its own load.
        EventBus.getDefault().postSticky(new MessageEvent(Constance.INSTANCE.getGET_FANKUI_LIST_ITEM()));
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, open(FeedBackDetailActivity.class, f)).setup().get();
        TestServer.idle();
        // Two entries, the question and the reply, not four: the two loads did not add up.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.fankuirecycle)).getAdapter().getItemCount());
    }

    @Test
    public void newFeedbackNeedsTypeAndLandsOnServer() {
        signIn("1001", "tk-fb-new", "13800000001");
        ActivityController<FanKuiActivity> listScreen = Robolectric.buildActivity(FanKuiActivity.class).setup();
        TestServer.idle();
        listScreen.get().findViewById(R.id.addfeedbackBtn).performClick();
        UploadFeedBackActivity form = next(listScreen.get(), UploadFeedBackActivity.class);
        View submit = form.findViewById(R.id.tijiaoaction);
        // The contact field is filled in from the stored phone.
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.lianxiedittext)).getText().toString());
        assertFalse(submit.hasOnClickListeners());
        EditText description = form.findViewById(R.id.descriptionedittext);
        // Whitespace only; even with a type chosen, it is refused as an empty description.
        description.setText("   ");
        submit.performClick();
        TestServer.idle();
        assertTrue(screen(form).contains("选择要反馈的选项"));
        row(form.findViewById(R.id.rv_view), "缺少区服").performClick();
        submit.performClick();
        TestServer.idle();
        assertTrue(screen(form).contains("请填写问题描述"));
        // A refused submit leaves the button usable.
        assertTrue(submit.isEnabled());
        description.setText("希望增加日本区服");
        assertTrue(screen(form).contains("希望增加日本区服\n8/200\n"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        submit.performClick();
        TestServer.idle();
        assertTrue(form.isFinishing());
        assertTrue(screen(form).contains("反馈提交成功"));
        // The newest thread is the last of the map's values.
        State.Feedback f = (State.Feedback) server.state.feedback.values().toArray()[server.state.feedback.size() - 1];
        // Type 2 is the 缺少区服 option, the contact comes from the form, and status 1 is what the
        // list shows as 已受理.
        assertEquals("2 希望增加日本区服 13800000001 1", f.type + " " + f.issues + " " + f.contact + " " + f.status);

        // Coming back to the list screen reloads it with the new thread.
        listScreen.pause().stop().restart().start().resume();
        TestServer.idle();
        assertTrue(texts(row(listScreen.get().findViewById(R.id.fankuirecycle), "希望增加日本区服")).endsWith("已受理\n"));
    }

    /** The device's media store as the gallery's answer reaches the form: the _data path and the file. */
    public static class Media extends ContentProvider {
        /**
         * Static and shared with Documents, so pick can register files that the provider instances
         * created by Robolectric then serve.
         */
        static final Map<Uri, File> files = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {files.get(uri).getPath()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the registered file read-only; a file that was never written throws
            // FileNotFoundException, which is how a deleted picture looks to the form.
            return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the add-picture button and answers the gallery's ACTION_PICK with a 1600x900 picture. */
    static void pick(Activity form, int n) throws Exception {
        File f = new File(form.getCacheDir(), "shot" + n + ".png");
        // A blank 1600x900 PNG in the form's cache, registered under the media uri that ends in n.
        ImageIO.write(new BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB), "png", f);
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        Media.files.put(uri, f);
        pick(form, uri);
    }

    /** Taps the add-picture button and answers the gallery's ACTION_PICK with uri. */
    static void pick(Activity form, Uri uri) {
        form.findViewById(R.id.feedbackselectimage).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The form asks the gallery through ACTION_PICK; the answer carries only the uri.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Submits; the uploads start 1.5 s later; runs until they and the submit are done. */
    static void submit(Activity form) {
        form.findViewById(R.id.tijiaoaction).performClick();
        // Advances past the 1.5 s delay so the uploads start, then waits until none are running or
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestServer.await(() -> uploads(form) == 0);
    }

    /** The uploads under way: the calls on the okhttp client of the form's qiniu UploadManager. */
    private static int uploads(Activity form) {
        // Reaches the dispatcher by reflection: the form's uploadManager, then its client, then
        // that client's httpClient.
        Object manager = ReflectionHelpers.getField(form, "uploadManager");
        Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "client"), "httpClient")).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount();
    }

    /** How many pictures of the strip show their bitmap. */
    private static int shown(RecyclerView strip) {
        int n = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            // A BitmapDrawable means the image arrived; any other drawable, or none, does not
            // count.
            if (((ImageView) strip.getChildAt(i).findViewById(R.id.image1)).getDrawable() instanceof BitmapDrawable) n++;
        }
        return n;
    }

    /** Submits while the cloud stand-in is closed, so that the uploads fail. */
    private void submitWithCloudClosed(Activity form) throws java.io.IOException {
        // With the cloud closed each upload fails to connect; the finally block opens it again so
        // later submits reach it.
        server.cloud.close();
        try {
            submit(form);
        } finally {
            server.cloud.open();
        }
    }

    /** The uploaded pictures of entry: each at the cloud stand-in's address, and kept there. */
    private void assertKeptByCloud(JSONObject entry, int count) {
        JSONArray imgs = entry.getJSONArray("imgs");
        assertEquals(count, imgs.size());
        for (Object img : imgs) {
            String url = ((JSONObject) img).getString("img_url");
            // Each URL is the cloud's base followed by feedback/..., and the part after the base
            // is a key of the cloud's files.
            assertTrue(url, url.startsWith(server.cloud.baseUrl() + "feedback/"));
            assertTrue(server.cloud.files.containsKey(url.substring(server.cloud.baseUrl().length())));
        }
    }

    @Test
    public void picturesReachTheCloudAndARetryAfterAFailedUploadSubmitsOnce() throws Exception {
        signIn("1001", "tk-fb-pictures", "13800000001");
        // Registers Media under the authority media, which the uris built by pick use.
        Robolectric.buildContentProvider(Media.class).create("media");
        // The count before submitting, so the new thread's index is known.
        int threads = server.state.feedback.size();
        UploadFeedBackActivity form = Robolectric.buildActivity(UploadFeedBackActivity.class).setup().get();
        TestServer.idle();
        for (int n = 1; n <= 3; n++) pick(form, n);
        assertEquals(3, ((GridView) form.findViewById(R.id.feedbackgrid)).getAdapter().getCount());
        // After the third picture the add button is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.feedbackselectimage).getVisibility());
        ((EditText) form.findViewById(R.id.descriptionedittext)).setText("错误代码见截图");
        row(form.findViewById(R.id.rv_view), "错误代码").performClick();
        submitWithCloudClosed(form);
        // The upload error's message reaches the screen, the button stays usable and no thread was
        // created.
        assertTrue(screen(form).contains("Failed to connect"));
        assertTrue(form.findViewById(R.id.tijiaoaction).isEnabled());
        assertEquals(threads, server.state.feedback.size());
        File[] compressed = form.getCacheDir().listFiles((d, name) -> name.startsWith("compress_"));
        // Pictures are compressed into compress_ files in the cache, and the 1600-wide shots come
        // out 800 wide.
        assertEquals(800, ImageIO.read(compressed[0]).getWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        submit(form);
        assertTrue(form.isFinishing());
        // The retry created exactly one thread, which holds all three pictures.
        assertEquals(threads + 1, server.state.feedback.size());
        // The new thread sits at index threads, just after those stored before the submit.
        State.Feedback f = (State.Feedback) server.state.feedback.values().toArray()[threads];
        assertEquals("错误代码见截图", f.issues);
        assertKeptByCloud(f.entries.get(0), 3);

        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, open(FeedBackDetailActivity.class, f)).setup().get();
        TestServer.idle();
        RecyclerView rows = laidOut((RecyclerView) detail.findViewById(R.id.fankuirecycle));
        // Row 0 is the question entry, which carries the three pictures.
        RecyclerView strip = laidOut((RecyclerView) rows.getChildAt(0).findViewById(R.id.rl_imgs));
        assertEquals(3, strip.getChildCount());
        TestServer.await(() -> {
            // Picasso hands its results over in batches, 200 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shown(strip) == 3;
        });
        assertEquals(3, shown(strip));

        detail.findViewById(R.id.wantfankuiButton).performClick();
        ConFeedBackActivity reply = next(detail, ConFeedBackActivity.class);
        // The reply gets one picture of its own.
        pick(reply, 4);
        ((EditText) reply.findViewById(R.id.descriptionedittext)).setText("延迟截图");
        submitWithCloudClosed(reply);
        assertTrue(screen(reply).contains("Failed to connect"));
        assertFalse(reply.isFinishing());
        // The failed reply added no entry, so only the question is there.
        assertEquals(1, f.entries.size());
        submit(reply);
        assertTrue(reply.isFinishing());
        // The retry adds the reply exactly once.
        assertEquals(2, f.entries.size());
        assertEquals("延迟截图", f.entries.get(1).getString("content"));
        assertKeptByCloud(f.entries.get(1), 1);
    }

    /** A document provider's answer: the picture's bytes, but no _data path. */
    public static class Documents extends Media {
        /**
         * No _data column here, yet the openFile inherited from Media still serves the bytes.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_display_name"});
            c.addRow(new Object[] {uri.getLastPathSegment() + ".png"});
            return c;
        }
    }

    @Test
    public void picturesThatCannotBeReadOrHaveNoPathAreNotTaken() throws Exception {
        signIn("1001", "tk-fb-unreadable", "13800000001");
        Robolectric.buildContentProvider(Media.class).create("media");
        Robolectric.buildContentProvider(Documents.class).create("documents");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Uri deleted = Uri.parse("content://media/external/images/media/41");
        // The file is never written, so opening it fails just as for a picture deleted after it
        // was picked.
        Media.files.put(deleted, new File(cache, "deleted.png"));
        Uri document = Uri.parse("content://documents/image/42");
        File png = new File(cache, "document.png");
        ImageIO.write(new BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        // This picture can be read, but its provider gives no path.
        Media.files.put(document, png);

        UploadFeedBackActivity form = Robolectric.buildActivity(UploadFeedBackActivity.class).setup().get();
        TestServer.idle();
        ConFeedBackActivity reply = Robolectric.buildActivity(ConFeedBackActivity.class,
                open(ConFeedBackActivity.class, thread("2", "截图发不上来"))).setup().get();
        for (Activity screen : new Activity[] {form, reply}) {
            // Neither the unreadable picture nor the one without a path is added, and the add
            // button stays.
            for (Uri uri : new Uri[] {deleted, document}) pick(screen, uri);
            GridView grid = screen.findViewById(R.id.feedbackgrid);
            assertEquals(0, grid.getAdapter().getCount());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.feedbackselectimage).getVisibility());
            // A normal media picture is still taken afterwards.
            pick(screen, 5);
            assertEquals(1, grid.getAdapter().getCount());
        }
    }
}
