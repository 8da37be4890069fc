/*
 * Ends a flow by reporting the outcome carried in the bundle's result_params JSON. onCreate keeps
 * the context weakly, along with the bundle and listener. onResume parses result_params into
 * ProcedureResult and sends SUCCESS or FAIL from its success flag, and may show a toast. A null
 * bundle, an empty or unparseable string, or a missing procedureParam yields the raw code 101
 * instead.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.business.GreatWallCallback;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.lang.ref.WeakReference;

/**
 * 流程结束组件，根据 result_params 中的流程结果回调
 */
@ServiceProvider(value = Component.class, alias = GreatWallEndFlowProcedureComponent.NAME)
public class GreatWallEndFlowProcedureComponent extends GreatWallBaseComponent {


    public static final String NAME = "END_FLOW_PROCEDURE";
    /**
     * Weak so that this component does not keep the caller's context alive; the toast is skipped
     * once the context has been collected.
     */
    public WeakReference<Context> contextRef;
    public Bundle bundle;
    public ComponentListener listener;

    /**
     * Calls super first so the component is registered with the bridge before its state is kept.
     */
    @Override
    public void onCreate(Context context, Bundle bundle, ComponentListener listener) {
        super.onCreate(context, bundle, listener);
        contextRef = new WeakReference<>(context);
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bundle != null) {
            String resultStr = bundle.getString("result_params");
            ProcedureResult procedureResult = null;
            if (!TextUtils.isEmpty(resultStr)) {
                try {
                    // A parse exception is only printed, which leaves procedureResult null and so
                    // leads to code 101 below.
                    procedureResult = GsonUtils.fromJson(resultStr, ProcedureResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (procedureResult != null && procedureResult.procedureParam != null) {
                ProcedureResult.ProcedureParam procedureParam = procedureResult.procedureParam;
                //流程成功，直接返回成功结果
                if (procedureParam.success) {
                    listener.onResult(GreatWallCallback.SUCCESS, null);
                    //需要toast
                    if (procedureResult.procedureParam.showToast && !TextUtils.isEmpty(procedureResult.procedureParam.toastMsg)) {
                        Context context = contextRef.get();
                        if (context != null) {
                            ToastHelper.showLongInfo(context, procedureResult.procedureParam.toastMsg);
                        }
                    }
                } else {
                    listener.onResult(GreatWallCallback.FAIL, null);
                }
            } else if (listener != null) {
                listener.onResult(101, null);
            }
        } else if (listener != null) {
            listener.onResult(101, null);
        }
    }
}
