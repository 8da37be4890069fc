// Stand-in for the Hummer SDK (com.didi.hummer): a page to open (id, url, parameters).
package com.didi.hummer.adapter.navigator;

import java.io.Serializable;
import java.util.Map;

public class NavPage implements Serializable {
    public String id;
    public String url;
    public Map<String, Object> params;
    public boolean closeSelf;

    public boolean isHttpUrl() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
