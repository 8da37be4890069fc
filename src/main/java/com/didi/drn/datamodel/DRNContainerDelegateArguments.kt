/*
 * Wraps a nullable Android Context in a data class with value equality.
 */
package com.didi.drn.datamodel

import android.content.Context

data class DRNContainerDelegateArguments (
    val context: Context?
)
