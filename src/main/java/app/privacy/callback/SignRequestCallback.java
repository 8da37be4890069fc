package app.privacy.callback;

import com.didiglobal.express.privacy.PrivacyRemoteManager;
import com.didiglobal.express.privacy.bean.AgreementUpdateData;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * All outcomes go through the manager's static helpers. errno 0 means success and any other errno
 * is forwarded as is.
 */
public class SignRequestCallback implements Callback {
    public final PrivacyRemoteManager manager;
    public final PrivacyRemoteManager.OnSignCallback callback;

    public SignRequestCallback(PrivacyRemoteManager manager, PrivacyRemoteManager.OnSignCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        PrivacyRemoteManager.invokeSignError(manager, callback, 10001);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads the whole body and can be called only once per response.
            String text = response.body().string();
            try {
                AgreementUpdateData first = new Gson().fromJson(text, AgreementUpdateData.class);
                if (first.getErrno() == 0) {
                    PrivacyRemoteManager.invokeSignSuccess(manager, callback);
                } else {
                    PrivacyRemoteManager.invokeSignError(manager, callback, first.getErrno());
                }
            } catch (Exception e) {
                PrivacyRemoteManager.invokeSignError(manager, callback, 10003);
            }
        } else {
            PrivacyRemoteManager.invokeSignError(manager, callback, 10001);
        }
    }
}
