package com.didiglobal.express.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didiglobal.express.driver.LocalPushServer;
import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages pushed on the app's push connection reach the listeners the app registers through
 * PushService, by command; a message of a type or command nobody registered is dropped and the
 * connection goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static final int FIRST = 4242;
    private static final int SECOND = 4243;

    private final List<Object> received = new ArrayList<>();
    private final PushListener<Object> listener = (cmd, data) -> received.add(data);

    @Test
    public void listenerGetsItsCommandsOnlyAndStopsAfterUnregister() throws Exception {
        try (LocalPushServer push = new LocalPushServer()) {
            assertTrue(PushService.getInstance().register(FIRST, listener));
            assertFalse("the same listener twice is ignored", PushService.getInstance().register(FIRST, listener));

            push.write("777 {\"cmd\":4242}");
            push.write("not a message");
            push.push(4244, "{}");
            push.push(FIRST, "{\"n\":1}");
            assertTrue(LocalPushServer.await(() -> received.size() == 1));
            MRecv.RecvMessage<?> first = (MRecv.RecvMessage<?>) received.get(0);
            assertEquals("a command without its own class hands over the whole message", FIRST, first.cmd);
            assertEquals("{\"n\":1}", first.body);

            PushService.getInstance().unregister(FIRST, listener);
            PushService.getInstance().register(SECOND, listener);
            push.push(FIRST, "{\"n\":2}");
            push.push(SECOND, "{\"n\":3}");
            assertTrue(LocalPushServer.await(() -> received.size() == 2));
            assertEquals(SECOND, ((MRecv.RecvMessage<?>) received.get(1)).cmd);
            PushService.getInstance().unregister(SECOND, listener);
        }
    }
}
