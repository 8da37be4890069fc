/* Stand-in for the web hybrid engine SDK (outside code): a resource answer to a page. */
package com.didi.onehybrid.api.wrapper;

import java.io.InputStream;

public interface IWebResourceResponse {
    String getMimeType();

    String getEncoding();

    InputStream getData();
}
