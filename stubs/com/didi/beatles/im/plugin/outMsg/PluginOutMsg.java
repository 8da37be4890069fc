/* Stand-in for the IM SDK (outside code): a plugin message to store (session, message id, plugin). */
package com.didi.beatles.im.plugin.outMsg;

public class PluginOutMsg {
    public Long sid;
    public Long msgId;
    public String plugin;
    public Integer businessId;
    public Integer pluginId;
}
