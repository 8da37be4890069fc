/*
 * Abstract login screen that the login code drives. It is given the host Activity and a
 * ListenerHandler, must be able to show a phone number and an error, and reports the user's agree
 * or back choice through the handler.
 */
package com.didi.thirdpartylogin.base.cmcc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class CMCCLoginViewBase extends LinearLayout{

    protected Activity mActivity;
    protected ListenerHandler mListenerHandler;

    public CMCCLoginViewBase(Context context) {
        super(context);
    }

    public CMCCLoginViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMCCLoginViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * CMCCLoginView uses mActivity for its toasts and the agreement page, so this must be set
     * before the user interacts.
     */
    public void setActtivity(Activity activity) {
        this.mActivity = activity;
    }

    public abstract void showError();

    public void setListenerHandler(ListenerHandler handler) {
        this.mListenerHandler = handler;
    }

    public abstract void setPhone(String phone);

    public interface ListenerHandler {
        /**
         * 同意
         */
        void onAgree();

        /**
         * 返回
         */
        void goBack();

    }
}
