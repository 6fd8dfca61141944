package com.belvitec.godTurtle.tv.app.weight.imagebrowser.model;

import android.view.View;

import com.belvitec.godTurtle.tv.app.weight.imagebrowser.ImageEngine;
import com.belvitec.godTurtle.tv.app.weight.imagebrowser.listeners.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything MNImageBrowser's builder sets, read by the browser screen.
 */
public class ImageBrowserConfig {

    /** How a newly shown image enters: at once, or zooming in from a slightly smaller size. */
    public enum TransformType {
        Transform_Default,
        Transform_ZoomOutSlide
    }

    /** The position indicator: one dot per image, or "i/N". */
    public enum IndicatorType {
        Indicator_Circle,
        Indicator_Number
    }

    /** Default keeps the orientation the system gives the screen. */
    public enum ScreenOrientationType {
        Screenorientation_Default
    }

    public List<String> imageList = new ArrayList<>();
    public int currentPosition;
    public ImageEngine imageEngine;
    public TransformType transformType = TransformType.Transform_Default;
    public IndicatorType indicatorType = IndicatorType.Indicator_Circle;
    public boolean indicatorHide;
    public ScreenOrientationType screenOrientationType = ScreenOrientationType.Screenorientation_Default;
    public OnPageChangeListener onPageChangeListener;
    public View customShadeView;
    public int customProgressViewLayoutID;
    public boolean fullScreenMode;
    public int activityOpenAnime;
    public int activityExitAnime;
    public boolean openPullDownGestureEffect;
}
