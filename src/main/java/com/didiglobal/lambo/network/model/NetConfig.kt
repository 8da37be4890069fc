/*
 * Top-level config whose data list holds NetConfigData entries.
 */
package com.didiglobal.lambo.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NetConfig(
    @SerializedName("data")
    var data: MutableList<NetConfigData>?
) : Serializable
