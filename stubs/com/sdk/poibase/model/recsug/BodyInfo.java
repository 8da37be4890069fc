// Stand-in for the POI SDK (its server is not available): the body of a text search.
package com.sdk.poibase.model.recsug;

import java.io.Serializable;

public class BodyInfo implements Serializable {
    public String query;
    public String extend;
}
