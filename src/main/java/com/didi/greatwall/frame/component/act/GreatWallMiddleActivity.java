/*
 * Hosts a short-lived screen that hands control to Protocol.navigation with itself as the context,
 * using the GreatWallParams and ComponentListener left in Constants. It copies the listener and
 * then clears the Constants slot, so the callback keeps its own copy. When navigation reports
 * back, the activity finishes, adds greatId to the result, converts the code and passes it to the
 * saved listener, then logs event "49". If navigation throws, it finishes and gives the listener
 * 101 with no result.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;
import android.content.Intent;

import com.didi.greatwall.frame.component.protocol.Protocol;
import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.greatwall.frame.report.LogReport;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.greatwall.util.log.GLogger;
import com.didichuxing.dfbasesdk.act.DFBaseAct;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 中间 Activity
 */

public class GreatWallMiddleActivity extends DFBaseAct {

    private GLogger logger = GLogger.getInstance();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context, such as the
     * application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GreatWallMiddleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateInit() {
        // The params and listener must be read into finals before the slot is cleared, because the
        // anonymous callback below captures them.
        final GreatWallParams greatWallParams = Constants.greatWallParams;
        final ComponentListener listener = Constants.componentListener;
        Constants.componentListener = null;
        try {
            logger.info("GreatWallMiddleActivity Protocol.navigation "
                    + (greatWallParams != null ? greatWallParams.toString() : ""));
            Protocol.navigation(this, "", null, new ComponentListener() {
                @Override
                public void onResult(int code, JSONObject result) {
                    // The guard keeps finish from running a second time if the activity is already
                    // closing.
                    if (!isFinishing()) {
                        finish();
                    }
                    // greatId is added before the listener runs, so both the listener and the
                    // report see it.
                    result = attachGreatId(result, greatWallParams);
                    int managerCode = mapResultCode(code);
                    if (listener != null) {
                        listener.onResult(managerCode, result);
                    }
                    reportResult(managerCode, result);
                }
            });
        } catch (Exception e) {
            logger.error("GreatWallMiddleActivity  => " + e.getMessage());
            if (!isFinishing()) {
                finish();
            }
            if (listener != null) {
                // This path passes 101 as is, without mapResultCode, and skips reportResult.
                listener.onResult(101, null);
            }
        }
    }

    /**
     * The result goes into the report only when it is non-null, so a report can hold just the
     * code.
     */
    private void reportResult(int code, JSONObject result) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        if (result != null) {
            map.put("result", result);
        }
        LogReport.getInstance().reportEventWithDetail("49", map);
    }

    /**
     * A null result becomes an empty object. The key is set to "" when params are null. If put
     * fails, the stack trace is printed and the object is returned without greatId.
     */
    private JSONObject attachGreatId(JSONObject result, GreatWallParams greatWallParams) {
        if (result == null) {
            result = new JSONObject();
        }
        try {
            result.put("greatId", greatWallParams != null ? greatWallParams.getGreatId() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 组件结果码转换为对外结果码：100 -> 2，101 -> 4
    private int mapResultCode(int code) {
        // Any other code, for example 3, is returned unchanged.
        if (code == 100) {
            return 2;
        } else if (code == 101) {
            return 4;
        }
        return code;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }
}
