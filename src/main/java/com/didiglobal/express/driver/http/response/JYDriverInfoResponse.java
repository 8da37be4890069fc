/*
 * Reply with boxed Boolean and Long fields, so each one may be null.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

public class JYDriverInfoResponse implements Serializable {
    public Boolean jyDriver;
    public Long driverId;
    public Boolean openCity;
}
