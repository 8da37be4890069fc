package com.didichuxing.blank.monitor.model

import com.google.gson.annotations.SerializedName

//具体配置属性
data class ConfigData (
        @SerializedName("hSampleRate") val hSampleRate : Double = 0.1,
        @SerializedName("vSampleRate") val vSampleRate : Double = 0.1,
        @SerializedName("blankRate") val blankRate : Double = 0.95,
        @SerializedName("execStrategy") val execStrategy : String = "2,1,3"
)
