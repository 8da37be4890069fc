/*
 * Checks the pending message held by ExternalMessageTool.INSTANCE. dispatchPending opens
 * WebViewActivity at the message's jumpUrl and clears the pending slot. A message whose JSON body
 * has no jumpUrl is left in place. INSTANCE is shared across tests, so the second test empties the
 * slot itself.
 */
package com.didiglobal.express.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped outside push kept for later opens the page it names once the app dispatches it. */
@RunWith(RobolectricTestRunner.class)
public class ExternalMessageToolTest {

    /**
     * Builds a message with only its body set; the body is the raw JSON string that
     * dispatchPending reads.
     */
    private static ExternalMessage<Object> message(String body) {
        ExternalMessage<Object> message = new ExternalMessage<>();
        message.body = body;
        return message;
    }

    @Test
    public void pendingWebJumpOpensTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Empties Robolectric's queue of started activities, so getNextStartedActivity returns the
        // intent from this dispatch and not one left by earlier code.
        shadowOf(app).clearNextStartedActivities();
        ExternalMessageTool.INSTANCE.setPendingMessage(message("{\"jumpType\":1,\"jumpUrl\":\"https://h5.example/page\"}"));

        ExternalMessageTool.INSTANCE.dispatchPending();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example/page", started.getStringExtra(WebViewActivity.ARG_URL));
        // A successful dispatch leaves the pending slot empty.
        assertNull(ExternalMessageTool.INSTANCE.getPendingMessage());
    }

    @Test
    public void messageWithoutJumpUrlStaysPending() {
        ExternalMessage<Object> message = message("{\"jumpType\":1}");
        ExternalMessageTool.INSTANCE.setPendingMessage(message);

        ExternalMessageTool.INSTANCE.dispatchPending();

        // assertSame requires the very same object to remain pending, not a copy.
        assertSame(message, ExternalMessageTool.INSTANCE.getPendingMessage());
        // The slot is cleared by hand so the leftover message cannot be dispatched during another
        // test.
        ExternalMessageTool.INSTANCE.setPendingMessage(null);
    }
}
