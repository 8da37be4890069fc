/*
 * Values sent as drn_method by trackSubPackage to tell the two commands apart.
 */
package com.didi.drn.subpackage

enum class SubPackageType(val type: String = "") {
    Load_Chunk("loadChunk"),
    Download_Chunk("downloadChunk"),
}
