/*
 * Static helpers that each build one request object, fill it from app singletons and hand it to
 * RequestClient.sendRequest with a Gson TypeToken for the expected response, so the caller's
 * listener gets the parsed body. Identity comes from PrivacyService, position from LocationService
 * and the process-type list from an Apollo toggle. All three are read when a method runs, so a
 * request carries whatever they hold at that moment. Most responses are typed as ResponseBean
 * wrapping the listener's type. uploadOaid alone supplies its own listener and keeps a flag that
 * stops repeat uploads.
 */
package com.didiglobal.express.driver.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.freight.feedback.bean.FeedbackResponse;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didi.security.crypt.CryptManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.floatingbtn.OrderSimpleInfos;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.RequestClient;
import com.didiglobal.express.driver.http.request.BuildSubsidyFeeApiRequest;
import com.didiglobal.express.driver.http.request.BuryPointRequest;
import com.didiglobal.express.driver.http.request.ConfirmRestudyRequest;
import com.didiglobal.express.driver.http.request.DispatchOrderRemoteRequest;
import com.didiglobal.express.driver.http.request.FeedbackRequest;
import com.didiglobal.express.driver.http.request.FreezeInfoRequest;
import com.didiglobal.express.driver.http.request.LoginDriverStatusRequest;
import com.didiglobal.express.driver.http.request.LogoutApiRequest;
import com.didiglobal.express.driver.http.request.RemoveRiskApiRequest;
import com.didiglobal.express.driver.http.request.RouteInfoApiRequest;
import com.didiglobal.express.driver.http.request.SubsidyFeeConfigApiRequest;
import com.didiglobal.express.driver.http.request.UploadOaidRequest;
import com.didiglobal.express.driver.http.response.ConfirmRestudyResponse;
import com.didiglobal.express.driver.http.response.FreezeInfoResponse;
import com.didiglobal.express.driver.http.response.LoginGetDriverStatusApiResponse;
import com.didiglobal.express.driver.http.response.SubsidyFeeConfigResponse;
import com.didiglobal.express.driver.http.response.SubsidyFeeResponse;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.listenorderdetect.bean.DetectDataBean;
import com.didiglobal.express.driver.ui.listenorderdetect.bean.DetectDataRequest;
import com.didiglobal.express.driver.ui.listenorderdetect.bean.DetectDataResultReq;
import com.didiglobal.express.driver.util.AppOAID;
import com.didiglobal.express.driver.utils.CipherUtils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

public class API {

    /**
     * Sent as templateId by fetchDetectData and uploadDetectResult when the running package name
     * is exactly com.didiglobal.express.driver; any other package name gets TEMPLATE_ID_OTHER_APP
     * instead.
     */
    public static final int TEMPLATE_ID_DRIVER = 101;

    public static final int TEMPLATE_ID_OTHER_APP = 102;

    /**
     * Builds the process-type list for the login status requests as the text Arrays.toString
     * produces. The result is "[0, 1]" by default, and "[0, 1, 2]" only when Apollo.o returns a
     * non-null toggle whose a() returns true.
     */
    public static String getProcessTypes() {
        String processTypes;
        IToggle processV2Toggle = Apollo.o("freight_driver_express_process_v2_enable", false);
        // A null toggle takes the two-entry branch instead of throwing, so the request still gets
        // a list when the lookup yields nothing.
        if (processV2Toggle == null || !processV2Toggle.a()) {
            processTypes = Arrays.toString(new int[]{0, 1});
        } else {
            processTypes = Arrays.toString(new int[]{0, 1, 2});
        }
        return processTypes;
    }

    /**
     * The uid goes out as its decimal string, so 12345L becomes "12345", and the response body is
     * parsed into an untyped string-keyed map.
     */
    public static void fetchBuryPointInfo(final long uid, EDHttpListener<Map<String, Object>> callback) {
        final BuryPointRequest request = new BuryPointRequest();
        request.userBenefitId = String.valueOf(uid);
        RequestClient.sendRequest(request, callback, new TypeToken<ResponseBean<Map<String, Object>>>() {
        }.getType());
    }

    /**
     * The driver id and coordinates are read at call time, so the request carries whatever
     * LocationService returns at that moment.
     */
    public static void fetchDetectData(Context context, EDHttpListener<DetectDataBean> callback) {
        DetectDataRequest request = new DetectDataRequest();
        request.driverId = PrivacyService.getInstance().getLongUid();
        request.lng = LocationService.getInstance().getLongitude();
        request.lat = LocationService.getInstance().getLatitude();
        String packageName = context.getPackageName();
        // Calling equals on the literal means a null package name falls to the other-app template
        // rather than throwing.
        if ("com.didiglobal.express.driver".equals(packageName)) {
            request.templateId = TEMPLATE_ID_DRIVER;
        } else {
            request.templateId = TEMPLATE_ID_OTHER_APP;
        }
        RequestClient.sendRequest(request, callback, new TypeToken<ResponseBean<DetectDataBean>>() {
        }.getType());
    }

