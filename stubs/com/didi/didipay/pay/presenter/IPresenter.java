/* Stand-in for the wallet SDK's MVP presenter base (outside code): holds the view and follows the hosting
 * activity's life; gotoH5Activity opens a wallet H5 page (com.didi.didipay.web.DidipayWebActivity) for a result. */
package com.didi.didipay.pay.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.view.IPayBaseView;

public abstract class IPresenter<V extends IPayBaseView> {
    protected V mView;

    public void setView(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void gotoH5Activity(Activity activity, String url, int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        DidipayWebParams params = new DidipayWebParams();
        params.url = url;
        params.pageType = PageType.ROUTE;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.didi.didipay.web.DidipayWebActivity");
        intent.putExtra("didipay_extra_key_model", params);
        activity.startActivityForResult(intent, requestCode);
    }
}
