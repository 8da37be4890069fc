package app.privacy.callback;

import com.didiglobal.express.privacy.PrivacyRemoteManager;
import com.didiglobal.express.privacy.bean.AgreementUpdateData;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The manager argument is ignored. The callback may be null, and then every outcome is dropped.
 */
public class SignResponseCallback implements Callback {
    public final PrivacyRemoteManager.OnSignCallback callback;

    public SignResponseCallback(PrivacyRemoteManager manager, PrivacyRemoteManager.OnSignCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onError(10001);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads the whole body and can be called only once per response.
            String text = response.body().string();
            try {
                AgreementUpdateData first = new Gson().fromJson(text, AgreementUpdateData.class);
                // errno 0 means success. Any other errno is passed through unchanged, while 10001
                // and 10003 are local transport and parse codes.
                if (first.getErrno() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(first.getErrno());
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(10003);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(10001);
            }
        }
    }
}
