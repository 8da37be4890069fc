/*
 * Empty request body whose annotation routes it to the kop.time API for server-time lookups.
 */
package com.didiglobal.express.driver.quark.utils;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "kop.time")
public class ServerTimeRequest implements Serializable {

}
