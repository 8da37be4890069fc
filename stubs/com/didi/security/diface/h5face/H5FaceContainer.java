// Stand-in for the face SDK's H5 face check page (the server's degrade to H5): shows the given page
// ("h5face_url"); leaving it ends the flow as cancelled by the user.
package com.didi.security.diface.h5face;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;

public class H5FaceContainer extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("h5face_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            OneSdkManager.exitWithReport(OneSdkError.USER_CANCEL, null);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
