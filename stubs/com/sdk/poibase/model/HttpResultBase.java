// Stand-in for the POI SDK (its server is not available): the common head of its answers.
package com.sdk.poibase.model;

import java.io.Serializable;

/**
 * Common head of every POI answer: errno 0 on success, the message otherwise.
 */
public class HttpResultBase implements Serializable {
    public int errno;
    public String errmsg;
    public String traceid;

    public boolean isSuccess() {
        return errno == 0;
    }
}
