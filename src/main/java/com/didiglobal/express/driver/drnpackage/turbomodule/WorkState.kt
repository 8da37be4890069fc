/*
 * Online/busy status holder with Int flags and an optional message; @Keep stops the shrinker from
 * removing or renaming it.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import androidx.annotation.Keep

@Keep
data class WorkState(val isOnline: Int, val isBusy: Int, val msg: String? = null)
