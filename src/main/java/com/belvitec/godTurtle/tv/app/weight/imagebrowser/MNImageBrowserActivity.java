/*
 * Shows one image at a time from the config that MNImageBrowser left in its static field, read
 * once in onCreate. position is the only navigation state: showPage checks the bounds and changes
 * it, then load redraws the indicator, adds a fresh progress view and asks the ImageEngine for the
 * image. Touch goes through a GestureDetector on the image view; D-pad keys go through onKeyDown.
 */
package com.belvitec.godTurtle.tv.app.weight.imagebrowser;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitec.godTurtle.tv.R;
import com.belvitec.godTurtle.tv.app.weight.imagebrowser.model.ImageBrowserConfig;

/**
 * Full-screen browser over MNImageBrowser's image list. Left/right keys, a horizontal fling or a
 * click (OK key) move between images; Back, or a downward fling when enabled, closes it.
 */
public class MNImageBrowserActivity extends Activity {

    private ImageBrowserConfig config;
    private ImageView imageView;
    private FrameLayout progressContainer;
    private TextView indicator;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the shared static config, so this screen shows whatever MNImageBrowser.show stored
        // last.
        config = MNImageBrowser.getConfig();
        if (config.fullScreenMode) {
            // Set before setContentView so the layout is laid out without the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.mn_image_browser);
        FrameLayout root = findViewById(R.id.mn_browser_root);
        imageView = findViewById(R.id.mn_browser_image);
        progressContainer = findViewById(R.id.mn_browser_progress);
        indicator = findViewById(R.id.mn_browser_indicator);

        View shade = config.customShadeView;
        if (shade != null) {
            // A View can have only one parent, so the shade is detached from any earlier parent,
            // e.g. a previous browser screen, before being added here.
            if (shade.getParent() != null) {
                ((ViewGroup) shade.getParent()).removeView(shade);
            }
            root.addView(shade, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the rest of the gesture;
                // otherwise no fling or tap would be reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Routes a tap through performClick so that touch and the OK key share the click
                // listener set below.
                imageView.performClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The larger axis decides the direction: with velocityX -1200 and velocityY 300,
                // the fling is horizontal and leftward, so the next image is shown. A rightward
                // fling shows the previous one.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    showPage(velocityX < 0 ? position + 1 : position - 1);
                } else if (velocityY > 0 && config.openPullDownGestureEffect) {
                    finish();
                }
                return true;
            }
        });
        imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        imageView.setOnClickListener(v -> showPage(position + 1));
        // Focus lets the remote's OK key click the image view.
        imageView.requestFocus();

        position = config.currentPosition;
        load();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right are consumed here; every other key, including Back, goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            showPage(position - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            showPage(position + 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves to image i when it exists and tells the page listener.
     */
    private void showPage(int i) {
        // Out-of-range or same-page targets are ignored, so there is no wrap-around: with 5 images
        // at position 4, next asks for 5 and nothing happens.
        if (i < 0 || i >= config.imageList.size() || i == position) return;
        position = i;
        load();
        // The zoom entry starts at 85% size and half alpha, then animates to full size and opacity
        // in 200 ms.
        if (config.transformType == ImageBrowserConfig.TransformType.Transform_ZoomOutSlide) {
            imageView.setScaleX(0.85f);
            imageView.setScaleY(0.85f);
            imageView.setAlpha(0.5f);
            imageView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
        // The listener is called only after an actual move, with the new zero-based index.
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageSelected(i);
        }
    }

    private void load() {
        int size = config.imageList.size();
        // Once hidden, the indicator stays hidden, since no branch makes it visible again.
        if (config.indicatorHide) {
            indicator.setVisibility(View.GONE);
        } else if (config.indicatorType == ImageBrowserConfig.IndicatorType.Indicator_Number) {
            // e.g. position 2 of 5 images shows "3/5".
            indicator.setText((position + 1) + "/" + size);
        } else {
            // One dot per image, filled at the current one, e.g. 4 images at position 1 gives
            // "○●○○".
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < size; i++) {
                dots.append(i == position ? "●" : "○");
            }
            indicator.setText(dots);
        }

        // Removes the previous load's progress view so that only the current one shows.
        progressContainer.removeAllViews();
        View progressView = null;
        if (config.customProgressViewLayoutID != 0) {
            progressView = LayoutInflater.from(this).inflate(config.customProgressViewLayoutID, progressContainer, false);
            progressContainer.addView(progressView);
        }
        // Clears the old image so it is not shown while the new one loads.
        imageView.setImageDrawable(null);
        // Without an engine, the image area stays blank.
        if (config.imageEngine != null) {
            config.imageEngine.loadImage(this, config.imageList.get(position), imageView, progressView);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that Back and the pull-down close both leave with the
        // configured exit animation.
        overridePendingTransition(0, config.activityExitAnime);
    }
}
