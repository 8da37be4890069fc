/*
 * Empty marker type carrying no data; only its type matters.
 */
package com.didiglobal.express.comp.msggate.msg;

public class PushKickOffEvent {
}