    public static void uploadDetectResult(Context context, DetectDataBean bean, EDHttpListener<Boolean> callback) {
        DetectDataResultReq req = new DetectDataResultReq();
        req.driverId = PrivacyService.getInstance().getLongUid();
        req.lng = LocationService.getInstance().getLongitude();
        req.lat = LocationService.getInstance().getLatitude();
        // The detection bean is wrapped in DiagnoseResult and serialized to JSON, so
        // diagnoseResult travels as one string field rather than a nested object.
        DetectDataResultReq.DiagnoseResult diagnoseResult = new DetectDataResultReq.DiagnoseResult(bean);
        String diagnoseResultStr = GsonUtil.toJson(diagnoseResult);
        req.diagnoseResult = diagnoseResultStr;
        String packageName = context.getPackageName();
        if ("com.didiglobal.express.driver".equals(packageName)) {
            req.templateId = TEMPLATE_ID_DRIVER;
        } else {
            req.templateId = TEMPLATE_ID_OTHER_APP;
        }
        RequestClient.sendRequest(req, callback, new TypeToken<Boolean>() {
        }.getType());

    }

    public static void confirmRestudy(EDHttpListener<ConfirmRestudyResponse> callback) {
        ConfirmRestudyRequest request = new ConfirmRestudyRequest();
        request.driverId = PrivacyService.getInstance().getLongUid();
        RequestClient.sendRequest(request, callback, new TypeToken<ResponseBean<ConfirmRestudyResponse>>() {
        }.getType());
    }

    /**
     * Sends the phone number encrypted by CipherUtils.encryptWithUid, the current coordinates and
     * the getProcessTypes string. fetchLoginDriverStatusMap builds the same request but parses the
     * reply as a map.
     */
    public static void fetchLoginDriverStatus(EDHttpListener<LoginGetDriverStatusApiResponse> listener, boolean isNeedLocation) {

        final LoginDriverStatusRequest request = new LoginDriverStatusRequest();

        // If encryption throws UnsupportedEncodingException, the error is logged, driverMobile
        // keeps its default and the request is still sent.
        try {
            request.driverMobile = CipherUtils.encryptWithUid(PrivacyService.getInstance().getPhone());
        } catch (UnsupportedEncodingException e) {
            LogService.getInstance().errorWithThrowable(e);
        }

        request.lat = LocationService.getInstance().getLatitude();
        request.lng = LocationService.getInstance().getLongitude();
        request.processTypesStr = getProcessTypes();
        RequestClient.sendRequest(request, listener, new TypeToken<ResponseBean<LoginGetDriverStatusApiResponse>>() {
        }.getType());
    }

    /**
     * This method and the pass-throughs below take a request the caller has already filled in and
     * only attach the matching response type.
     */
    public static void buildSubsidyFee(BuildSubsidyFeeApiRequest apiRequest, EDHttpListener<SubsidyFeeResponse> listener) {
        RequestClient.sendRequest(apiRequest, listener, new TypeToken<ResponseBean<SubsidyFeeResponse>>() {
        }.getType());
    }

    public static void dispatchOrder(DispatchOrderRemoteRequest req, EDHttpListener<OrderSimpleInfos> listener) {
        RequestClient.sendRequest(req, listener, new TypeToken<ResponseBean<OrderSimpleInfos>>() {
        }.getType());
    }

    public static void sendFeedback(FeedbackRequest req, EDHttpListener<FeedbackResponse> listener) {
        RequestClient.sendRequest(req, listener, new TypeToken<ResponseBean<FeedbackResponse>>() {
        }.getType());
    }

    /**
     * The body is parsed as ResponseBean<Object>, so the listener receives Gson's generic form of
     * the data: maps, lists and doubles.
     */
    public static void fetchRouteInfo(RouteInfoApiRequest apiRequest, EDHttpListener listener) {
        RequestClient.sendRequest(apiRequest, listener, new TypeToken<ResponseBean<Object>>() {
        }.getType());
    }

