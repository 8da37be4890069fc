/* Stand-in for the IM SDK (outside code): the message store of the IM database. */
package com.didi.beatles.im.module;

import com.didi.beatles.im.plugin.IMPluginDBSearchCallBack;
import com.didi.beatles.im.plugin.IMPluginDbCallBack;

public interface IIMMessageModule {
    void loadHistoryMessageByMid(long sid, long mid, int count, IMPluginDBSearchCallBack.SEARCHMODE mode, IMPluginDBSearchCallBack callBack);

    void insertOrReplacePlugin(long sid, long mid, String plugin, IMPluginDbCallBack callBack);
}
