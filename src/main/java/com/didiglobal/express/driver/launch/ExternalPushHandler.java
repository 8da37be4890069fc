/*
 * Reacts to external push messages. A click first passes the message to ExternalMessageTool. Both
 * a click and an arrival then parse the message body as JSON and report its scene, role_id and
 * role_name to a TraceHelper call, defaulting to 0, -1 and the empty string when a key is absent.
 * A null message or a null body gives no JSON, so nothing is tracked.
 */
package com.didiglobal.express.driver.launch;

import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.ExternalMessageTool;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExternalPushHandler extends ExternalMessage.Handler {
    public ExternalPushHandler(int iconResId) {
        super(iconResId);
    }

    @Override public void onMessageClick(ExternalMessage<?> message) throws JSONException {
        super.onMessageClick(message);

        ExternalMessageTool.INSTANCE.handleMessage(message);

        // A body that is not valid JSON makes this constructor throw JSONException out of the
        // method; by then the click has already gone to ExternalMessageTool, but no tracking
        // happens. Example: body {"scene":3} reports scene 3, role -1 and role name "".
        JSONObject json = (message != null && message.body != null ? new JSONObject(message.body) : null);
        Integer scene = json != null ? json.optInt("scene", 0) : null;
        Integer roleId = json != null ? json.optInt("role_id", -1) : null;
        String roleName = json != null ? json.optString("role_name") : null;

        if (scene != null) {
            if (roleId != null) {
                TraceHelper.trackEndOutsidePush(scene, roleId, roleName);
            } else {
                TraceHelper.trackEndOutsidePush(scene, -1, roleName);
            }
        }
    }

    @Override public void onNotifyMessageArrive(ExternalMessage<?> message) throws JSONException {
        super.onNotifyMessageArrive(message);

        JSONObject json = (message != null && message.body != null ? new JSONObject(message.body) : null);
        Integer scene = json != null ? json.optInt("scene", 0) : null;
        Integer roleId = json != null ? json.optInt("role_id", -1) : null;
        String roleName = json != null ? json.optString("role_name") : null;

        if (scene != null) {
            if (roleId != null) {
                TraceHelper.trackEndOutsidePushSw(scene, roleId, roleName);
            } else {
                TraceHelper.trackEndOutsidePushSw(scene, -1, roleName);
            }
        }
    }
}
