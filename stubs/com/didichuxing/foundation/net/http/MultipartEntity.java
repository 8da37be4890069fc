/* Stand-in for the foundation SDK: one part of a multipart body. */
package com.didichuxing.foundation.net.http;

public interface MultipartEntity extends HttpEntity {

    String getFilename();

    String getTransferEncoding();
}
