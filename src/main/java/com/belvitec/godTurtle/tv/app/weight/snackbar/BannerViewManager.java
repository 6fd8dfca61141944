/*
 * Posts each message to the main thread. There show() finds the resumed activity through
 * BannerViewLifecycleHandler, adds a TextView at the top of its content frame and schedules its
 * removal after the chosen duration. The static currentBanner reference tracks the last banner
 * added, so a new message first takes down the one still showing and replaces it.
 */
package com.belvitec.godTurtle.tv.app.weight.snackbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitec.godTurtle.tv.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * Shows a short message as a banner across the top of the screen in front. Safe to call from any
 * thread. With no screen in front the message is shown as a toast instead.
 */
public class BannerViewManager {
    /**
     * Bound to the main looper so the view work in show() runs on the UI thread whichever thread
     * called showCommonBanner.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static WeakReference<View> currentBanner = new WeakReference<>(null);

    /**
     * extra, when not empty, is shown as a second line. A null or empty msg shows nothing.
     */
    public static void showCommonBanner(final Level level, final Duration duration, final String msg, final String extra) {
        if (TextUtils.isEmpty(msg)) return;
        // Joined before posting, for example msg Saved with extra 3 items gives two lines: Saved,
        // then 3 items.
        final String text = TextUtils.isEmpty(extra) ? msg : msg + "\n" + extra;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                show(level, duration, text);
            }
        });
    }

    private static void show(Level level, Duration duration, String text) {
        Activity activity = BannerViewLifecycleHandler.INSTANCE.getCurrentActivity();
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        // Falls back to a long toast on the application context when no activity is resumed or it
        // has no content frame.
        if (content == null) {
            Toast.makeText(BaseApplication.Companion.getMInstance(), text, Toast.LENGTH_LONG).show();
            return;
        }
        removeBanner(currentBanner.get());

        // 12dp converted to pixels for this display; it is used for the padding and also as the
        // elevation, which raises the banner above the other children of the content frame.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        final TextView banner = new TextView(activity);
        banner.setText(text);
        banner.setTextColor(0xFFFFFFFF);
        banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(padding, padding, padding, padding);
        banner.setBackgroundColor(level.color);
        banner.setElevation(padding);
        content.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        currentBanner = new WeakReference<View>(banner);
        // The timer holds this exact banner. If a newer banner has replaced it by the time the
        // timer runs, removeBanner finds it without a parent and leaves currentBanner, which now
        // points to the newer one, untouched.
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeBanner(banner);
            }
        }, duration.millis);
    }

    /**
     * Accepts null and banners that are already detached. It clears currentBanner only while that
     * still refers to this banner, so a late timer never drops a newer one.
     */
    private static void removeBanner(View banner) {
        if (banner == null) return;
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        if (currentBanner.get() == banner) currentBanner.clear();
    }
}
