/*
 * Holds two independent checks. The first writes a toggles file into app storage with memory
 * sampling allowed at delay 0 and interval 1, calls Apollo.p with the app, runs
 * InitOnePerformanceDetect and polls OnePerformancePreferences for up to five seconds until a
 * memory record appears. The second builds a small file tree under the app data directory and
 * calls FileDepthCollector.getDataTargetDepth directly.
 */
package com.didi.sdk.args.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.sdk.args.detect.utils.FileDepthCollector;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one.OnePerformancePreferences;
import com.didiglobal.express.driver.launch.InitOnePerformanceDetect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Memory and disk statistics, started by the launch task InitOnePerformanceDetect when the remote
 * switch is on.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePerformanceDetectTest {

    @Test
    public void launchTaskStartsMemorySampling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String toggles = "{\"toggles\":{"
                + "\"freight_args_disk_stat_toggle\":{\"allow\":true,\"params\":{}},"
                + "\"args_memory_stat_toggle\":{\"allow\":true,\"params\":{\"delay\":0,\"interval\":1}}}}";
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "apollo_toggles.json"))) {
            out.write(toggles.getBytes(StandardCharsets.UTF_8));
        }
        Apollo.p(app);

        new InitOnePerformanceDetect().run();

        String record = "";
        // The loop only sleeps and rereads, pumping no looper. On timeout, record stays empty, so
        // split gives a single empty field and the count check below fails.
        long end = System.currentTimeMillis() + 5000;
        while (record.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            record = OnePerformancePreferences.getInstance(app).getString("memory", "");
        }
        String[] fields = record.split(",");
        // count, interval, then the 13 figures
        assertEquals(15, fields.length);
        assertTrue(Integer.parseInt(fields[0]) >= 1);
        // The second field echoes the interval of 1 set in the toggle params.
        assertEquals("1", fields[1]);
    }

    @Test
    public void depthScanKeepsTheLargestEntriesAtTheGivenDepth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The tree holds a/big.bin at 300 bytes, a/small.bin at 10 and b/mid.bin at 100, under a
        // folder passed to the collector by its name, scan.
        File root = new File(app.getFilesDir().getParentFile(), "scan");
        write(new File(root, "a/big.bin"), 300);
        write(new File(root, "a/small.bin"), 10);
        write(new File(root, "b/mid.bin"), 100);

        // At depth 1, with 0 as the fourth argument, both directories come back with their summed
        // sizes: /a is 300 + 10 = 310 and /b is 100.
        Map<String, Object> depthOne = FileDepthCollector.getDataTargetDepth(app, "scan", 1, 0, null);
        assertEquals(310L, depthOne.get("/a"));
        assertEquals(100L, depthOne.get("/b"));

        // At depth 2, with 2 as the count, only the two largest files are kept: big.bin at 300 and
        // mid.bin at 100 beat small.bin at 10.
        Map<String, Object> topTwo = FileDepthCollector.getDataTargetDepth(app, "scan", 2, 2, null);
        assertEquals(2, topTwo.size());
        assertEquals(300L, topTwo.get("/a/big.bin"));
        assertEquals(100L, topTwo.get("/b/mid.bin"));

        // a path named in config is walked to its own depth
        Map<String, Object> mixed = FileDepthCollector.getDataTargetDepth(app, "scan", 1, 0, Collections.singletonMap("/a", 1));
        // The entry of 1 for /a makes it report the files one level beneath it, so big.bin appears
        // on its own, while /b keeps its 100-byte total.
        assertEquals(300L, mixed.get("/a/big.bin"));
        assertEquals(100L, mixed.get("/b"));
    }

    /**
     * Creates any missing parent directories, then writes size zero bytes.
     */
    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
