/*
 * Groups the Android context, drn version, online-debug flag and an IBDParamProvider into one
 * immutable input; every field is required because none has a default.
 */
package com.didi.drn.download.pkg.model

import android.content.Context
import androidx.annotation.Keep

@Keep
data class BDInputParam(val context: Context,
                        /**
                         * drn版本，非Bundle版本
                         */
                        val drnVersion: String,

                        /**
                         * 是否在线调试模式
                         */
                        val isOnline: Boolean,

                        val ibdParamProvider: IBDParamProvider)
