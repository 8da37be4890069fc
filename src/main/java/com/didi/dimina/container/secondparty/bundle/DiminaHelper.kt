package com.didi.dimina.container.secondparty.bundle

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.strategy.ReleaseBundleMangerStrategy

object DiminaHelper {

    /** The asset dir of the bundle that ships with the app, from the instance's strategy; null without one. */
    @JvmStatic
    fun getJsAppAssetDir(mina: DMMina?): String? {
        val strategy = mina?.getConfig()?.getLaunchConfig()?.getBundleManagerStrategy()
        return (strategy as? ReleaseBundleMangerStrategy)?.assetDir
    }
}
