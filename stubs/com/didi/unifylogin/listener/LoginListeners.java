// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.listener;

import android.app.Activity;

public final class LoginListeners {
    private LoginListeners() {
    }

    public interface LoginListener {
        void onSuccess(Activity activity, String ticket);
        void onCancel();
    }

    public interface ModifyPasswordListener {
        void onSuccess(Activity activity);
        void onCancel();
    }

    public interface SetCellListener {
        void onSuccess(Activity activity);
        void onCancel();
    }

    public interface CancelAccFinishListener {
        void onSuccess(Activity activity);
        void onCancel();
    }

    public interface LocationListener {
        double getLat();
        double getLng();
        int getUtcOffset();
        String getMapType();
        int getCityId();
    }

    /** Which passport environment requests go to. */
    public interface NetModeListener {
        int getNetMode();
    }

    /** Opens a sign-in H5 page in the app's own web view. */
    public interface WebViewListener {
        void callWebView(WebViewModel model);
    }

    public static final class WebViewModel {
        private final Activity activity;
        private final String url;

        public WebViewModel(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getUrl() {
            return url;
        }
    }
}
