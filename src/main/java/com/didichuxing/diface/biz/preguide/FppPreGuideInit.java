/*
 * Obtains a valid face++ liveness license, then routes the guide result the same way
 * AlphaPreGuideInit.proceed does. startInit registers the license manager and uses the cached
 * license when it stays valid for more than three more hours. Otherwise it reports event 86 and
 * calls authorize, which sends the session's license context to the server. handleAuthResult
 * installs a returned license or finishes the activity with a failure code, and onFailed retries
 * once while the network is up. The retried flag is the only state shared across these calls.
 */
package com.didichuxing.diface.biz.preguide;

import android.content.Context;
import android.content.Intent;

import com.didi.sdk.util.ToastHelper;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.fpp.DiFaceFppBioassayActivity;
import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.biz.preguide.m.FppAuthModel;
import com.didichuxing.diface.biz.preguide.m.FppAuthResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Megvii license authorize and jumping to next page.
 */
public class FppPreGuideInit implements IPreGuideInit {

    private final DFPreGuideAct activity;
    private final GuideHelper guideHelper;
    /**
     * True once the single automatic retry has been used; cleared again after the second failure.
     */
    private boolean retried;

    public FppPreGuideInit(DFPreGuideAct activity, GuideHelper guideHelper) {
        this.activity = activity;
        this.guideHelper = guideHelper;
    }

    @Override
    public void startInit(GuideResult guideResult) {
        LogUtils.d("plan face++, start authorize");

        Context context = activity;
        Manager manager = new Manager(context);
        LivenessLicenseManager licenseManager = new LivenessLicenseManager(context);
        manager.registerLicenseManager(licenseManager);
        // The cached expiry is compared in seconds with now: one at now + 7200 gives 7200, not
        // above 10800, so the network is asked, while one at now + 14400 is used from cache.
        long expire = licenseManager.checkCachedLicense();
        long now = System.currentTimeMillis() / 1000;
        if (expire - now > TimeUnit.HOURS.toSeconds(3)) {
            LogUtils.d("cache hit...");
            routeResult(guideResult);
        } else {
            LogUtils.d("cache miss, request from network...");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sessionId", DiFaceFacade.getInstance().getSessionId());
            // The request data is produced by the license manager for the current session id.
            params.put("data", manager.getContext(DiFaceFacade.getInstance().getSessionId()));
            // The cached expiry is sent along with the request data and reported with event 86.
            params.put("checkCachedLicense", expire);
            DiFaceFacade.getInstance().reportEvent("86", params);

            authorize(params, licenseManager, guideResult);
        }
    }

