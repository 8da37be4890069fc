/*
 * Holds stat key names and helpers that build key-value pairs for them or put entries into a
 * HashMap.
 */
package com.didiglobal.rabbit.stat

/**
 * 这里定义一些常量以及对应的工具方法
 */
internal object RabbitHeadersUtil {

    const val SKI_101 = "rabbit_stat_key_skip_101"

    const val BUSINESS_INFO_NAME = "rabbit_stat_key_omg_np_business_info"

    const val USE_CRONET = "rabbit_stat_key_use_cronet_tag"

    const val USE_TRANS = "rabbit_stat_key_use_trans_tag"

    /**
     * The trans tag is "1" when on and "0" when off.
     */
    fun createTransTagOnPair() = Pair(USE_TRANS, "1")

    fun createTransTagOffPair() = Pair(USE_TRANS, "0")

    fun createSkip101Pair() = Pair(SKI_101, "1")

    /**
     * Overwrites any existing value and returns the same map so calls can be chained.
     */
    fun HashMap<String, String>.putBusinessInfo(value: String): HashMap<String, String> {
        this[BUSINESS_INFO_NAME] = value
        return this
    }

}
