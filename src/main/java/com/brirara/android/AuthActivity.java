package com.brirara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.didi.payment.mpgs.R;

import org.garmeza.threeds.core.AuthCallback;
import org.garmeza.threeds.core.DirectoryServer;

import java.util.List;

/**
 * Screen of one card authentication: shows progress while AuthFlowController talks to the merchant's
 * 3DS server, lets the cardholder pick a card scheme when several apply, and hosts the challenge.
 * Started by UsdkThreeDS2ServiceImpl.f with the request in the "authData" extra.
 */
public class AuthActivity extends Activity {
    private AuthFlowController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usdk_auth_activity);
        AuthRequestData authData = (AuthRequestData) getIntent().getSerializableExtra("authData");
        UsdkThreeDS2ServiceImpl service = UsdkThreeDS2ServiceImpl.getInstance();
        AuthCallback callback = UsdkThreeDS2ServiceImpl.getAuthCallback();
        if (authData == null || service == null || callback == null) {
            finish();
            return;
        }
        controller = new AuthFlowController(this, service);
        controller.setAuthData(authData);
        try {
            controller.requestSupportedVersions(callback);
        } catch (Exception e) {
            controller.handleError(e, callback);
        }
    }

    @Override
    public void onBackPressed() {
        AuthCallback callback = UsdkThreeDS2ServiceImpl.getAuthCallback();
        if (controller != null) {
            controller.dismissProgressDialog();
            controller.closeTransaction();
            if (callback != null) {
                callback.onMessage(controller.getThreeDsServerTransId());
            }
        }
        super.onBackPressed();
    }

    /**
     * Lists the card schemes by name; the choice or a cancel goes to the listener.
     */
    public void showDirectoryServerSelection(AuthActivity activity, final List<DirectoryServerItem> items,
                                             final AuthFlowController.DirectoryServerSelectionListener listener) {
        UsdkThreeDS2ServiceImpl service = UsdkThreeDS2ServiceImpl.getInstance();
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            DirectoryServer server = service == null ? null : service.directoryServers.get(items.get(i).getDsIdentifier());
            names[i] = server == null ? items.get(i).getDsIdentifier() : server.c();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.usdk_select_card_scheme)
                .setItems(names, (dialog, which) -> listener.onSelect(items.get(which)))
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}
