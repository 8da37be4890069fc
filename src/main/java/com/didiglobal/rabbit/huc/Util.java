/*
 * Holds a GMT TimeZone constant and a helper that makes strings printable ASCII.
 */
package com.didiglobal.rabbit.huc;

import java.util.TimeZone;

import okio.Buffer;

class Util {

    public static final TimeZone UTC = TimeZone.getTimeZone("GMT");

    public Util() {
    }

    public static String toPrintableAscii(String s) {
        // Scans by code point and builds a buffer only once a non-printable character appears, so
        // an all-printable string is returned as is.
        for (int i = 0, length = s.length(); i < length; ) {
            final int c = s.codePointAt(i);
            if (c > 31 && c < 127) {
                i += Character.charCount(c);
            } else {
                // Replace non-printable code points with '?'
                final Buffer buffer = new Buffer();
                buffer.writeUtf8(s, 0, i);
                for (int codePoint; i < length; i += Character.charCount(codePoint)) {
                    codePoint = s.codePointAt(i);
                    // Each code point outside 32..126 becomes one '?', surrogate pairs included:
                    // "a\tb" becomes "a?b".
                    buffer.writeUtf8CodePoint(codePoint > 31 && codePoint < 127 ? codePoint : '?');
                }
                s = buffer.readUtf8();
                break;
            }
        }
        return s;
    }
}
