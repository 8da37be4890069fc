package com.didi.daijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.daijia.hummer.HMDJCompManager;
import com.didi.daijia.tcp.TcpManager;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.render.style.HummerLayout;
import com.didiglobal.express.driver.dimina.JsCallbackAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The daijia components registered by HMDJCompManager: a page's TcpClient connects to the
 * configured server, gets each JSON object the server pushes (two in one write are split) and
 * sends its messages ended by the BEL delimiter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DjHummerTcpClientTest {

    private ServerSocket server;
    private HummerContext page;

    private static class Queue extends JsCallbackAdapter {
        final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();

        @Override
        public Object call(Object... args) {
            got.add(args[0]);
            return null;
        }
    }

    @After
    public void tearDown() throws Exception {
        if (page != null) {
            page.invoke("HMTcpClient", 1L, "close");
        }
        server.close();
    }

    @Test
    public void aPageTcpClientReceivesPushedJsonAndSendsDelimitedMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        TcpManager.init(app, InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort(), 30);
        page = new HummerContext(new HummerLayout(app), "daijia");
        HMDJCompManager.registerComponents(page);
        Queue messages = new Queue();

        page.invoke("HMTcpClient", 1L, "constructor");
        page.invoke("HMTcpClient", 1L, "registerMessageListener", messages);
        page.invoke("HMTcpClient", 1L, "connect");
        server.setSoTimeout(10000);
        Socket peer = server.accept();
        OutputStream out = peer.getOutputStream();
        out.write("{\"type\":\"order\",\"text\":\"a { b\"}\u0007{\"type\":\"ping\"}\n".getBytes(StandardCharsets.UTF_8));
        out.flush();

        Object first = messages.got.poll(10, TimeUnit.SECONDS);
        Object second = messages.got.poll(10, TimeUnit.SECONDS);
        assertNotNull(first);
        assertNotNull(second);
        assertEquals("order", ((Map<?, ?>) first).get("type"));
        assertEquals("a { b", ((Map<?, ?>) first).get("text"));
        assertEquals("ping", ((Map<?, ?>) second).get("type"));

        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(page.invoke("HMTcpClient", 1L, "sendMessage", "hello"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        InputStream in = peer.getInputStream();
        peer.setSoTimeout(10000);
        byte[] buf = new byte[6];
        int n = 0;
        while (n < 6) {
            n += in.read(buf, n, 6 - n);
        }
        assertEquals("hello\u0007", new String(buf, StandardCharsets.UTF_8));
        assertTrue(messages.got.isEmpty());
    }
}
