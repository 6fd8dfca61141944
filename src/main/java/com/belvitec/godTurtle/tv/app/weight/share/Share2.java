/*
 * Collects the activity, MIME type, text and chooser title in a Builder, then copies them into an
 * immutable Share2 that sends the text through the Android share chooser. build() snapshots the
 * Builder's current values into final fields, so setting more on the Builder afterwards does not
 * change a Share2 already built. shareBySystem wraps one ACTION_SEND intent in a chooser and
 * starts it from the stored activity.
 */
package com.belvitec.godTurtle.tv.app.weight.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Shares text through the system chooser.
 */
public class Share2 {
    private final Activity activity;
    private final String contentType;
    private final String textContent;
    private final String title;

    /**
     * Private, so the only way to get a Share2 is Builder.build(); every field comes straight from
     * the Builder with no checks.
     */
    private Share2(Builder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        textContent = builder.textContent;
        title = builder.title;
    }

    /**
     * Opens the chooser with an ACTION_SEND of the text; does nothing if no app can take it.
     */
    public void shareBySystem() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(contentType);
        send.putExtra(Intent.EXTRA_TEXT, textContent);
        try {
            // The chooser shows the Builder's title; an ActivityNotFoundException is caught and
            // only printed, so the caller gets no sign that nothing opened.
            activity.startActivity(Intent.createChooser(send, title));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Used as the intent type when setContentType is never called.
         */
        private String contentType = "text/plain";
        private String textContent;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
