/*
 * Checks that PushService.register keeps a given listener at most once per command. Dispatching
 * through the PushServiceImpl behind PushService.provider must reach that listener until it is
 * unregistered. impl casts provider, so the test relies on PushServiceImpl being the provider in
 * place. received collects the data argument of each callback.
 */
package com.didiglobal.express.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Pushed messages reach the listeners the app registers through PushService, by command. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    private final List<Object> received = new ArrayList<>();
    /**
     * Records only the data argument; cmd is ignored.
     */
    private final PushListener<Object> listener = (cmd, data) -> received.add(data);

    private PushServiceImpl impl() {
        return (PushServiceImpl) PushService.getInstance().provider;
    }

    @Test
    public void listenerIsKeptOnceAndStopsAfterUnregister() {
        // register returns true the first time and false for the same listener on the same
        // command.
        assertTrue(PushService.getInstance().register(MRecv.Cmd.INFO, listener));
        assertFalse("the same listener twice is ignored", PushService.getInstance().register(MRecv.Cmd.INFO, listener));
        MRecv.RecvMessage<Object> msg = new MRecv.RecvMessage<>();
        msg.cmd = MRecv.Cmd.INFO;

        // The class argument comes from MRecv.getMessageClass for INFO. The assertSame below shows
        // that for INFO the listener receives the whole message object as its data.
        impl().dispatchMessage(msg, MRecv.getMessageClass(MRecv.Cmd.INFO));
        assertEquals(1, received.size());
        assertSame("a command without its own class hands over the whole message", msg, received.get(0));

        PushService.getInstance().unregister(MRecv.Cmd.INFO, listener);
        // After unregister, the same dispatch no longer reaches the listener, so the count stays
        // at 1.
        impl().dispatchMessage(msg, MRecv.getMessageClass(MRecv.Cmd.INFO));
        assertEquals(1, received.size());
    }
}
