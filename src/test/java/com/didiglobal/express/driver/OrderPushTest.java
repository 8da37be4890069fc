package com.didiglobal.express.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.hummerx.comp.lib.ttssound.tts.DidiTTS;
import com.didi.hummerx.comp.lib.ttssound.tts.TtsContent;
import com.didiglobal.express.driver.event.OpenOrderPageEvent;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A new-order message (1004) written to the app's push connection reaches the order listener that
 * the app's start registers (OrderApplication, through ServiceRegistry): the order becomes the
 * pending order, is announced, and, with no home screen open yet, is kept for it as a sticky
 * OpenOrderPageEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPushTest {

    private LocalPushServer push;

    @Before
    public void connect() throws Exception {
        RuntimeEnvironment.getApplication();
        push = new LocalPushServer();
    }

    @After
    public void tearDown() throws Exception {
        push.close();
        EventService.removeStickyEvent(OpenOrderPageEvent.class);
        OrderManager.getInstance().clearPendingOrder();
    }

    private static TtsContent spoken() {
        return DidiTTS.instance == null ? null : DidiTTS.instance.currentContent;
    }

    @Test
    public void anOrderPushBeforeTheHomeScreenBecomesPendingIsAnnouncedAndKeptForIt() throws Exception {
        TtsContent before = spoken();

        push.push(1004, "{\"orderId\":\"order-1004\",\"assignPushType\":1,\"driverOrderDetail\":{}}");

        assertTrue("the pending order", LocalPushServer.await(() -> OrderManager.getInstance().pendingOrder != null));
        assertEquals("order-1004", OrderManager.getInstance().pendingOrder.orderMsg.orderId);
        OpenOrderPageEvent kept = EventService.getStickyEvent(OpenOrderPageEvent.class);
        assertNotNull("kept for the home screen", kept);
        assertEquals("order-1004", kept.getOrderMsg().orderId);
        String newOrder = RuntimeEnvironment.getApplication().getString(R.string.tts_push_new_order);
        assertTrue("announced", LocalPushServer.await(() -> spoken() != before && newOrder.equals(spoken().getText())));
    }

    @Test
    public void aPendingOrderStaysForTheRestOfItsDisplayTimeWhenReadAgain() throws Exception {
        push.push(1004, "{\"orderId\":\"order-display\",\"driverDisplayTime\":30,\"driverOrderDetail\":{}}");
        assertTrue(LocalPushServer.await(() -> OrderManager.getInstance().pendingOrder != null));
        // received 20 s ago: 10 of its 30 s are left
        OrderManager.getInstance().pendingOrder.receiveTime -= 20_000L;

        assertNotNull(OrderManager.getInstance().getPendingOrderInfos());
        assertNotNull("read again at once, it is still pending", OrderManager.getInstance().getPendingOrderInfos());
    }

    @Test
    public void aRepeatedOrderIsNotQueuedAgain() throws Exception {
        List<Object> marks = new ArrayList<>();
        PushListener<Object> mark = (cmd, data) -> marks.add(data);
        PushService.getInstance().register(4242, mark);
        push.push(1004, "{\"orderId\":\"order-repeat\",\"driverOrderDetail\":{}}");
        assertTrue(LocalPushServer.await(() -> OrderManager.getInstance().pendingOrder != null));
        OrderManager.getInstance().clearPendingOrder();

        push.push(1004, "{\"orderId\":\"order-repeat\",\"driverOrderDetail\":{}}");
        push.push(4242, "{}");

        assertTrue("the messages are handled in order", LocalPushServer.await(() -> !marks.isEmpty()));
        assertNull(OrderManager.getInstance().pendingOrder);
        PushService.getInstance().unregister(4242, mark);
    }
}
