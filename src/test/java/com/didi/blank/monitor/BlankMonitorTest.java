/*
 * Builds a 100 by 100 view painted white, optionally with its left half black, runs BlankMonitor
 * on it with a strategy of three check times, advances the main looper's clock and collects every
 * result the callback receives, in order.
 */
package com.didi.blank.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.didi.blank.monitor.config.BMCheckStrategy;
import com.didi.blank.monitor.config.BMType;
import com.didi.blank.monitor.utils.BMStrategyConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The white-screen check: at each time of the strategy it samples the page, reports blank while
 * one colour covers the blank rate, and stops after the first page that is not blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlankMonitorTest {

    private static View page(final boolean withContent) {
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.WHITE);
                // Black on half the width leaves white at about half the samples, under the 0.9
                // blank rate, so the page counts as not blank; without it white covers every
                // sample.
                if (withContent) {
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(0, 0, getWidth() / 2f, getHeight(), paint);
                }
            }
        };
        // Laying the view out gives it a size without attaching it to a window; without this
        // getWidth and getHeight stay 0.
        view.layout(0, 0, 100, 100);
        return view;
    }

    private static List<Map<String, Object>> run(View view, BMCheckStrategy strategy) throws Exception {
        final List<Map<String, Object>> results = new ArrayList<>();
        new BlankMonitor().setup("app", strategy).start("page://order", view, new IBMResultCallBack() {
            @Override
            public void onResult(String url, HashMap<String, Object> result) {
                results.add(result);
            }
        });
        // Forty steps of 100 ms move the looper clock on by 4 s in all; the short real sleeps give
        // work on other threads time to post back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle delivers anything posted after the final step.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    private static BMCheckStrategy strategy(String times) {
        return new BMCheckStrategy.Builder()
                .setBlankRate(0.9)
                .setExecStrategy(BMStrategyConvertUtil.parseThresholds(times))
                .setHSampleRate(0.1)
                .setVSampleRate(0.1)
                .build();
    }

    @Test
    public void aBlankPageIsReportedAtEachTime() throws Exception {
        List<Map<String, Object>> results = run(page(false), strategy("0.1,0.2,0.3"));

        // One report per time in the strategy, with check_count counting from 1.
        assertEquals(3, results.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(BMType.TYPE_BLANK, results.get(i).get("is_blank"));
            assertEquals(i + 1, results.get(i).get("check_count"));
        }
    }

    @Test
    public void aPageWithContentEndsTheChecks() throws Exception {
        List<Map<String, Object>> results = run(page(true), strategy("0.1,0.2,0.3"));

        // Only one report: the first non-blank result stops the later checks.
        assertEquals(1, results.size());
        assertEquals(BMType.TYPE_NO_BLANK, results.get(0).get("is_blank"));
    }
}
