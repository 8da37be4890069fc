package com.didichuxing.blank.monitor.model

import com.google.gson.annotations.SerializedName

//url 及其对应的配置
data class CustomConfig (
        @SerializedName("url") val urlValue : String,
        @SerializedName("configData") val configDataValue: ConfigData
)
