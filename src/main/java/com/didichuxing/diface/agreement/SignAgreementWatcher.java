/*
 * Listens on the event bus for the outcome of the face-agreement step, then either continues into
 * face capture or exits the SDK. On a sign event it saves the result in the "diface_prefs"
 * preferences and unregisters itself. If the user agreed, it posts the signature to the server and
 * starts capture. Otherwise it reports a refusal code and exits with an agreement-denied result.
 * An already-signed event skips straight to capture, and the static helpers open the agreement web
 * page.
 */
package com.didichuxing.diface.agreement;

import android.content.Context;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;
import com.didichuxing.dfbasesdk.http.AbsOkHttpCallback;
import com.didichuxing.dfbasesdk.ottoevent.SignFaceAgreementEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.utils.WebviewActUtils;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.utils.DiFaceApi;
import com.didichuxing.diface.utils.HttpUtils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class SignAgreementWatcher {

    private final Context mContext;
    private final DiFaceParam diFaceParam;
    private final SPHelper prefs;

    public static final String signAgreementKey = "sign_agreement";         // 用户是否协议授权
    public static final String signContentKey = "sign_content";

    public SignAgreementWatcher(Context context, DiFaceParam diFaceParam) {
        mContext = context;
        this.diFaceParam = diFaceParam;
        prefs = new SPHelper(context, "diface_prefs");
    }

    @Subscribe
    public void onSignAgreementEvent(SignFaceAgreementEvent event) {

        // 记录在本地
        prefs.put(signAgreementKey, event.signResult)
                .apply();

        // Unregistering before acting means this instance handles only the first outcome, so a
        // repeated event cannot start capture or exit twice.
        BusUtils.unregister(this);
        if (event.isAgreed()) {
            //上报签署
            submitSignAgreement(diFaceParam.getToken(), diFaceParam.getSessionId());
            // Capture starts right away and does not wait for the signature upload; the upload's
            // result is ignored.
            DiFaceFacade.getInstance().reportEvent("76");
            DiFaceFacade.startFace(DiFaceFacade.getInstance(), diFaceParam);
        } else {
            // A refusal reports "77" and any other outcome that is not agreement reports "78";
            // both then exit with the same denied result.
            DiFaceFacade.getInstance().reportEvent(event.isRefused() ? "77" : "78");
            DiFaceFacade.getInstance().exitSdk(new DiFaceResult(DiFaceResult.ResultCode.FAILED_FACE_AGREEMENT_DENY));
        }
    }

    /**
     * Posts the token and session id to the versioned "dd_face_sign_v2" endpoint. Both callbacks
     * are empty, so a failed upload goes unnoticed and blocks nothing.
     */
    public static void submitSignAgreement(String token, String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("sessionId", sessionId);
        DiFaceApi.post(HttpUtils.getVersionedUrl("dd_face_sign_v2"), params, new AbsOkHttpCallback<BaseInnerResult>() {
            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onSuccess(BaseInnerResult result) {
            }
        });
    }

    /**
     * The user has already signed, so nothing is saved or uploaded before capture starts.
     */
    @Subscribe
    public void onAlreadySignedEvent(AlreadySignedEvent event) {
        BusUtils.unregister(this);
        DiFaceFacade.startFace(DiFaceFacade.getInstance(), diFaceParam);
    }

    public static void openAgreement(Context context) {
        openAgreementPage(context, false);
    }

    /**
     * With appendVa true the query "?va=1" is added to the fixed page URL; openAgreement always
     * passes false.
     */
    public static void openAgreementPage(Context context, boolean appendVa) {
        StringBuilder url = new StringBuilder("https://agreement.example/app-appeal-h5/#/license");
        if (appendVa) {
            url.append("?va=1");
        }
        WebviewActUtils.open(context, url.toString(), "scene_sign_face_agreement");
    }
}
