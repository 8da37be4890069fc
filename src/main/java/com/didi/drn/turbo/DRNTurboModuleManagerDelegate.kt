/*
 * Supplies React Native's turbo module manager with a delegate that builds modules from the given
 * packages and loads the appmodules native library once it succeeds, skipping later loads. The
 * framework gets it through the nested Builder, and initHybrid is bound to native code.
 */
package com.didi.drn.turbo

import com.facebook.jni.HybridData
import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.soloader.SoLoader
import java.lang.reflect.InvocationTargetException

    /**
 * DRN 使用的 Turbo Module 管理代理，按需加载 appmodules native 库。
 */
class DRNTurboModuleManagerDelegate @Throws(NoSuchMethodException::class, InvocationTargetException::class) internal constructor(
    context: ReactApplicationContext,
    packages: List<ReactPackage>
) : ReactPackageTurboModuleManagerDelegate(context, packages) {
    /**
     * The flag lives in the companion object, so after any instance loads the library later calls
     * skip it; if loadLibrary throws, the flag stays false and the next call tries again.
     */
    @Synchronized
    override fun maybeLoadOtherSoLibraries() {
        if (!librariesLoaded) {
            SoLoader.loadLibrary("appmodules")
            librariesLoaded = true
        }
    }

    internal class Builder : ReactPackageTurboModuleManagerDelegate.Builder() {
        @Throws(NoSuchMethodException::class, InvocationTargetException::class)
        override fun build(
            context: ReactApplicationContext,
            packages: List<ReactPackage>
        ): DRNTurboModuleManagerDelegate {
            return DRNTurboModuleManagerDelegate(context, packages)
        }
    }

    companion object {
        /**
         * Volatile makes a true written by one thread visible to threads calling through other
         * instances.
         */
        @Volatile
        private var librariesLoaded = false
    }

    /**
     * 由 native 层实现的 JNI 方法。
     */
  override   external fun initHybrid(): HybridData
}
