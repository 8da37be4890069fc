package com.didi.drn.turbo;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;
import com.didi.drn.subpackage.LoadSubPackageCommand;
import com.didi.drn.trace.TracePerformanceBatchCommand;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * DRNEngineTurboModule.executeCommand: an unknown command name is rejected with COMMAND_NOT_FOUND
 * (1); the loadChunk command (found by that name among the SPI providers) rejects a call without a
 * sub-package name with -10001; a tracePerformanceBatch whose trace id matches no page is rejected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineCommandTest {

    private DRNEngineTurboModule module() {
        return new DRNEngineTurboModule(new BridgeReactContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anUnknownCommandIsRejected() throws Exception {
        RecordingPromise promise = new RecordingPromise();

        module().executeCommand("noSuchCommand", JavaOnlyMap.of(), promise);

        assertEquals(1, promise.answers);
        assertEquals("1", promise.code);
        assertEquals("not found cmd: noSuchCommand", promise.message);
    }

    @Test
    public void loadChunkWithoutASubPackageNameIsRejected() throws Exception {
        RecordingPromise promise = new RecordingPromise();

        new LoadSubPackageCommand().execute(
                new BridgeReactContext(RuntimeEnvironment.getApplication()), JavaOnlyMap.of("subPackageName", ""), promise);

        assertEquals(1, promise.answers);
        assertEquals("-10001", promise.code);
    }

    @Test
    public void aPerformanceBatchForAnUnknownTraceIsRejected() throws Exception {
        RecordingPromise promise = new RecordingPromise();

        new TracePerformanceBatchCommand().execute(new BridgeReactContext(RuntimeEnvironment.getApplication()),
                JavaOnlyMap.of("trace_id", "t-1", "events", JavaOnlyArray.of()), promise);

        assertEquals(1, promise.answers);
        assertEquals("tracePerformanceBatch", promise.code);
    }
}
