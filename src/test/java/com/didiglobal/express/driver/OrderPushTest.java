/*
 * Delivers a 1004 push through the push service's dispatcher and checks the order manager's
 * pending order and the sticky OpenOrderPageEvent. Both are process-wide state, so tearDown
 * removes the sticky event and clears the pending order.
 */
package com.didiglobal.express.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didiglobal.express.driver.event.OpenOrderPageEvent;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.service.PushServiceImpl;
import com.didiglobal.express.driver.service.event.EventService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new-order push (1004) reaches the order listener that the app's start registers
 * (OrderApplication, through ServiceRegistry): the order becomes the pending order and, with no
 * home screen open yet, is kept for it as a sticky OpenOrderPageEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPushTest {

    @After
    public void tearDown() {
        EventService.removeStickyEvent(OpenOrderPageEvent.class);
        OrderManager.getInstance().clearPendingOrder();
    }

    /**
     * Sets the order as the message's data, then dispatches through the provider as
     * PushServiceImpl. It idles the main looper afterwards so handlers posted there run before the
     * caller asserts. It returns the same OrderMsg instance so assertSame can compare against it.
     */
    private static OrderMsg push(String orderId) {
        OrderMsg order = new OrderMsg();
        order.orderId = orderId;
        MRecv.RecvMessage<Object> msg = new MRecv.RecvMessage<>();
        msg.cmd = 1004;
        msg.data = order;
        ((PushServiceImpl) PushService.getInstance().provider).dispatchMessage(msg, MRecv.getMessageClass(1004));
        shadowOf(Looper.getMainLooper()).idle();
        return order;
    }

    @Test
    public void anOrderPushBeforeTheHomeScreenBecomesPendingAndIsKeptForIt() {
        // Getting the application makes sure it has been created, which registers the order
        // listener.
        RuntimeEnvironment.getApplication();

        OrderMsg order = push("order-1004");

        assertNotNull("the pending order", OrderManager.getInstance().pendingOrder);
        assertEquals("order-1004", OrderManager.getInstance().pendingOrder.orderMsg.orderId);
        OpenOrderPageEvent kept = EventService.getStickyEvent(OpenOrderPageEvent.class);
        assertNotNull("kept for the home screen", kept);
        assertSame(order, kept.getOrderMsg());
    }

    @Test
    public void aRepeatedOrderIsNotQueuedAgain() {
        RuntimeEnvironment.getApplication();
        push("order-repeat");
        // With the pending slot emptied, a null pending order after the second push shows the
        // repeat was recognized by its id, not merely blocked by an occupied slot.
        OrderManager.getInstance().clearPendingOrder();

        push("order-repeat");

        assertNull(OrderManager.getInstance().pendingOrder);
    }
}
