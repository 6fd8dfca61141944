/*
 * Runs the app end to end and reports what it shows instead of asserting anything. It boots the
 * test server, opens the launcher activity under Robolectric, then keeps building whichever
 * activity the previous one started until none is pending. The final activity's decor view is
 * walked for visible texts, drawn into a bitmap and saved as a PNG.
 */
package com.belvitec.godTurtle.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity under Robolectric, against the server stand-in
 * (stubs/server) on 127.0.0.1, follows the activities it starts, prints the visible texts of the
 * last one and writes a PNG screenshot. Not a *Test class, so `mvn test` skips it; run with
 *   mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w960dp-h540dp-land-television")
public class LaunchApp {

    /**
     * Runs this class's one test through JUnitCore so it can start as a plain program; each
     * failure's trace goes to stderr, and the exit status is 0 only on success.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        Activity activity = null;
        // Each pass builds the intent's activity through create, start and resume, lets server
        // work finish, then takes the next activity it asked to start; when none was started the
        // loop ends with activity holding the last one.
        while (intent != null) {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            TestServer.idle();
            System.out.println("Started " + activityClass.getName());
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");

        // A decor view never laid out reports 0 by 0, which Bitmap.createBitmap rejects, so each
        // side is at least 1.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot.dir", "target"), "screenshot.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + w + "x" + h + " -> " + png.getAbsolutePath());
    }

    /**
     * Prints visible TextViews, subclasses included, depth first; an invisible or gone view hides
     * its whole subtree. indent passes on unchanged, so the output is a flat list.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }
}
