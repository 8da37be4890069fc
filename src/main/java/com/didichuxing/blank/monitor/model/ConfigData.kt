package com.didichuxing.blank.monitor.model

import com.google.gson.annotations.SerializedName

//具体配置属性
data class ConfigData (
        @SerializedName("hSampleRate") val hSampleRateValue : Double = 0.1,
        @SerializedName("vSampleRate") val vSampleRateValue : Double = 0.1,
        @SerializedName("blankRate") val blankRateValue : Double = 0.95,
        @SerializedName("execStrategy") val execStrategyValue : String = "2,1,3"
)
