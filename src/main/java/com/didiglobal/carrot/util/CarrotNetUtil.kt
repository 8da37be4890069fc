/*
 * Reads an integer error number from a JSON object string. It accepts the top-level key "errno" or
 * "error_no", and whichever appears first wins. Null or empty input, a missing key, malformed JSON
 * or a value nextInt rejects all yield DEFAULT_CODE, which is Int.MAX_VALUE.
 */
package com.didiglobal.carrot.util

import android.util.JsonReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

object CarrotNetUtil {
    const val DEFAULT_CODE = 0x7FFFFFFF

    fun parseErrno(data: String?): Int {
        if (data.isNullOrEmpty()) return DEFAULT_CODE
        val byteIn = ByteArrayInputStream(data.toByteArray())
        val reader = JsonReader(InputStreamReader(byteIn))
        try {
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "errno", "error_no" -> {
                        return reader.nextInt().also {
                            try {
                                reader.close()
                            } catch (e: Throwable) {
                            }
                        }
                    }
                    else -> {
                        // Nested objects or arrays under other keys are skipped whole, so only
                        // top-level keys are matched.
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        } catch (e: Throwable) {
        }
        try {
            reader.close()
        } catch (e: Throwable) {
        }
        return DEFAULT_CODE
    }
}
