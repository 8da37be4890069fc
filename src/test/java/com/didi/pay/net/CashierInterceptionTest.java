/*
 * Sends real HTTP requests through the RPC client from RpcServiceFactory to a MockWebServer and
 * reads back every didi-header-rid value the server received. setUp starts the server, initialises
 * WsgSecInfo and marks the app debuggable. tearDown clears the static trace colour, clears the
 * debug flag and stops the server, because both the colour and the application flags outlive a
 * single test. Tests set the colour and the debug state before they call sentRids.
 */
package com.didi.pay.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.didi.cons.cons.UniversalParam;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import didihttp.internal.trace.IdGenrator;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The cashier's trace colour on RPC calls, as the app's RPC client loads CashierInterception from
 * the service registry: in a debug build with a colour set, the request id starts with the colour
 * and keeps its length; without a colour, or outside debug, the caller's id goes out unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierInterceptionTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        WsgSecInfo.init(app);
        setDebuggable(true);
    }

    @After
    public void tearDown() throws Exception {
        UniversalParam.traceColorResult = null;
        setDebuggable(false);
        server.shutdown();
    }

    /**
     * Changes the flags on the ApplicationInfo object the app hands out, so later requests see the
     * new debug state. FLAG_DEBUGGABLE is set with OR and cleared with AND NOT, which leaves all
     * other flags as they were.
     */
    private void setDebuggable(boolean debuggable) {
        ApplicationInfo info = app.getApplicationInfo();
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE
                : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * A null callerRid sends no rid header of the caller's own. Each call queues one canned reply,
     * and takeRequest waits up to five seconds. The full list of header values is returned, so a
     * test can tell a replaced rid from a second one added.
     */
    private List<String> sentRids(String callerRid) throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder().get(server.url("/pay").toString());
        if (callerRid != null) {
            builder.addHeader("didi-header-rid", callerRid);
        }
        new RpcServiceFactory(app).getRpcClient("http").newRpc(builder.build()).execute();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        return request.getHeaders().values("didi-header-rid");
    }

    @Test
    public void colourReplacesTheStartOfANewRid() throws Exception {
        UniversalParam.traceColorResult = "XY";

        List<String> rids = sentRids("caller-rid");

        assertEquals(1, rids.size());
        String rid = rids.get(0);
        // With the colour XY, the rid begins with XY000000, while its length still equals that of
        // IdGenrator.a(null).
        assertTrue(rid, rid.startsWith("XY000000"));
        assertEquals(IdGenrator.a(null).length(), rid.length());
    }

    @Test
    public void colourNotShorterThanTheRidIsSentWhole() throws Exception {
        // Appending a suffix makes the colour longer than IdGenrator.a(null), so the header
        // carries the colour exactly as set.
        String colour = IdGenrator.a(null) + "-colour";
        UniversalParam.traceColorResult = colour;

        assertEquals(java.util.Collections.singletonList(colour), sentRids(null));
    }

    @Test
    public void callerRidStaysWithoutColourOrOutsideDebug() throws Exception {
        assertEquals(java.util.Collections.singletonList("caller-rid"), sentRids("caller-rid"));

        UniversalParam.traceColorResult = "XY";
        // The colour is still set but debug is now off, and the caller's rid must pass through
        // unchanged.
        setDebuggable(false);
        assertEquals(java.util.Collections.singletonList("caller-rid"), sentRids("caller-rid"));
    }
}
