/*
 * Defines the contract for pluggable location sources, each registered with the SPI ServiceLoader
 * under an alias and chosen at runtime by loadPlugin. A caller loads a plugin, sets a listener,
 * calls start, and later calls stop and destroy. The default bodies here only log the call, tagged
 * with the implementing class's ServiceProvider alias, so implementations override them to do real
 * work.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep
import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper
import com.didichuxing.foundation.spi.ServiceLoader
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@Keep
interface DLocationPlugin {

    companion object {

        const val ALIAS_DEFAULT = "alias_default"

        const val ALIAS_GPS = "alias_gps"

        const val ALIAS_NLP = "alias_nlp"

        const val ALIAS_DIDI_VDR = "alias_didi_vdr"

        const val ALIAS_DIDI_FLP = "alias_didi_flp"

        const val ALIAS_DIDI_RTK = "alias_didi_rtk"

        const val ALIAS_DIDI_BD = "alias_didi_bd"

        const val ALIAS_DIDI_WIFI = "alias_didi_wifi"

        /**
         * 加载插件
         * @param alias 别名，为Alias注解标记的alias
         * @return DLocationPlugin
         */
        @Alias(
            values = [ALIAS_DEFAULT, ALIAS_GPS, ALIAS_NLP, ALIAS_DIDI_VDR, ALIAS_DIDI_FLP, ALIAS_DIDI_RTK,

                ALIAS_DIDI_BD, ALIAS_DIDI_WIFI
            ]
        )
        /**
         * Looks up the provider registered for alias. If none is found, it falls back to the one
         * registered under ALIAS_DEFAULT, which DefaultDLocationPlugin supplies.
         */
        fun loadPlugin(alias: String): DLocationPlugin {
            return ServiceLoader.load(
                DLocationPlugin::class.java, alias
            ).get()
                ?: ServiceLoader.load(
                    DLocationPlugin::class.java, ALIAS_DEFAULT
                )
                    .get()
        }

        /**
         * Kept at runtime so the listed aliases can be read by reflection.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Alias(vararg val values: String)

    }

    /**
     * Reads the annotation from the concrete class, so it is null for an unannotated one, and the
     * log lines then print null as the alias.
     */
    fun getServiceProvider(): ServiceProvider? {
        return javaClass.getAnnotation(ServiceProvider::class.java)
    }

    /**
     * 销毁插件
     */
    @Keep
    fun destroy() {
        LogHelper.log("${getServiceProvider()?.alias} destroy")
    }

    /**
     * 移除定位变更监听器
     * @param locationListener 定位变更监听
     */
    @Keep
    fun removeLocationListener(locationListener: DLocationListener) {
        LogHelper.log("${getServiceProvider()?.alias} removeLocationListener ${locationListener.javaClass.name}")
    }

    /**
     * 设置定位变更监听器
     * @param locationListener 定位变更监听
     */
    @Keep
    fun setLocationListener(locationListener: DLocationListener) {
        LogHelper.log("${getServiceProvider()?.alias} setLocationListener ${locationListener.javaClass.name}")
    }

    /**
     * 启动定位
     */
    @Keep
    fun start() {
        LogHelper.log("${getServiceProvider()?.alias} start")
    }

    /**
     * 停止定位
     */
    @Keep
    fun stop() {
        LogHelper.log("${getServiceProvider()?.alias} stop")
    }

}
