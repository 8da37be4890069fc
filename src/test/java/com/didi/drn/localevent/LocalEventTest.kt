/*
 * Registers DRNFunction maps under root view tag 11 and calls LocalEventModule.invokeLocalEvent
 * with the JSON a page would send. invokeLocalEvent returns the function's return value, and the
 * callback the function gets is the one passed to invokeLocalEvent. tearDown unregisters tag 11 so
 * registrations do not carry over between tests.
 */
package com.didi.drn.localevent

import android.app.Application
import com.didi.drn.api.DRNFunction
import com.didi.drn.api.DRNFunctionCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Page functions callable from JS (callNative("localEvent")): the function registered for the
 * page's root view tag gets the event params and answers through the callback; an unknown event or
 * page answers errCode -1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalEventTest {

    @After
    fun tearDown() = LocalEventModule.unregisterFunctions(11)

    @Test
    fun theRegisteredFunctionOfThePageAnswers() {
        var answered: JSONObject? = null
        LocalEventModule.registerFunctions(11, mapOf("greet" to DRNFunction { params, callback ->
            callback.onResult(JSONObject().put("hello", params.getString("name")))
            JSONObject().put("sync", true)
        }))

        // answered is read right after this call, so the test relies on the callback running
        // before invokeLocalEvent returns.
        val sync = LocalEventModule.invokeLocalEvent(
            """{"rootViewTag":11,"localEvent":"greet","eventParam":{"name":"driver"}}""",
            DRNFunctionCallback { answered = it }
        )

        assertEquals(true, sync.getBoolean("sync"))
        assertEquals("driver", answered!!.getString("hello"))
    }

    @Test
    fun unknownEventsAndPagesAnswerMinusOne() {
        LocalEventModule.registerFunctions(11, emptyMap())
        val none = DRNFunctionCallback { }

        // Tag 11 is registered but has no nope function, while tag 99 has no registration at all;
        // both give errCode -1.
        assertEquals(-1, LocalEventModule.invokeLocalEvent("""{"rootViewTag":11,"localEvent":"nope"}""", none).getInt("errCode"))
        assertEquals(-1, LocalEventModule.invokeLocalEvent("""{"rootViewTag":99,"localEvent":"greet"}""", none).getInt("errCode"))
    }
}
