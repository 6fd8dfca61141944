package com.belvitec.godTurtle.tv.mvp.model.entity;

import android.graphics.drawable.Drawable;

/**
 * One row of the acceleration-mode spinner: an icon and its label.
 */
public class SpinnerEntity {
    private Drawable img;
    private String content;

    public SpinnerEntity(Drawable img, String content) {
        this.img = img;
        this.content = content;
    }

    public Drawable getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }
}
