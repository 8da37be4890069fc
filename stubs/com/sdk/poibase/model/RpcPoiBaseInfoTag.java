// Stand-in for the POI SDK (its server is not available): a tag shown on a POI.
package com.sdk.poibase.model;

import java.io.Serializable;

public class RpcPoiBaseInfoTag implements Serializable {
    public String name;
    public String content;
    public String color;
}
