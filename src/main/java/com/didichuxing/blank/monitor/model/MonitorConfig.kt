package com.didichuxing.blank.monitor.model

import com.google.gson.annotations.SerializedName

// 全局监控配置
data class MonitorConfig (
        @SerializedName("customConfig") val customConfigValue : List<CustomConfig>?,  //自定义的配置（url->配置）
        @SerializedName("defaultConfig") val defaultConfigValue: ConfigData?,  // 默认的配置
        @SerializedName("blankList") val blankListValue: List<String>?
)
