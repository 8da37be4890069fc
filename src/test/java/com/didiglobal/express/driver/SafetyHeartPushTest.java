package com.didiglobal.express.driver;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A safety-heartbeat request (8101) written to the app's push connection is answered with its ack
 * (8102) on the same connection: SafetyHeartApplication, registered by the app's start, acks with
 * the request's sendTime and its code (1: the driver is off work, as a fresh start is).
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyHeartPushTest {

    @Test
    public void aSafetyHeartbeatRequestIsAnsweredWithItsAck() throws Exception {
        RuntimeEnvironment.getApplication();
        try (LocalPushServer push = new LocalPushServer()) {
            push.push(8101, "{\"sendTime\":1700000000000,\"timeLength\":60000,\"timeGap\":5000,\"uploadCount\":3}");

            JSONObject ack = new JSONObject(push.sent(8102).getString("body"));
            assertEquals(1700000000000L, ack.getLong("sendTime"));
            assertEquals(1, ack.getInt("code"));
        }
    }
}
