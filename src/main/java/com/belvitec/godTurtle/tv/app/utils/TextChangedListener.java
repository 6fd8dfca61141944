package com.belvitec.godTurtle.tv.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框监听
 */
public class TextChangedListener {

    /**
     * For the contact field (phone number or e-mail): drops every character that cannot be part
     * of one, such as spaces and Chinese text. It adds itself to the EditText.
     */
    public static class StringWatcher implements TextWatcher {
        private static final String NOT_ALLOWED = "[^A-Za-z0-9@._+\\-]";
        private final EditText editText;

        public StringWatcher(EditText editText) {
            this.editText = editText;
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            String clean = text.replaceAll(NOT_ALLOWED, "");
            if (!clean.equals(text)) {
                // Setting the text calls this again, with nothing left to remove.
                editText.setText(clean);
                editText.setSelection(clean.length());
            }
        }
    }
}
