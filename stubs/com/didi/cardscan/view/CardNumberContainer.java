/* Stand-in for the card-scan SDK's com.didi.cardscan.view.CardNumberContainer: an editable field
 * holding the scanned card number, shown in groups of four digits. */
package com.didi.cardscan.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CardNumberContainer extends LinearLayout {
    private final EditText editText;

    public CardNumberContainer(Context context) {
        this(context, null);
    }

    public CardNumberContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCardNumber(String cardNumber) {
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("\\s", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        editText.setText(sb.toString());
    }

    /**
     * The number as the user left it, without spaces.
     */
    public String getCardNumber() {
        return editText.getText().toString().replaceAll("\\s", "");
    }
}
