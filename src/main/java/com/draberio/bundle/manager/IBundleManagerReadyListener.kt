package com.draberio.bundle.manager

/**
 * Told once the bundle manager has finished its startup (local bundles and presets are in).
 */
interface IBundleManagerReadyListener {
    fun onBundleManagerReady()
}
