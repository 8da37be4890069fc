/*
 * Compares the string from WsgSecInfo.m0() with the demo package name; a null result or an
 * exception gives false.
 */
package com.didiglobal.lolly.utils

import com.didichuxing.security.safecollector.WsgSecInfo

object TestUtil {

    fun isDemoApp(): Boolean {
        var status = false;
        try {
            val packageName = WsgSecInfo.m0()?: ""
            status = packageName == "com.didiglobal.lolly.demo"
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return status
    }

}
