/* Stand-in for the universal cashier SDK's error-state model (outside code): what a fail view shows. */
package com.didi.universal.pay.biz.model;

import android.view.View;

public class ErrorMessage {
    /** Drawable id of the icon; 0 keeps the view's own. */
    public int icon;
    public int errorCode;
    public String message;
    public ErrorButton cancelBtn;
    public ErrorButton confirmBtn;

    public class ErrorButton {
        public String btnText;
        public View.OnClickListener onClickListener;

        public ErrorButton(String btnText, View.OnClickListener onClickListener) {
            this.btnText = btnText;
            this.onClickListener = onClickListener;
        }
    }
}
