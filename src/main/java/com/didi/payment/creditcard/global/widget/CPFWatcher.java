/*
 * Keeps an EditText's text in the shape xxx.xxx.xxx-xx while the user types. beforeTextChanged
 * saves the old text. onTextChanged trims anything past 14 characters, and also drops the
 * character before a trailing separator that is being deleted. afterTextChanged rebuilds the whole
 * text with format and restores the cursor, while the shared selfChanging flag stops that setText
 * from being reformatted again.
 */
package com.didi.payment.creditcard.global.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CPFWatcher implements TextWatcher {

    public static final char DOT = '.';

    public static final char DASH = '-';

    public static final int FIRST_SEPARATOR_INDEX = 3;

    public static final int SECOND_SEPARATOR_INDEX = 7;

    public static final int DASH_INDEX = 11;

    public static final int MAX_FORMATTED_LENGTH = 14;

    /**
     * Text before the current edit; its length tells deletion from insertion.
     */
    public String lastText;

    public EditText etCPF;

    /**
     * Flips on each onTextChanged: a user edit sets it true so afterTextChanged reformats, and the
     * nested call caused by that setText clears it.
     */
    public boolean selfChanging;

    public CPFWatcher(EditText editText) {
        this.etCPF = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        lastText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int formattedLength = etCPF.getText().length();
        if (formattedLength > MAX_FORMATTED_LENGTH) {
            // 超过已格式化长度直接截取
            etCPF.getText().delete(MAX_FORMATTED_LENGTH, formattedLength);
        } else if (formattedLength < lastText.length() && count == 0) {
            // Checks the old text's last character: deleting the '.' from "123." leaves "123", and
            // this also removes the '3', giving "12".
            char lastChar = lastText.charAt(lastText.length() - 1);
            if (lastChar == DOT || lastChar == DASH) {
                // 删除格式字符时，同时删除其前一位
                etCPF.getText().delete(formattedLength - 1, formattedLength);
            }
        }
        if (selfChanging) {
            selfChanging = false;
            return;
        }

        selfChanging = true;
    }

    public final void insertSymbolAt(StringBuilder stringBuilder, int symbolIndex, char symbol) {
        // When the text ends exactly at the index, the symbol is appended and the next check then
        // finds it in place. For example, "12345" at index 3 becomes "123.45".
        if (stringBuilder.length() == symbolIndex) {
            stringBuilder.insert(symbolIndex, symbol);
        }
        if (stringBuilder.length() > symbolIndex && stringBuilder.charAt(symbolIndex) != symbol) {
            stringBuilder.insert(symbolIndex, symbol);
        }
    }

    public final String format(String source) {
        if (source == null) {
            return "";
        }
        // Only spaces, dots and dashes are stripped; any other character stays and counts toward
        // the 11.
        String numStr = source.replace(" ", "").replace(".", "").replace("-", "");
        // 超出正常cpf号码长度，截取正常结果
        numStr = numStr.length() > 11 ? numStr.substring(0, 11) : numStr;
        StringBuilder stringBuilder = new StringBuilder(numStr);
        // "12345678901" becomes "123.456.789-01", which is 14 characters.
        insertSymbolAt(stringBuilder, FIRST_SEPARATOR_INDEX, DOT);
        insertSymbolAt(stringBuilder, SECOND_SEPARATOR_INDEX, DOT);
        insertSymbolAt(stringBuilder, DASH_INDEX, DASH);
        return stringBuilder.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (selfChanging) {
            boolean deleting = editable.length() < lastText.length();
            String formattedText = format(editable.toString());
            int cursorPosition = etCPF.getSelectionEnd();
            if (!deleting) {
                // 非删除时按格式化前后的长度差移动游标
                cursorPosition += formattedText.length() - etCPF.getText().length();
            }
            cursorPosition = Math.max(0, cursorPosition);
            cursorPosition = Math.min(formattedText.length(), cursorPosition);

            etCPF.setText(formattedText);
            etCPF.setSelection(cursorPosition);
        }
    }
}
