/*
 * Fills DRNTraceEventStore with events for one trace and checks which of them
 * DRNFcpAggregator.appendSubStages writes into a detail object under sub_stages. event builds a
 * DRNTraceEvent with a fixed page, version and trace id, so each test varies only the name, stage,
 * sub-stage, timestamp, duration, result, extra and bundle path. The store is shared, so tearDown
 * clears it after each test.
 */
package com.didi.drn.trace

import android.app.Application
import com.didi.drn.trace.assembler.DRNTraceEvent
import com.didi.drn.trace.assembler.DRNTraceEventStore
import com.didi.drn.trace.reporter.DRNFcpAggregator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The first-paint report's sub-stage breakdown: the successful main-bundle sub-stages recorded for a
 * trace before its DRN_FCP event are grouped by stage with start/end/duration; sub-package loads,
 * failures and later events are left out, and without an FCP nothing is added.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FcpSubStagesTest {

    private val traceId = "drn1-a-page-u-1-0000000z"

    @After
    fun tearDown() = DRNTraceEventStore.clear()

    private fun event(
        name: String, stage: String, sub: String, ts: Long, dur: Long,
        result: String = "success", extra: Map<String, Any> = emptyMap(), path: String = ""
    ) = DRNTraceEvent(
        drnEvent = name, drnResult = result, drnTraceId = traceId, drnPageName = "page",
        drnStageName = stage, drnSubStageName = sub, drnTimestamp = ts, drnDuration = dur,
        drnVersion = "0.76", drnExtra = extra, drnBundlePath = path
    )

    @Test
    fun subStagesBeforeFirstPaintAreGroupedByStage() {
        // This event is expected to start at 1200, which is its timestamp 1500 minus its duration
        // 300, so the timestamp is read as the end of the sub-stage.
        DRNTraceEventStore.append(event("DRN_BUNDLE_DOWNLOAD", "bundle_fetch_biz", "download_bundle", 1500, 300, path = "/b/page.zip"))
        DRNTraceEventStore.append(event("DRN_ENGINE_FIND", "get_engine", "find_engine", 1600, 50))
        DRNTraceEventStore.append(event("DRN_BIZ_BUNDLE_LOAD", "bundle_load_biz", "read_bundle", 1620, 15, path = "/b/page/index.bundle"))
        // Same stage and sub-stage as the download above, but bundle_role subpackage in extra
        // keeps it out, which leaves bundle_fetch_biz with one entry.
        DRNTraceEventStore.append(event("DRN_CHUNK_LOAD", "bundle_fetch_biz", "download_bundle", 1650, 20, extra = mapOf("bundle_role" to "subpackage")))
        // Marked fail, so it is dropped even though its time falls before the FCP.
        DRNTraceEventStore.append(event("DRN_RENDER", "render", "commit", 1700, 40, result = "fail"))
        DRNTraceEventStore.append(event("DRN_FCP", "render", "mount", 1800, 10))
        // Its timestamp 1900 is after the DRN_FCP at 1800, so this mount is outside the window.
        DRNTraceEventStore.append(event("DRN_RENDER", "render", "mount", 1900, 10))
        val detail = JSONObject()

        DRNFcpAggregator.appendSubStages(traceId, detail)

        val stages = detail.getJSONObject("sub_stages")
        val fetch = stages.getJSONArray("bundle_fetch_biz")
        assertEquals(1, fetch.length())
        assertEquals("download_bundle", fetch.getJSONObject(0).getString("name"))
        assertEquals(1200, fetch.getJSONObject(0).getLong("start"))
        assertEquals(300, fetch.getJSONObject(0).getLong("dur"))
        assertFalse("only bundle loads carry their path", fetch.getJSONObject(0).has("bundle_path"))
        assertEquals("/b/page/index.bundle", stages.getJSONArray("bundle_load_biz").getJSONObject(0).getString("bundle_path"))
        assertEquals(1, stages.getJSONArray("get_engine").length())
        // only the FCP's own mount (1800) is within the window; the failed commit and the later mount are not
        assertEquals(1, stages.getJSONArray("render").length())
    }

    @Test
    fun withoutFirstPaintTheDetailIsLeftAlone() {
        DRNTraceEventStore.append(event("DRN_ENGINE_FIND", "get_engine", "find_engine", 1600, 50))
        val detail = JSONObject()

        DRNFcpAggregator.appendSubStages(traceId, detail)
        // A null trace id is accepted as well and also adds nothing.
        DRNFcpAggregator.appendSubStages(null, detail)

        assertFalse(detail.has("sub_stages"))
        // The store still holds the trace's events, so appendSubStages reads them without removing
        // them.
        assertTrue(DRNTraceEventStore.getEvents(traceId).isNotEmpty())
    }
}
