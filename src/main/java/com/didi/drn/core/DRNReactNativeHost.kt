/*
 * Configures a React Native host on the legacy architecture that runs on Hermes. It loads a fixed
 * base bundle from assets with `index` as the main module, and developer support follows the
 * engine-wide debug flag. The package list is built the same way as in the host-creation helper:
 * the main package, the turbo package, then each service-loaded provider's packages. The new
 * architecture is reported as off and Hermes as on.
 */
package com.didi.drn.core

import android.app.Application
import com.didi.drn.DRNEngine
import com.didi.drn.api.core.DRNReactPackageProvider
import com.didi.drn.turbo.DRNTurboReactPackage
import com.didichuxing.foundation.spi.ServiceLoader
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate
import com.facebook.react.shell.MainReactPackage

class DRNReactNativeHost(application: Application) : DefaultReactNativeHost(application) {
  protected val tag = "DRNReactNativeHost"

  /**
   * Follows only the engine-wide flag; there is no per-host debug switch here.
   */
  override fun getUseDeveloperSupport(): Boolean {
    return DRNEngine.isDebug()
  }

  override fun getBundleAssetName(): String {
    return "drn_base_0.74.3.bundle"
  }

  override fun getJSMainModuleName(): String {
    return "index"
  }

  override fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory {
    return HermesExecutorFactory()
  }

  /**
   * Builds a new list on every call, appending provider packages in load order with no
   * de-duplication.
   */
  override fun getPackages(): MutableList<ReactPackage> {
    val reactPackages = mutableListOf<ReactPackage>()
    reactPackages.add(MainReactPackage())
    reactPackages.add(DRNTurboReactPackage())
    val extraLoader = ServiceLoader.load(DRNReactPackageProvider::class.java)
    extraLoader.forEach {
      val passPackages = it.addReactPackage()
      reactPackages.addAll(passPackages)
    }
    return reactPackages
  }

  override val isNewArchEnabled: Boolean get() {
    return false
  }

  override val isHermesEnabled: Boolean get() {
    return true
  }

  override fun getReactPackageTurboModuleManagerDelegateBuilder(): ReactPackageTurboModuleManagerDelegate.Builder? {
    return DefaultTurboModuleManagerDelegate.Builder()
  }
}
