/*
 * Enumerates bundle kinds, each carrying an integer code.
 */
package com.didi.drn.download.pkg.utils

enum class DRNBundleType(val type: Int = 0) {
    UNKNOWN(0), //未知
    MAIN(1),
    SUBPAGE(2),
}
