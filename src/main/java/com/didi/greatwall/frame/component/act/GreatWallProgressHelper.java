/*
 * Asks the server for the state of a procedure step and hands the answer back into the component
 * flow. startProgress stores the procedure id, component and listener in static ActivityBridge
 * fields, and queryProgress reads them back, so queryProgress needs only a context. Token,
 * greatId, step and extras come from Constants.PARAMS, which must already be set by an earlier
 * request. A loading indicator stays up for the call and is dismissed on success, failure or
 * exception.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;

import com.didi.greatwall.business.GreatWallCallback;
import com.didi.greatwall.frame.component.protocol.ActivityBridge;
import com.didi.greatwall.frame.component.protocol.ComponentListenerAdapter;
import com.didi.greatwall.frame.component.protocol.ProcedureComponent;
import com.didi.greatwall.frame.component.protocol.Protocol;
import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.http.HttpRequester;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didi.greatwall.frame.report.LogReport;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.greatwall.util.log.GLogger;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.DfLoading;

import java.util.Collections;

public class GreatWallProgressHelper {

        public static void queryProgress(final Context context) {
        // Bridge values are copied into locals now, so a later startProgress that overwrites the
        // bridge does not change which component and listener this request answers.
        final ProcedureComponent procedureComponent = ActivityBridge.currentComponent;
        final ComponentListener listener = ActivityBridge.listener;
        String procedureId = ActivityBridge.procedureId;
        DfLoading.show(context);
        // If Constants.PARAMS is null, or the extras cast fails, the exception lands in the catch
        // below and the listener receives 101.
        try {
            HttpRequester
                    .getInstance(context)
                    .getApi()
                    .queryProcedure(Constants.PARAMS.getToken(), Constants.PARAMS.getGreatId(),
                            procedureId, "2.0.8.39", getExtraParams(),
                            Constants.PARAMS.getStep(), new AbsRpcCallback<NewBaseResult<ProcedureResult>, ProcedureResult>() {
                                @Override
                                public void onSuccess(ProcedureResult result, int errno, String error) {
                                    DfLoading.dismiss();
                                    LogReport.getInstance().reportEventWithDetail("3", Collections.singletonMap("code", errno));
                                    // errno is reported first, then Protocol handles the result
                                    // for the captured component and listener.
                                    Protocol.handleProcedureResult(context, procedureComponent, result, listener);
                                }

                                @Override
                                public void onFailure(int errno, String error) {
                                    DfLoading.dismiss();
                                    LogReport.getInstance().reportEventWithDetail("3", Collections.singletonMap("code", errno));

                                    if (listener != null) {
                                        // Adapter listeners receive 101; any other listener
                                        // receives the public REQUEST_ERROR code.
                                        if (listener instanceof ComponentListenerAdapter) {
                                            listener.onResult(101, null);
                                        } else {
                                            listener.onResult(GreatWallCallback.REQUEST_ERROR, null);
                                        }
                                    }
                                }
                            });
        }catch (Exception e) {
            DfLoading.dismiss();
            GLogger.getInstance().error("GreatWallMiddleActivity  => " + e.getMessage());
            if (listener != null) {
                listener.onResult(101, null);
            }
        }
    }

    /**
     * Only the application context is passed on, so the pending request does not hold on to the
     * caller's Activity.
     */
    public static void startProgress(Context context, String procedureId, ProcedureComponent procedureComponent, ComponentListener listener) {
        ActivityBridge.procedureId = procedureId;
        ActivityBridge.currentComponent = procedureComponent;
        ActivityBridge.listener = listener;
        queryProgress(context.getApplicationContext());
    }

    public static String getExtraParams() {
        String extraParams = "{}";
        if (Constants.PARAMS != null && Constants.PARAMS.getParams() != null) {
            // "{}" is passed as the fallback for a missing extra entry, and the value is cast to
            // String.
            extraParams = (String) Constants.PARAMS.getParam("extra", "{}");
        }
        return extraParams;
    }

}
