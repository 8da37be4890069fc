/* Stand-in for the mini-program container SDK (outside code): the callback a bridge method answers
 * the mini-program through. */
package com.didi.dimina.container.bridge.base;

import org.json.JSONObject;

public interface CallbackFunction {
    void onCallBack(JSONObject result);
}
