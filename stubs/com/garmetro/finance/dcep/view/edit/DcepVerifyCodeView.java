/* Stand-in for the digital-currency SDK's SMS code input (outside code): six digits; the listener hears
 * the code once all six are typed. */
package com.garmetro.finance.dcep.view.edit;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.garmetro.finance.dcep.util.DcepKeyboardHelper;

public class DcepVerifyCodeView extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;

    public interface InputCompleteListener {
        void onInputComplete(String code);
    }

    private InputCompleteListener listener;

    public DcepVerifyCodeView(Context context) {
        this(context, null);
    }

    public DcepVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public void showSoftInput() {
        DcepKeyboardHelper.showKeyboard(this);
    }
}
