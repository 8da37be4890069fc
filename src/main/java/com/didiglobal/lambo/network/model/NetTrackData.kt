/*
 * Mutable record pairing a name and key path with its value.
 */
package com.didiglobal.lambo.network.model

data class NetTrackData(
    var name: String?,
    var keyPath: String?,
    var keyValue: Any?
)
