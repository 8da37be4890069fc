/*
 * Bundles a NetConfigData with two optional strings, urlFlag and bffKeyPath.
 */
package com.didiglobal.lambo.network.model

data class PathConfig(
    // 网络配置信息
    var config: NetConfigData,
    var urlFlag: String?,
    var bffKeyPath: String?
)
