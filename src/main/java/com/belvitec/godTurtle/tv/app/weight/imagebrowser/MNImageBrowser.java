package com.belvitec.godTurtle.tv.app.weight.imagebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.AnimRes;
import androidx.annotation.LayoutRes;

import com.belvitec.godTurtle.tv.app.weight.imagebrowser.listeners.OnPageChangeListener;
import com.belvitec.godTurtle.tv.app.weight.imagebrowser.model.ImageBrowserConfig;

import java.util.List;

/**
 * Builder for the full-screen image browser. show() hands the settings to MNImageBrowserActivity
 * through a static field; the latest shown browser's settings stay readable there.
 */
public class MNImageBrowser {

    private static ImageBrowserConfig sConfig = new ImageBrowserConfig();

    private final Context context;
    private final ImageBrowserConfig config = new ImageBrowserConfig();

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setImageList(List<String> imageList) {
        config.imageList = imageList;
        return this;
    }

    public MNImageBrowser setCurrentPosition(int position) {
        config.currentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine imageEngine) {
        config.imageEngine = imageEngine;
        return this;
    }

    public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType transformType) {
        config.transformType = transformType;
        return this;
    }

    public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType indicatorType) {
        config.indicatorType = indicatorType;
        return this;
    }

    public MNImageBrowser setIndicatorHide(boolean indicatorHide) {
        config.indicatorHide = indicatorHide;
        return this;
    }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
        config.screenOrientationType = type;
        return this;
    }

    public MNImageBrowser setOnPageChangeListener(OnPageChangeListener listener) {
        config.onPageChangeListener = listener;
        return this;
    }

    /** A view laid over the whole browser, e.g. a custom counter. */
    public MNImageBrowser setCustomShadeView(View view) {
        config.customShadeView = view;
        return this;
    }

    /** The layout shown in the middle while an image loads. */
    public MNImageBrowser setCustomProgressViewLayoutID(@LayoutRes int layoutId) {
        config.customProgressViewLayoutID = layoutId;
        return this;
    }

    /** true hides the status bar while browsing. */
    public MNImageBrowser setFullScreenMode(boolean fullScreenMode) {
        config.fullScreenMode = fullScreenMode;
        return this;
    }

    public MNImageBrowser setActivityOpenAnime(@AnimRes int anim) {
        config.activityOpenAnime = anim;
        return this;
    }

    public MNImageBrowser setActivityExitAnime(@AnimRes int anim) {
        config.activityExitAnime = anim;
        return this;
    }

    /** true lets a downward fling close the browser. */
    public MNImageBrowser setOpenPullDownGestureEffect(boolean open) {
        config.openPullDownGestureEffect = open;
        return this;
    }

    /**
     * Opens the browser. The clicked view is not used: the screen enters with the open animation.
     */
    public void show(View view) {
        sConfig = config;
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(config.activityOpenAnime, 0);
        }
    }

    static ImageBrowserConfig getConfig() {
        return sConfig;
    }

    public static List<String> getImageList() {
        return sConfig.imageList;
    }
}
