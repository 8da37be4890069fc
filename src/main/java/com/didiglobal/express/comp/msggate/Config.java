/*
 * Push connection settings: fixed app id and role, plus a host and port that the setters can
 * replace at runtime. MSG_GATE_HOST is read from a resource at class load, so the application
 * instance must exist before this class is first used.
 */
package com.didiglobal.express.comp.msggate;

import com.didiglobal.express.driver.framework.DriverApplication;

public class Config {
    public static final String MSG_GATE_HOST = DriverApplication.getInstance().getString(R.string.host_msg_gate);

    public static String PUSH_HOST = "driver-596-push.example";
    public static int PUSH_PORT = 25443;
    public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    public static final int PUSH_ROLE = 28;


    public static void setPushHost(String host) {
        PUSH_HOST = host;
    }

    public static void setPushPort(int port) {
        PUSH_PORT = port;
    }
}
