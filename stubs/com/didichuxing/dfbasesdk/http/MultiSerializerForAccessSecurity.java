// Stand-in for the face SDK's multipart serializer (dfbasesdk.http.MultiSerializerForAccessSecurity):
// the foundation multipart body, with in-memory JPEG parts (MemJpg) for the encrypted pictures.
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.MultipartBody;
import com.didichuxing.foundation.net.http.MultipartSerializer;

public class MultiSerializerForAccessSecurity extends MultipartSerializer {

    public MultiSerializerForAccessSecurity() {
        super();
    }

    public MultiSerializerForAccessSecurity(MimeType contentType) {
        super(contentType);
    }

    /** A picture held in memory, sent as a file part with the given file name. */
    public static class MemJpg extends MultipartBody.PartEntity {

        public final byte[] bytes;

        public MemJpg(byte[] bytes, String filename) {
            super(HttpBody.newInstance(MimeType.parse("image/jpeg"), bytes == null ? new byte[0] : bytes), filename, "binary");
            this.bytes = bytes;
        }
    }
}
