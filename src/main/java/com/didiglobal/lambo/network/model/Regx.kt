/*
 * Serializable Gson model; SerializedName pins each JSON key, so renaming a property won't change
 * parsing.
 */
package com.didiglobal.lambo.network.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Regx(
    @SerializedName("name") var name:String?,
    @SerializedName("keyPath") var keyPath:String?,
    @SerializedName("regex") var regex:String?,
    @SerializedName("useAsExtraAttr") var useAsExtraAttr:Int?
):Serializable
