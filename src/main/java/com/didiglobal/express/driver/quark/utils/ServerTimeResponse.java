/*
 * Server-time reply; TimeUtils reads its time field as epoch milliseconds.
 */
package com.didiglobal.express.driver.quark.utils;

import java.io.Serializable;

public class ServerTimeResponse implements Serializable {
    public long time;
}
