/*
 * Turns text into a multipart entity by encoding it up front with the MIME type's charset and
 * passing the bytes to ByteArrayMultiBody.
 */
package com.didichuxing.tracklib.component.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class StringMultiBody extends ByteArrayMultiBody {

    public static byte[] getBytes(final String content, final MimeType mimeType) {
        Charset charset = mimeType.getCharset();
        // A MIME type without a charset falls back to US-ASCII.
        if (charset == null) {
            charset = Charset.forName("US-ASCII");
        }
        final String charsetName = charset.name();
        try {
            return content.getBytes(charsetName);
        } catch (final UnsupportedEncodingException e) {
            throw new UnsupportedCharsetException(charsetName);
        }
    }

    public StringMultiBody(final String text) {
        super(getBytes(text, MimeType.TEXT_PLAIN), MimeType.TEXT_PLAIN, null);
    }

    public StringMultiBody(final String text, final MimeType mimeType) {
        super(getBytes(text, mimeType), mimeType, null);
    }

    /**
     * Becomes the Content-Transfer-Encoding header that MultiBody.Part adds.
     */
    @Override
    public String getTransferEncoding() {
        return "8bit";
    }

}
