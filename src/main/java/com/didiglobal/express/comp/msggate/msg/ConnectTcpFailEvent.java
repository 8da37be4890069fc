/*
 * Plain mutable holder of two integers, code and subcode, with no behavior.
 */
package com.didiglobal.express.comp.msggate.msg;

public class ConnectTcpFailEvent {

    public int code;

    public int subcode;
}
