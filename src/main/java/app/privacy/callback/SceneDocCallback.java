package app.privacy.callback;

import com.didiglobal.express.privacy.PrivacyRemoteManager;
import com.didiglobal.express.privacy.bean.AgreementUpdateData;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Maps sceneId to a doc id through scene_map, then the id to DocData through doc_map. Result
 * codes: 10000 found, 10001 transport or HTTP failure, 10002 no positive id, 10003 parse or other
 * exception, 10004 id missing from doc_map.
 */
public class SceneDocCallback implements Callback {
    public final PrivacyRemoteManager manager;
    public final PrivacyRemoteManager.OnResultCallback callback;
    public final String sceneId;

    public SceneDocCallback(PrivacyRemoteManager manager, PrivacyRemoteManager.OnResultCallback callback, String sceneId) {
        this.manager = manager;
        this.callback = callback;
        this.sceneId = sceneId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        PrivacyRemoteManager.invokeResultCallback(manager, callback, null, 10001);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            String text = response.body().string();
            try {
                AgreementUpdateData first = new Gson().fromJson(text, AgreementUpdateData.class);
                int doc_id = 0;
                // Untyped JSON numbers can arrive as Double or Long, so both are accepted. 12.0
                // becomes 12, and a missing or non-numeric value leaves 0.
                Object scene_id = first.getData().scene_map.get(sceneId);
                if (scene_id instanceof Long) {
                    doc_id = ((Long) scene_id).intValue();
                }
                if (scene_id instanceof Double) {
                    doc_id = ((Double) scene_id).intValue();
                }
                if (doc_id > 0) {
                    // doc_map is keyed by the decimal string of the id, for example "12".
                    AgreementUpdateData.Data.DocData docData = first.getData().doc_map.get(String.valueOf(doc_id));
                    if (docData != null) {
                        PrivacyRemoteManager.invokeResultCallback(manager, callback, docData, 10000);
                    } else {
                        PrivacyRemoteManager.invokeResultCallback(manager, callback, null, 10004);
                    }
                } else {
                    PrivacyRemoteManager.invokeResultCallback(manager, callback, null, 10002);
                }
            } catch (Exception e) {
                e.getMessage();
                PrivacyRemoteManager.invokeResultCallback(manager, callback, null, 10003);
            }
        } else {
            PrivacyRemoteManager.invokeResultCallback(manager, callback, null, 10001);
        }
    }
}
