/*
 * Tells whether a whole non-empty input matches a non-empty regular expression.
 */
package com.didiglobal.lambo.network.util

import android.text.TextUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

class RegUtils {
    companion object {

        fun matches(input: String?, expression: String?): Boolean {
            if (TextUtils.isEmpty(input) || TextUtils.isEmpty(expression)) {
                return false
            }
            // The pattern is compiled on every call, and an invalid expression throws
            // PatternSyntaxException.
            val p: Pattern = Pattern.compile(expression)
            val m: Matcher = p.matcher(input)
            return m.matches()
        }
    }
}
