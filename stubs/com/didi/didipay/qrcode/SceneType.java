/* Stand-in for the wallet SDK's scan-to-pay scenes (outside code): the scene codes S001..S006. */
package com.didi.didipay.qrcode;

public enum SceneType {
    S001, S002, S003, S004, S005, S006;

    /** The scene code sent to the server (scene_id). */
    public String getType() {
        return name();
    }
}
