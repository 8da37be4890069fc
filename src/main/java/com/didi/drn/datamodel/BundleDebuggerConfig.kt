package com.didi.drn.datamodel

/**
 * 调试配置
 */
data class BundleDebuggerConfig(val session: String,
                                val wsUrl: String)
