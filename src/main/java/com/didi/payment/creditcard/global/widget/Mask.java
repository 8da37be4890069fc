package com.didi.payment.creditcard.global.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a field by a mask as the user types: each '#' takes the next digit, any other mask
 * character is inserted, e.g. "##/##" turns "1227" into "12/27".
 */
public class Mask {

    public static String format(String mask, String input) {
        String digits = input.replaceAll("[^0-9]", "");
        StringBuilder out = new StringBuilder();
        int digitIndex = 0;
        for (int i = 0; i < mask.length() && digitIndex < digits.length(); i++) {
            char maskChar = mask.charAt(i);
            if (maskChar == '#') {
                out.append(digits.charAt(digitIndex++));
            } else {
                out.append(maskChar);
            }
        }
        return out.toString();
    }

    public static TextWatcher watcher(final String mask, final EditText editText) {
        return new TextWatcher() {
            private boolean updating;
            private String old = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String text = s.toString();
                // Deleting leaves the text as the user left it, so a separator can be erased.
                String formatted = text.length() < old.length() ? text : format(mask, text);
                old = formatted;
                if (!formatted.equals(text)) {
                    updating = true;
                    editText.setText(formatted);
                    editText.setSelection(formatted.length());
                    updating = false;
                }
            }
        };
    }
}
