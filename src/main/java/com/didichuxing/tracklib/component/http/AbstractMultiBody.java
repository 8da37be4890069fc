/*
 * Base for multipart parts that fixes the MIME type and file name at construction and returns them
 * through the MultipartEntity getters. Subclasses supply the content, its length and how it is
 * written.
 */
package com.didichuxing.tracklib.component.http;

import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.MultipartEntity;

public abstract class AbstractMultiBody extends HttpBody implements MultipartEntity {
    public final MimeType contentType;
    public final String filename;

    public AbstractMultiBody(MimeType contentType, String filename) {
        this.contentType = contentType;
        this.filename = filename;
    }

    @Override
    public MimeType getContentType() {
        return contentType;
    }

    @Override
    public String getFilename() {
        return this.filename;
    }
}
