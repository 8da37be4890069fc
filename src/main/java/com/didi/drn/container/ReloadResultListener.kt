/*
 * Writes a load outcome into the shared BooleanRef: true once a root view is created, false on
 * error.
 */
package com.didi.drn.container

import com.didi.drn.DRNInstance
import kotlin.jvm.internal.Ref

class ReloadResultListener(
    private val result: Ref.BooleanRef
) : DRNInstance.ReactInstanceLoadedListener {

    override fun onRootViewCreated(drnView: DRNView) {

        result.element = true
    }

    override fun onError(code: Int) {

        result.element = false
    }
}
