/*
 * Holds the JSON paths from which a response's error code and error message are read.
 */
package com.didiglobal.lambo.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ErrData(
    @SerializedName("errNoPath")
    var errNoPath: String?,
    @SerializedName("errMsgPath")
    var errMsgPath: String?
) : Serializable
