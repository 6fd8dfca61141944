/*
 * Robolectric tests of sign-in against the test API server: the TV's LoginActivity shows an
 * encrypted QR sign, QrCodeActivity on a phone decodes it and confirms it with the phone's token,
 * and a poll on the TV then picks up the confirmed account and stores it in SPUtils. advance steps
 * the main looper and drains the server's work together, so poll timers and responses interleave.
 * Other tests cover a sign that has expired after sixty seconds, a phone scan of a foreign code,
 * and WeChat auth results passed to onAuthFinish directly.
 */
package com.belvitec.godTurtle.tv;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.belvitec.godTurtle.tv.app.QRCodeUtil.QRCodeUtil;
import com.belvitec.godTurtle.tv.app.utils.ConstStrings;
import com.belvitec.godTurtle.tv.app.utils.LoadingDialog;
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt;
import com.belvitec.godTurtle.tv.homeUI.MainActivity;
import com.belvitec.godTurtle.tv.homeUI.MainFragment;
import com.belvitec.godTurtle.tv.mvp.ui.activity.LoginActivity;
import com.belvitec.godTurtle.tv.mvp.ui.activity.QrCodeActivity;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import server.ApiServer;
import server.State;

import static com.belvitec.godTurtle.tv.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in: the TV's QR code confirmed by a phone's scan, the phone's scan screen, WeChat's chain. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w960dp-h540dp-land-television")
public class SignInTest {
    /**
     * Test API server; its state holds the accounts, the tokens and the confirmed QR signs.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Every test starts with an empty store, so neither screen has a token unless the test
        // puts one there.
        SPUtils.getInstance().clear();
    }

    private static void advance(int seconds) {
        // Three-second steps with the server drained after each, so a poll started by a timer gets
        // its answer before the next tick; advance(3) is one step, advance(6) two, and advance(4)
        // also takes two steps (i = 0, 3), or six seconds.
        for (int i = 0; i < seconds; i += 3) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            TestServer.idle();
        }
    }

    private static Bitmap qrOf(LoginActivity tv) {
        // The QR picture is the bitmap set on the image view.
        return ((BitmapDrawable) ((ImageView) tv.findViewById(R.id.iv_shengui_tv)).getDrawable()).getBitmap();
    }

    /** A phone signed in with phoneToken scans picture; the TV's own store is left empty again. */
    private static QrCodeActivity phoneScans(String phoneToken, Bitmap picture) {
        SPUtils.getInstance().put("token", phoneToken);
        QrCodeActivity phone = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        ((ZXingView) phone.findViewById(R.id.zxingview)).decodeQRCode(picture);
        // Lets the confirm request finish before the store is cleared.
        TestServer.idle();
        SPUtils.getInstance().clear();
        return phone;
    }

