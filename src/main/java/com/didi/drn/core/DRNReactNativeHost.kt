package com.didi.drn.core

import android.app.Application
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

/**
 * Uses the same package list, bundle name and turbo delegate builder as
 * DRNReactHostCreateHelper.createReactHost.
 */
class DRNReactNativeHost(application: Application) : DefaultReactNativeHost(application) {
  protected val tag = "DRNReactNativeHost"

  override fun D(): Boolean {
    return true
  }

  override fun f(): String {
    // Same file name as DRNReactHostCreateHelper.defaultBundleName.
    return "drn_base_0.74.3.bundle"
  }

  override fun m(): String {
    return "index"
  }

  override fun n(): JavaScriptExecutorFactory {
    return HermesExecutorFactory()
  }

  /**
   * A fresh list on each call: MainReactPackage, DRNTurboReactPackage, then provider packages in
   * ServiceLoader order.
   */
  override fun p(): MutableList<ReactPackage> {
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

  override fun x(): Boolean {
    return false
  }

  override fun C(): Boolean {
    return true
  }

  override fun s(): ReactPackageTurboModuleManagerDelegate.Builder? {
    return DefaultTurboModuleManagerDelegate.Builder()
  }
}
