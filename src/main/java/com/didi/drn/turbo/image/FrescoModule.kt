package com.didi.drn.turbo.image

import com.bumptech.glide.Glide
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.common.ModuleDataCleaner
import com.facebook.react.turbomodule.core.interfaces.TurboModule

/**
 * Takes the place of React Native's FrescoModule ("FrescoModule") in DRN engines, whose images are
 * loaded by Glide: it owns the image memory cache for the engine. On [clearSensitiveData] (sign-out)
 * it empties the memory cache (and the disk cache when [clearOnDestroy] is set), and it trims the
 * memory cache when the host is destroyed.
 *
 * @param hasBeenInitializedExternally kept for the React Native form; Glide needs no set-up.
 */
@ReactModule(name = FrescoModule.NAME, needsEagerInit = true)
class FrescoModule @JvmOverloads constructor(
    reactContext: ReactApplicationContext,
    @Suppress("unused") private val hasBeenInitializedExternally: Boolean = true,
    private val clearOnDestroy: Boolean = false
) : ReactContextBaseJavaModule(reactContext), ModuleDataCleaner.Cleanable, LifecycleEventListener, TurboModule {

    override fun getName(): String = NAME

    override fun initialize() {
        super.initialize()
        reactApplicationContext.addLifecycleEventListener(this)
    }

    override fun clearSensitiveData() {
        val glide = Glide.get(reactApplicationContext)
        glide.clearMemory()
        if (clearOnDestroy) {
            Thread { glide.clearDiskCache() }.start()
        }
    }

    override fun onHostResume() {}

    override fun onHostPause() {}

    override fun onHostDestroy() {
        Glide.get(reactApplicationContext).clearMemory()
    }

    override fun invalidate() {
        reactApplicationContext.removeLifecycleEventListener(this)
        super.invalidate()
    }

    companion object {
        const val NAME = "FrescoModule"
    }
}
