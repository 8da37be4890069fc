/*
 * Hosts the bank-card chooser for QR payment as a bottom sheet. A DidipayQrCardPresenter builds
 * and owns the content view. The activity forwards lifecycle, activity-result and back-press
 * events to the presenter, and slides itself in and out from the bottom.
 */
package com.didi.didipay.qrcode.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.didipay.R;
import com.didi.didipay.pay.util.SystemUtil;
import com.didi.didipay.qrcode.model.QrCodeInfo;
import com.didi.didipay.qrcode.presenter.DidipayQrCardPresenter;

public class DidipayQrCardActivity extends FragmentActivity {

    public static final String EXTRA_QR_PARAMS = "extraQrParams";

    private DidipayQrCardPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.init(this);
        // On API 26 exactly, the orientation is left unspecified; on every other version it is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Dark status-bar icons are requested only from API 23, where light status bars exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarLightingCompat.setLightStatusBar(this, true);
        }
        // This may be null if the extra is absent; it is handed to the presenter unchecked.
        QrCodeInfo qrCodeInfo = (QrCodeInfo) getIntent().getSerializableExtra(EXTRA_QR_PARAMS);

        // The order matters: the presenter is created, started and given the data before its view
        // is taken as the content view.
        presenter = new DidipayQrCardPresenter(this);
        presenter.onCreate();
        presenter.update(qrCodeInfo);
        setContentView((View) presenter.getView());
        // Full width, content height and bottom gravity make the window sit at the bottom of the
        // screen like a sheet. Touches outside it do not close it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(false);
        // Pairs with the bottom-out animation in finish(), so entry and exit mirror each other.
        overridePendingTransition(R.anim.didipay_anim_bottom_in, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.didipay_anim_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first, and the presenter is notified
        // afterwards.
        super.onBackPressed();
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }
}
