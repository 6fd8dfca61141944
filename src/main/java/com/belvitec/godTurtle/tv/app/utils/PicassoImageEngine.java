package com.belvitec.godTurtle.tv.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belvitec.godTurtle.tv.app.weight.imagebrowser.ImageEngine;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads the image browser's pictures with Picasso and hides the progress view, if any, when the
 * load ends either way.
 */
public class PicassoImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView, final View progressView) {
        Picasso.with(context).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (progressView != null) progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                if (progressView != null) progressView.setVisibility(View.GONE);
            }
        });
    }
}