    public static void fetchSubsidyFeeConfig(SubsidyFeeConfigApiRequest apiRequest, EDHttpListener<SubsidyFeeConfigResponse> listener) {
        RequestClient.sendRequest(apiRequest, listener, new TypeToken<ResponseBean<SubsidyFeeConfigResponse>>() {
        }.getType());
    }

    /**
     * oaid 上传
     */
    public static void uploadOaid() {
        // Returns at once when the tracking-limited flag is already set, so the upload happens at
        // most until one success. It also stops, logging under the OAID tag, when the uid, the
        // OAID or the encrypted value is empty. Any exception while building or sending is caught
        // and logged with its stack trace, so callers never see it.
        try {
            if (AppOAID.INSTANCE.getTrackingLimited()) { // 只上传一次
                return;
            }

            String uid = String.valueOf(PrivacyService.getInstance().getLongUid());
            if (TextUtils.isEmpty(uid)) {
                LogService.getInstance().errorWithTag("OAID", "uid is null");
                return;
            }

            String oaid = AppOAID.INSTANCE.getOaid();
            if (TextUtils.isEmpty(oaid)) {
                LogService.getInstance().errorWithTag("OAID", "oaid is null");
                return;
            }

            // The uid and the OAID are passed to CryptManager.e in that order, and only a
            // non-empty result is sent as the oaid field.
            CryptManager mgr = new CryptManager(null, null);
            String encrypt = mgr.e(uid, oaid);
            if (TextUtils.isEmpty(encrypt)) {
                LogService.getInstance().errorWithTag("OAID", "encryptOaid is null");
                return;
            }
            UploadOaidRequest request = new UploadOaidRequest();
            request.oaid = encrypt;
            RequestClient.sendRequest(request, new EDHttpListener<Object>() {
                @Override
                public void onSuccess(Object result) {
                    LogService.getInstance().errorWithTag("OAID", "oaid upload success");
                    // Setting the flag here is what makes the guard at the top skip later calls.
                    // onFailure does nothing, so after a failed upload the flag stays clear and
                    // the next call tries again.
                    AppOAID.INSTANCE.setTrackingLimited(true);
                }

                @Override
                public void onFailure(ErrorBean error) {

                }
            }, new TypeToken<ResponseBean<Map<String, Object>>>() {
            }.getType());
        } catch (Exception e) {
            LogService.getInstance().error(Log.getStackTraceString(e));
        }
    }

    public static void fetchFreezeInfo(EDHttpListener<FreezeInfoResponse> listener) {
        final FreezeInfoRequest request = new FreezeInfoRequest();
        request.driverId = PrivacyService.getInstance().getLongUid();
        RequestClient.sendRequest(request, listener, new TypeToken<ResponseBean<FreezeInfoResponse>>() {
        }.getType());
    }

    /**
     * Fills the same fields as fetchLoginDriverStatus, with the same fallback when encryption
     * fails, but parses the body as a generic string-keyed map.
     */
    public static void fetchLoginDriverStatusMap(EDHttpListener<Map<String, Object>> listener) {
        final LoginDriverStatusRequest request = new LoginDriverStatusRequest();

        try {
            request.driverMobile = CipherUtils.encryptWithUid(PrivacyService.getInstance().getPhone());
        } catch (UnsupportedEncodingException e) {
            LogService.getInstance().errorWithThrowable(e);
        }

        request.lat = LocationService.getInstance().getLatitude();
        request.lng = LocationService.getInstance().getLongitude();
        request.processTypesStr = getProcessTypes();
        RequestClient.sendRequest(request, listener, new TypeToken<ResponseBean<Map<String, Object>>>() {
        }.getType());
    }

    /**
     * Sends the numeric uid as did and the current token from OneLoginFacade's store as ticket.
     */
    public static void logout(EDHttpListener<Object> listener) {
        LogoutApiRequest request = new LogoutApiRequest();
        request.did = PrivacyService.getInstance().getLongUid();
        request.ticket = OneLoginFacade.getStore().getToken();
        RequestClient.sendRequest(request, listener, new TypeToken<ResponseBean<Object>>() {
        }.getType());
    }

    public static void removeRisk(EDHttpListener<Object> listener) {
        RemoveRiskApiRequest request = new RemoveRiskApiRequest();
        request.driverId = PrivacyService.getInstance().getLongUid();
        // The scene and sub-scene codes are fixed, so every call sends the same pair along with
        // the driver id and current position.
        request.scene = 20;
        request.subScene = 20001;
        request.lng = LocationService.getInstance().getLongitude();
        request.lat = LocationService.getInstance().getLatitude();
        RequestClient.sendRequest(request, listener, new TypeToken<ResponseBean<Object>>() {
        }.getType());
    }
}
