/*
 * Turns text with {…} markers into a Spannable: the braces are removed and the enclosed text gets
 * a larger dp size than the rest. formatDefault() and formatWithSize() delegate to
 * formatBracedSpans(), which defaults to 28dp for braced text and 16dp for the rest.
 */
package com.didiglobal.express.driver.service

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan

object RichTextUtil {

    @JvmStatic
    fun formatDefault(text: String?): CharSequence =
        formatBracedSpans(text)

    @JvmStatic
    fun formatWithSize(
        text: String?,
        bracedSize: Int
    ): CharSequence {
        return formatBracedSpans(text, bracedSize)
    }

    @JvmStatic
    fun formatBracedSpans(
        text: String?,
        bracedSize: Int = 28,
        defaultSize: Int = 16
    ): CharSequence {
        // Null or empty input gives an empty string with no spans.
        if (text.isNullOrEmpty()) return ""

        // Matches a brace pair with no '}' inside; an unmatched '{' stays as literal text.
        val regex = Regex("\\{([^}]*)\\}")
        val normalizedText = StringBuilder()
        val bracedRanges = mutableListOf<IntRange>()
        var cursor = 0

        // Example: "Fare {12} yuan" becomes "Fare 12 yuan", and the range 5..6 is recorded against
        // the unbraced text.
        regex.findAll(text).forEach { match ->
            val before = text.substring(cursor, match.range.first)
            normalizedText.append(before)
            val highlightStart = normalizedText.length
            val highlightedContent = match.groupValues[1]
            normalizedText.append(highlightedContent)
            bracedRanges.add(highlightStart until normalizedText.length)
            cursor = match.range.last + 1
        }

        normalizedText.append(text.substring(cursor))

        return SpannableStringBuilder(normalizedText.toString()).apply {
            // The default size covers the whole text first, then each braced range is set on top;
            // true means the sizes are in dp.
            setSpan(
                AbsoluteSizeSpan(defaultSize, true),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            bracedRanges.forEach { range ->
                setSpan(
                    AbsoluteSizeSpan(bracedSize, true),
                    range.first,
                    range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
