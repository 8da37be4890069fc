/* Stand-in for the foundation SDK: a media type such as "application/json; charset=UTF-8". */
package com.didichuxing.foundation.net;

import java.nio.charset.Charset;
import java.util.Locale;

public final class MimeType {

    public static final MimeType APPLICATION_OCTET_STREAM = parse("application/octet-stream");
    public static final MimeType APPLICATION_JSON = parse("application/json");
    public static final MimeType APPLICATION_X_WWW_FORM_URLENCODED = parse("application/x-www-form-urlencoded");
    public static final MimeType MULTIPART_FORM_DATA = parse("multipart/form-data");
    public static final MimeType TEXT_PLAIN = parse("text/plain");

    private final String mValue;
    private final String mType;
    private final String mSubtype;

    private MimeType(String value, String type, String subtype) {
        mValue = value;
        mType = type;
        mSubtype = subtype;
    }

    /** @return null for null or text without a type/subtype */
    public static MimeType parse(String value) {
        if (value == null) {
            return null;
        }
        final String trimmed = value.trim();
        final int semi = trimmed.indexOf(';');
        final String main = (semi < 0 ? trimmed : trimmed.substring(0, semi)).trim();
        final int slash = main.indexOf('/');
        if (slash <= 0 || slash == main.length() - 1) {
            return null;
        }
        return new MimeType(trimmed, main.substring(0, slash).toLowerCase(Locale.US), main.substring(slash + 1).toLowerCase(Locale.US));
    }

    public String getType() {
        return mType;
    }

    public String getSubtype() {
        return mSubtype;
    }

    /** @return the value of a parameter such as "charset" or "boundary", or null */
    public String getParameter(String name) {
        for (String part : mValue.split(";")) {
            final int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = part.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    /** @return the charset parameter, or null */
    public Charset getCharset() {
        final String charset = getParameter("charset");
        try {
            return charset == null ? null : Charset.forName(charset);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MimeType && ((MimeType) o).mValue.equalsIgnoreCase(mValue);
    }

    @Override
    public int hashCode() {
        return mValue.toLowerCase(Locale.US).hashCode();
    }

    @Override
    public String toString() {
        return mValue;
    }
}
