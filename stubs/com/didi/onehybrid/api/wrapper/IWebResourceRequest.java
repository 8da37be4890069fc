/* Stand-in for the web hybrid engine SDK (outside code): a resource request of a page. */
package com.didi.onehybrid.api.wrapper;

import android.net.Uri;

import java.util.Map;

public interface IWebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
