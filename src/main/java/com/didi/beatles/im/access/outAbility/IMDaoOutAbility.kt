/*
 * Lets outside plugins read message history through the message module and insert or replace
 * plugin payloads on stored messages. The public insert methods launch their work on
 * Dispatchers.IO in GlobalScope, so they return before the write runs. A single insert first
 * requires the plugin id to be registered in the business config. List inserts only log
 * unregistered ids, and the system-message path skips the check entirely. Every write ends in the
 * private insertOrReplacePlugin, which checks its arguments and the message module before
 * delegating.
 */
package com.didi.beatles.im.access.outAbility

import com.didi.beatles.im.IMCommonContextInfoHelper
import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.utils.IMBusinessConfig
import com.didi.beatles.im.manager.IMManager
import com.didi.beatles.im.module.IIMMessageModule
import com.didi.beatles.im.plugin.IMPluginDBSearchCallBack
import com.didi.beatles.im.plugin.IMPluginDbCallBack
import com.didi.beatles.im.plugin.outMsg.PluginOutMsg
import com.didi.beatles.im.utils.IMLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object IMDaoOutAbility {

    fun getIMMessageList(sid: Long, mid: Long, type: IMPluginDBSearchCallBack.SEARCHMODE, callBack: IMPluginDBSearchCallBack) {
        val messageModel = IMManager.getInstance().messageModel
        if (messageModel == null) {
            IMLog.e("[getIMMessageList] messageModule null")
            return
        }
        // Results arrive only through callBack. When the module is missing, the early return above
        // means callBack is never invoked.
        messageModel.loadHistoryMessageByMid(sid, mid, -1, type, callBack)
    }

    fun insertOrReplacePlugin(sid: Long, mid: Long, businessId: Int, pluginId: Int, plugin: String, callBack: IMPluginDbCallBack) {
        // This rejection is reported on the caller's thread before any coroutine starts. It
        // happens when either id is null or the business config does not list pluginId.
        if (!checkPluginId(businessId, pluginId)) {
            callBack.error("PluginId is not register")
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            insertOrReplacePlugin(sid, mid, plugin, callBack)
        }
    }

    fun insertOrReplacePluginList(list: List<PluginOutMsg>, callBack: IMPluginDbCallBack) {
        // Only logs unregistered plugin ids, the list is inserted anyway
        list.forEach {
            checkPluginId(it.businessId, it.pluginId)
        }

        GlobalScope.launch(Dispatchers.IO) {
            // Suspends until every item has been handed to the message module. A null result means
            // no insertion reported an error, and the callback then runs on the IO coroutine.
            val msg: String? = insertOrReplacePluginList(list)
            if (msg == null) {
                callBack.success()
            } else {
                callBack.error(msg)
            }
        }
    }

    /**
     * 专门给系统消息使用
     */
    fun insertOrReplaceSystemPlugin(sid: Long, mid: Long, plugin: String, callBack: IMPluginDbCallBack) {
        GlobalScope.launch(Dispatchers.IO) {
            insertOrReplacePlugin(sid, mid, plugin, callBack)
        }
    }

    /**
     * A null argument or a missing message module is logged and reported through back.error.
     * Otherwise back is passed to the module unchanged.
     */
    private fun insertOrReplacePlugin(sid: Long?, mid: Long?, plugin: String?, back: IMPluginDbCallBack?) {
        if (sid == null || mid == null || plugin == null) {
            IMLog.i("[insertOrReplacePlugin] parameter is invalid sid=${sid},mid=${mid},plugin=${plugin}")
            back?.error("[insertOrReplacePlugin] parameter is invalid sid=${sid},mid=${mid},plugin=${plugin}")
            return
        }
        val messageModel: IIMMessageModule? = IMManager.getInstance().messageModel
        if (messageModel == null) {
            IMLog.i("[insertOrReplacePlugin] messageModule null")
            back?.error("[insertOrReplacePlugin] messageModule null")
            return
        }
        messageModel.insertOrReplacePlugin(sid, mid, plugin, back)
    }

    suspend fun insertOrReplacePluginList(list: List<PluginOutMsg>): String? {
        // Holds the error reported by the insertions, null when all succeeded
        var msg: String? = null
        // Each error overwrites msg, so when several items fail only the last error reported is
        // returned.
        withContext(Dispatchers.Default) {
            list.forEach {
                insertOrReplacePlugin(it.sid, it.msgId, it.plugin, object : IMPluginDbCallBack {
                    override fun success() {
                    }

                    override fun error(errorMsg: String) {
                        msg = errorMsg
                    }
                })
            }
        }
        return msg
    }

    private fun checkPluginId(businessId: Int?, pluginId: Int?): Boolean {
        if (pluginId == null || businessId == null) {
            IMLog.i("IMDaoOutAbility [checkPluginId] parameter is invalid pluginId=${pluginId},businessId=$businessId")
            return false
        }

        val config: IMBusinessConfig =
                IMEngine.getInstance(IMCommonContextInfoHelper.getContext()).getCurrentBusinessConfig(businessId)
        // The id counts as registered only when the current config's pluginList contains it.
        // Failures are logged and return false rather than throwing.
        if (!config.pluginList.contains(pluginId)) {
            IMLog.i("IMDaoOutAbility pluginId is not register")
            return false
        }
        return true
    }
}
