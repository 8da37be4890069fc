/*
 * Splits an EditText's text into blocks of four characters with spaces while it is typed, and
 * passes the space-free text to a CardBinCheckListener. beforeTextChanged clears digitBuffer and
 * counts the existing spaces. onTextChanged copies the new text into digitBuffer and sets
 * needsFormat. afterTextChanged then respaces, sets text and cursor, and calls onBinReady or
 * reset.
 */
package com.didi.payment.creditcard.global.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.didi.payment.creditcard.base.utils.PaymentTextUtil;

public class CardNoWatcher implements TextWatcher {

    public int beforeLength = 0, afterLength = 0;
    public boolean needsFormat;
    public EditText cardNoEdt;
    public int cursorPosition = 0;
    public int spaceCountBefore = 0;
    /**
     * Copy of the whole current text, spaces included, refilled on every change.
     */
    public StringBuffer digitBuffer = new StringBuffer();
    public CardBinCheckListener listener;

    public CardNoWatcher(EditText cardNoEdt) {
        this.cardNoEdt = cardNoEdt;
    }

    public void setCardBinCheckListener(CardBinCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        beforeLength = s.length();
        if (digitBuffer.length() > 0) {
            digitBuffer.delete(0, digitBuffer.length());
        }
        spaceCountBefore = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spaceCountBefore++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        afterLength = s.length();
        digitBuffer.append(s.toString());
        //判断是否需要格式化：长度发生变化且大于3；格式化自身引起的回调不再格式化
        if (afterLength != beforeLength
                && afterLength > 3
                && !needsFormat) {
            // The length must change, so replacing characters without changing the count never
            // reformats.
            needsFormat = true;
        } else {
            needsFormat = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (needsFormat) {
            // 每当字符串长度满足条件时，插入空格
            int i = 0;
            // The index only advances when nothing was removed, so runs of spaces are all deleted.
            while (i < digitBuffer.length()) {
                if (digitBuffer.charAt(i) == ' ') {
                    digitBuffer.deleteCharAt(i);
                    continue;
                }
                i++;
            }
            int spaceCountAfter = 0;
            for (int j = 0; j < digitBuffer.length(); j++) {
                // The positions are measured in the growing text, so a space falls after every
                // four characters. The loop stops at the current length, so no trailing space is
                // added: "123456789" becomes "1234 5678 9".
                if (j == 4 || j == 9 || j == 14
                        || j == 19 || j == 24) {
                    digitBuffer.insert(j, ' ');
                    ++spaceCountAfter;
                }
            }
            // 为了光标始终保持在正确的位置，这里需要做如下处理，处理方法是：
            // 1、先获取光标所在的起始位置；
            // 2、和处理前的空格总数作比较；
            // 3、如果处理后的空格总数变多了，则将光标后移增加的空格数；
            // 4、如果处理前后空格数不变则光标位置按原来的位置；
            cursorPosition = cardNoEdt.getSelectionEnd();
            // Typing a fifth character after "1234" moves the cursor from 5 to 6, which is past
            // "1234 5", because the space count goes from 0 to 1.
            if (spaceCountAfter > spaceCountBefore) {
                cursorPosition = cursorPosition + spaceCountAfter - spaceCountBefore;
            }
            String sNew = digitBuffer.toString();
            // 防止出现索引越界问题
            cursorPosition = Math.min(cursorPosition, sNew.length());
            cursorPosition = Math.max(cursorPosition, 0);
            // 卡号最大为19位，算上4个空格，所以最大的光标位置为23
            cursorPosition = Math.min(cursorPosition, 23);
            cardNoEdt.setText(sNew);
            Selection.setSelection(cardNoEdt.getText(), cursorPosition);
            needsFormat = false;

            // Runs on a formatting pass; shrinking to three characters or fewer only calls
            // reset below. The whole number is passed, not only six characters.
            String bin = PaymentTextUtil.removeSpaces(s.toString());
            if (bin.length() < 6) {
                if (listener != null) {
                    listener.reset();
                }
            } else {
                if (listener != null) {
                    listener.onBinReady(bin);
                }
            }
        } else if (afterLength != beforeLength && afterLength <= 3) {
            if (listener != null) {
                listener.reset();
            }
        }
    }

    /**
     * onBinReady receives the text without spaces once it has six or more characters; reset is
     * called when it is shorter.
     */
    public interface CardBinCheckListener {
        void onBinReady(String bin);

        void reset();
    }
}
