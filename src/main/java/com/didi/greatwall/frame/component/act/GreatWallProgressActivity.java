/*
 * Shows a full-screen progress screen while it fetches a procedure from the server. startProcedure
 * puts the procedure id, component and listener in static ActivityBridge fields before it
 * launches. doTask reads them back and sends queryProcedure with the token, greatId, step and
 * extra from Constants.greatWallParams. On success the result goes to
 * Protocol.handleProcedureResult; on RPC failure or a thrown exception the listener gets a failure
 * code. Every path hides the progress and finishes the activity.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;
import android.content.Intent;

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
import com.didichuxing.dfbasesdk.act.DFBaseAct;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;

import java.util.Collections;

public class GreatWallProgressActivity extends DFBaseAct {

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * No NEW_TASK flag is added, so the context should be an Activity. The static fields are set
     * before startActivity; a second call before doTask runs overwrites the first call's values.
     */
    public static void startProcedure(Context context, String procedureId, ProcedureComponent procedureComponent, ComponentListener listener) {
        Intent intent = new Intent(context, GreatWallProgressActivity.class);
        ActivityBridge.procedureId = procedureId;
        ActivityBridge.procedureComponent = procedureComponent;
        ActivityBridge.componentListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreateInit() {
        requestTask();
    }

    @Override
    protected void doTask() {
        // The values are copied into locals so the async callbacks use what was present when the
        // request started. ActivityBridge itself is not cleared here.
        final ProcedureComponent procedureComponent = ActivityBridge.procedureComponent;
        final ComponentListener listener = ActivityBridge.componentListener;
        String procedureId = ActivityBridge.procedureId;
        showProgress();
        try {
            // Constants.greatWallParams is dereferenced directly. If it is null, the exception
            // lands in the catch below, which reports 101.
            HttpRequester.getInstance(this).getApi().queryProcedure(Constants.greatWallParams.getToken(), Constants.greatWallParams.getGreatId(),
                    procedureId, "2.0.3", getExtra(),
                    Constants.greatWallParams.getStep(),
                    new AbsRpcCallback<NewBaseResult<ProcedureResult>, ProcedureResult>() {

                        @Override
                        protected void onFailure(int code, String json) {
                            hideProgress();
                            // Event "3" records the response code on both the failure path and the
                            // success path.
                            LogReport.getInstance().reportEventWithDetail("3", Collections.singletonMap("code", code));
                            if (listener != null) {
                                // Adapter listeners get the internal code 101. Other listeners get
                                // 4, which is the same value GreatWallMiddleActivity.mapResultCode
                                // derives from 101.
                                if (listener instanceof ComponentListenerAdapter) {
                                    listener.onResult(101, null);
                                } else {
                                    listener.onResult(4, null);
                                }
                            }
                            finish();
                        }

                        @Override
                        protected void onSuccess(final ProcedureResult result, int code, String json) {
                            hideProgress();
                            LogReport.getInstance().reportEventWithDetail("3", Collections.singletonMap("code", code));
                            // The activity is passed as context before finish is called, so
                            // handleProcedureResult runs while this screen still exists.
                            Protocol.handleProcedureResult(GreatWallProgressActivity.this, procedureComponent, result, listener);
                            finish();
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or sending the request gives the listener 101
            // whatever its type, unlike onFailure.
            GLogger.getInstance().error("GreatWallMiddleActivity  => " + e.getMessage());
            hideProgress();
            if (listener != null) {
                listener.onResult(101, null);
            }
            finish();
        }
    }

    /**
     * Returns the "extra" param cast to String, or "{}" when params, their map or the key is
     * missing.
     */
    private String getExtra() {
        if (null != Constants.greatWallParams && null != Constants.greatWallParams.getParams()) {
            return (String) Constants.greatWallParams.getParam("extra", "{}");
        } else {
            return "{}";
        }
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