    private void authorize(final Map<String, Object> params, final LivenessLicenseManager licenseManager,
                           final GuideResult guideResult) {
        FppAuthModel model = new FppAuthModel(activity);
        model.requestAuth(params, new AbsHttpCallback() {

            @Override
            public void onSuccess(BaseResult result) {
                // Success results are cast to FppAuthResult because the callback is declared with
                // the raw AbsHttpCallback type.
                handleAuthResult((FppAuthResult) result);
            }

            public void handleAuthResult(FppAuthResult authResult) {
                // The answer is dropped once the activity is finishing; hideProgress runs only for
                // a live activity.
                if (activity.isFinishing()) {
                    return;
                }
                activity.hideProgress();

                int errorNo = authResult.data.code;
                int errorSubno = authResult.data.subCode;
                String errorMsg = authResult.data.message;
                LogUtils.d("request license code=" + errorNo + ", subCode=" + errorSubno + ", msg=" + errorMsg);

                HashMap<String, Object> stateMap = new HashMap<String, Object>();
                stateMap.put("code", errorNo);
                stateMap.put("subCode", errorSubno);

                if (errorNo == 100000) {
                    // setLicense returns the installed license's expiry; zero or below means it
                    // was not accepted, and the flow ends with FAILED_SDK_AUTHORIZE.
                    long lic_expire = licenseManager.setLicense(authResult.data.result.license);
                    long expire = licenseManager.checkCachedLicense();

                    stateMap.put("expiredTimeInSecond", lic_expire);
                    stateMap.put("cachedLicense", expire);

                    LogUtils.d("fpp license expired time in second=" + lic_expire + " , cachedLicense : " + expire);
                    if (lic_expire <= 0) {
                        DiFaceResult diFaceResult = new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE);
                        activity.finishWithResult(diFaceResult);
                    } else {
                        routeResult(guideResult);
                    }
                } else if (errorNo == 100001) {
                    // Sub-code 1000 maps to a server error; any other sub-code of 100001 maps to
                    // an authorization failure.
                    if (errorSubno == 1000) {
                        DiFaceResult diFaceResult = new DiFaceResult(DiFaceResult.ResultCode.FAILED_SERVER_ERROR);
                        activity.finishWithResult(diFaceResult);
                    } else {
                        DiFaceResult diFaceResult = new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE);
                        activity.finishWithResult(diFaceResult);
                    }
                } else if (errorNo == 100002
                    || errorNo == 100003) {
                    // Codes 100002 and 100003 take the network-failure path, so they get the same
                    // single retry; event 87 is then reported once there and once more below.
                    onFailed(errorNo, errorMsg);
                } else {
                    DiFaceResult diFaceResult = new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE);
                    activity.finishWithResult(diFaceResult);
                }

                // Event 87 is sent after every handled answer, with code, sub-code and, on
                // success, both expiry values.
                DiFaceFacade.getInstance().reportEvent("87", stateMap);
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.hideProgress();

                LogUtils.d("request license failed, code=" + errorNo + ", msg=" + errorMsg);

                HashMap<String, Object> stateMap = new HashMap<String, Object>();
                stateMap.put("code", errorNo);
                stateMap.put("retry", retried);

                DiFaceFacade.getInstance().reportEvent("87", stateMap);

                // On the first failure, retry once if online, or show a toast and finish with
                // FAILED_IO_EXCEPTION if offline; on the second, clear the flag and finish with
                // FAILED_SERVER_ERROR.
                if (!retried) {
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        retried = true;
                        // The progress shown before the retry is hidden again when the next
                        // callback arrives.
                        activity.showProgress();
                        authorize(params, licenseManager, guideResult);
                    } else {
                        ToastHelper.showShortInfo(activity, R.string.df_no_net_connected_toast);
                        DiFaceResult diFaceResult = new DiFaceResult(DiFaceResult.ResultCode.FAILED_IO_EXCEPTION);
                        activity.finishWithResult(diFaceResult);
                    }
                } else {
                    retried = false;
                    DiFaceResult diFaceResult = new DiFaceResult(DiFaceResult.ResultCode.FAILED_SERVER_ERROR);
                    activity.finishWithResult(diFaceResult);
                }
            }
        });
    }

    private void routeResult(GuideResult guideResult) {
        // Guide page first; otherwise detection on code 100000, else the appeal prompt with type
        // 3.
        int errorNo = guideResult.data.code;
        GuideResult.Result result = guideResult.data.result;
        String errorMsg = guideResult.data.message;

        if (result.show_guide_page) {
            activity.showGuidePage(guideResult);
        } else {
            if (errorNo == 100000) {
                activity.startDetection(guideResult);
            } else {
                activity.showAppeal(3, errorMsg, result.getAppealInfo().offlineLink, result.highlightKeys);
            }
        }
    }

    @Override
    public void jumpToNext(DFBaseAct activity, GuideResult guideResult) {
        // The detection result comes back to the calling activity under request code PLAN_FPP.
        Intent intent = new Intent(activity, DiFaceFppBioassayActivity.class);
        intent.putExtra(GuideHelper.GUIDE_RESULT_KEY, guideResult);
        activity.startActivityForResult(intent, GuideHelper.PLAN_FPP);
    }
}
