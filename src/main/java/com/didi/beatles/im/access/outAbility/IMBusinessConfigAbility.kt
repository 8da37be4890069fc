/*
 * Attaches business-supplied callbacks and plugin ids to the per-business IMBusinessConfig kept by
 * IMEngine. Each register method fetches the current config for businessId, sets one field or adds
 * a plugin id, then hands the config back through IMEngine.registerBusinessConfig. The unregister
 * methods only null the field on whatever config getBusinessConfig returns, and they do not
 * register it again.
 */
package com.didi.beatles.im.access.outAbility

import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.utils.ConfigLoadListener
import com.didi.beatles.im.access.utils.IMBusinessConfig

object IMBusinessConfigAbility {
    /**
     * @param conf 业务需要的 IMConfigIMChatPageRightIconCallBack 配置
     */
    fun registerConfigIMChatPageRightIconCallBack(businessId: Int, conf: ConfigLoadListener.IMConfigIMChatPageRightIconCallBack) {
        val config: IMBusinessConfig = IMEngine.getInstance(IMContextInfoHelper.getContext()).getCurrentBusinessConfig(businessId)
        config.configShowIcon = conf
        // Writes the changed config back under businessId. The other register methods repeat this
        // same fetch, modify and register order.
        IMEngine.registerBusinessConfig(IMContextInfoHelper.getContext(), businessId, config)
    }

    /**
     * 不同业务向 IMSDK 注册监听配置
     */
    fun registerConfigLoadListener(businessId: Int, conf: ConfigLoadListener) {
        val config = IMEngine.getInstance(IMContextInfoHelper.getContext()).getCurrentBusinessConfig(businessId)
        config.configListener = conf
        IMEngine.registerBusinessConfig(IMContextInfoHelper.getContext(), businessId, config)
    }

    fun registerPluginId(businessId: Int, pluginId: Int) {
        val config = IMEngine.getInstance(IMContextInfoHelper.getContext()).getCurrentBusinessConfig(businessId)
        config.registerPlugin(pluginId)
        IMEngine.registerBusinessConfig(IMContextInfoHelper.getContext(), businessId, config)
    }

    fun unRegisterConfigIMChatPageRightIconCallBack(businessId: Int) {
        // Unlike the register methods, this uses getBusinessConfig, whose result may be null.
        val config: IMBusinessConfig? = IMEngine.getInstance(IMContextInfoHelper.getContext()).getBusinessConfig(businessId)

        // When no config exists for businessId, the ?. call skips the assignment and nothing else
        // happens.
        config?.configShowIcon = null
    }

    fun unRegisterConfigLoadListener(businessId: Int) {
        val config: IMBusinessConfig? = IMEngine.getInstance(IMContextInfoHelper.getContext()).getBusinessConfig(businessId)

        config?.configListener = null
    }
}
