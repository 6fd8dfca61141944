/*
 * Builds the whole dialog in the constructor, so setText works right after construction; the
 * window has no title and a transparent background, and a touch outside the dialog does not close
 * it.
 */
package com.belvitec.godTurtle.tv.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.belvitec.godTurtle.tv.R;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        textView = findViewById(R.id.loading_dialog_text);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
