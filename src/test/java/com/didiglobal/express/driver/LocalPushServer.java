package com.didiglobal.express.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.messagecenter.MessageCenter;
import com.didiglobal.express.comp.msggate.Config;
import com.didiglobal.express.driver.launch.InitPrivacyTask;
import com.didiglobal.express.driver.service.push.PushService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MainThreadSupport;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import okio.Buffer;
import okio.ByteString;

/**
 * The push server's end of the app's push connection, on a local socket: the app's push address
 * (msggate Config) points here and the app connects as it does after the privacy agreement
 * (InitPrivacyTask; where that already ran in this sandbox, MessageCenter.startPush, as InitPush
 * asks while not connected). Lines go both ways in the push client's format, "type body".
 */
public final class LocalPushServer implements Closeable {
    private static final long TIMEOUT_MS = 10000;

    private final ServerSocket server;
    private final Socket socket;
    private final BufferedReader in;
    private final PrintWriter out;

    public LocalPushServer() throws Exception {
        freshMainThreadPoster();
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout((int) TIMEOUT_MS);
        Config.setPushHost(server.getInetAddress().getHostAddress());
        Config.setPushPort(server.getLocalPort());
        InitPrivacyTask.INSTANCE.runFrom("Dialog Agree");
        MessageCenter.startPush();
        socket = server.accept();
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        await(() -> PushService.getInstance().isConnected());
    }

    public void write(String line) {
        out.println(line);
    }

    /** Pushes an app message: type 596, the JSON that the app's push handler reads. */
    public void push(int cmd, String body) throws JSONException {
        write("596 " + new JSONObject().put("cmd", cmd).put("body", body));
    }

    /** The next message with this cmd that the app sends (the JSON in its BinaryMsg); others are skipped. */
    public JSONObject sent(int cmd) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            if (!in.ready()) {
                idle();
                continue;
            }
            String line = in.readLine();
            JSONObject message = new JSONObject(payload(Base64.getDecoder().decode(line.substring(line.indexOf(' ') + 1))));
            if (message.getInt("cmd") == cmd) {
                return message;
            }
        }
        throw new AssertionError("nothing sent with cmd " + cmd);
    }

    /** Runs the main thread's work (and its clock) until the condition holds, 10 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        return condition.getAsBoolean();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The app's EventBus.getDefault() outlives each test's app, while Robolectric empties the main
     * looper after each test: a delivery to the main thread that an earlier test left queued there
     * leaves the bus's main-thread poster waiting for a message that is gone, and pushed messages
     * then never reach their main-thread subscribers. A poster made as the bus makes one starts clean.
     */
    private static void freshMainThreadPoster() throws ReflectiveOperationException {
        EventBus bus = EventBus.getDefault();
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        poster.set(bus, new MainThreadSupport.AndroidHandlerMainThreadSupport(Looper.getMainLooper()).createPoster(bus));
    }

    /** Field 2 (payload) of a BinaryMsg, in the protobuf wire format. */
    private static String payload(byte[] message) throws IOException {
        Buffer buffer = new Buffer().write(message);
        while (true) {
            long tag = varint(buffer);
            long value = varint(buffer);
            if ((tag & 7) == 2) {
                ByteString field = buffer.readByteString(value);
                if (tag >> 3 == 2) {
                    return field.utf8();
                }
            }
        }
    }

    private static long varint(Buffer buffer) throws IOException {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.readByte();
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** The app stops its push connection (as on logout) and the server closes. */
    @Override
    public void close() throws IOException {
        MessageCenter.stopPush();
        socket.close();
        server.close();
    }
}
