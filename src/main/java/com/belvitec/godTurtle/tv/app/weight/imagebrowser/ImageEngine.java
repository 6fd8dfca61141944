package com.belvitec.godTurtle.tv.app.weight.imagebrowser;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads one image of the browser. The browser shows progressView (null when no progress layout was
 * set) before calling; the engine hides it when the load ends.
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
