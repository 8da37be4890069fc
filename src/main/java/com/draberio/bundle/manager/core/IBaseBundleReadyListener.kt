package com.draberio.bundle.manager.core

/**
 * Told once the base bundles are ready, so that requests made before then can go on.
 */
interface IBaseBundleReadyListener {
    fun onBaseBundleReady()
}
