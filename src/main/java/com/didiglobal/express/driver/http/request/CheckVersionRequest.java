/*
 * Request for the checkLatestVersion api, sending the current version string, the os type, the
 * city id and did.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.info.checkLatestVersion")
public class CheckVersionRequest implements Serializable {

    /**
     * 版本
     */
    public String version;
    public long did;
    /**
     * 操作系统类型
     */
    public int os596Type;
    /**
     * 城市id
     */
    public int cityId;
}