    @Test
    public void tvQrCodeConfirmedByPhoneSignsIn() {
        ActivityController<MainActivity> main = MainScreenTest.launch();
        // The user-info button starts the TV sign-in screen, which the test builds from that
        // started intent.
        main.get().findViewById(R.id.sl_userinfo).performClick();
        LoginActivity tv = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Lets the server answer before the QR picture is read.
        TestServer.idle();
        phoneScans("vip-token-1001", qrOf(tv));
        // One poll step after the phone's confirmation lets the TV pick up the account, save it
        // and close.
        advance(3);
        assertTrue(tv.isFinishing());
        SPUtils sp = SPUtils.getInstance();
        assertEquals("1001", sp.getString("userId"));
        // assertSame shows that the stored token resolves to the very account object the phone
        // confirmed.
        assertSame(server.state.accounts.get("1001"), server.state.byToken(sp.getString("token")));
        assertEquals("GT1001", sp.getString("unique_id"));
        assertEquals("vip@example.com", sp.getString("email"));
        assertEquals("2030-12-31 23:59:59", sp.getString("expireTime"));
        assertEquals(0, sp.getInt("is_expired"));
        assertEquals("127.0.0.1", sp.getString("userIp"));

        // Pausing and resuming makes the main screen read the stored account again.
        main.pause().resume();
        assertEquals("13800000001", ((TextView) main.get().findViewById(R.id.tv_username)).getText().toString());
        MainScreenTest.clickTab(MainFragment.Companion.getTHIRD());
        assertEquals("13800000001", ((TextView) main.get().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("2030-12-31 23:59:59", ((TextView) main.get().findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void qrCodeConfirmedAfterSixtySecondsStoresNothing() {
        LoginActivity tv = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sixty-one seconds pass before the phone scans, beyond the QR code's sixty-second life.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        TestServer.idle();
        phoneScans("vip-token-1001", qrOf(tv));
        advance(6);
        assertFalse(tv.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("token"));
        // No poll came to collect the confirmed sign.
        String psd = OSDecodeAndEncrypt.INSTANCE.deCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), tv.getSign());
        assertSame(server.state.accounts.get("1001"), server.state.qrSigns.remove(psd));
    }

    @Test
    public void phoneScanConfirmsOnlyTheAppsCodes() {
        String psd = "phone-test-sign";
        // Builds a code the scanner accepts: the prefix followed by the sign encrypted with the
        // app key.
        Bitmap code = QRCodeUtil.createQRCodeBitmap("shentui" + OSDecodeAndEncrypt.INSTANCE
                .enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), psd), 400);
        SPUtils.getInstance().put("token", "vip-token-1001");
        QrCodeActivity phone = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        // No camera here: the scanner reports it.
        assertEquals("相机打开失败,请确认相机相关权限", MainScreenTest.toast());
        ZXingView scanner = phone.findViewById(R.id.zxingview);

        // A code without the app's prefix is rejected and nothing is confirmed.
        scanner.decodeQRCode(QRCodeUtil.createQRCodeBitmap("https://example.com/other", 400));
        TestServer.idle();
        assertTrue(texts(phone.getWindow().getDecorView()).contains("扫码不正确"));
        assertTrue(server.state.qrSigns.isEmpty());

        scanner.decodeQRCode(code);
        TestServer.idle();
        // The confirmed sign maps to the phone's account 1001; remove also leaves the map empty
        // afterwards.
        assertSame(server.state.accounts.get("1001"), server.state.qrSigns.remove(psd));
        // The loading dialog came and went with the request.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertEquals("正在登录，请稍候…", texts(loading.findViewById(R.id.loading_dialog_text)).trim());
        assertFalse(loading.isShowing());
        assertTrue(texts(phone.getWindow().getDecorView()).contains("SUCCESS"));
        assertFalse(phone.isFinishing());
        // The phone screen closes two seconds after it shows success.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(phone.isFinishing());
    }

    @Test
    public void weChatUnreachableKeepsScreenThenAuthCodeSignsIn() {
        LoginActivity tv = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After a poll step with no WeChat answer, the screen stays open and keeps its QR code.
        advance(3);
        assertFalse(tv.isFinishing());
        assertNotNull(qrOf(tv));

        // An OK result with a code starts the exchange; draining twice lets the chained requests
        // finish before the checks.
        tv.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-auth-code-2");
        TestServer.idle();
        TestServer.idle();
        assertTrue(tv.isFinishing());
        SPUtils sp = SPUtils.getInstance();
        assertEquals("新用户", sp.getString("nickName"));
        // The server made a new account for this union id, and its id is the one stored as userId.
        State.Account account = server.state.byToken(sp.getString("token"));
        assertEquals("wx-union-3002", account.unionId);
        assertEquals(account.id, sp.getString("userId"));
    }

    @Test
    public void weChatAuthTimedOutOrCancelledKeepsScreen() {
        LoginActivity tv = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.idle();
        // WeChat reports the end of an auth without a code: no code, nothing to exchange.
        tv.onAuthFinish(OAuthErrCode.WechatAuth_Err_Timeout, null);
        tv.onAuthFinish(OAuthErrCode.WechatAuth_Err_Cancel, "");
        TestServer.idle();
        assertFalse(tv.isFinishing());
        assertNotNull(qrOf(tv));
        // No token is stored for either result.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }
}
