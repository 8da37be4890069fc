/*
 * Exposes a fixed set of native modules and view managers to React Native by extending
 * BaseReactPackage. Modules are kept as name-to-constructor lambdas in one companion map, and both
 * paths read that same map: getReactModuleInfoProvider turns its keys into ReactModuleInfo
 * entries, and getModule looks up a requested name and builds the module on demand. Because the
 * metadata comes from the same keys as the factories, every advertised name has a matching
 * constructor. View managers are listed separately and built directly in createViewManagers.
 */
package com.didiglobal.express.driver.drnpackage

import com.didiglobal.express.driver.drnpackage.fabriccomponent.BaiduMapViewManager
import com.didiglobal.express.driver.drnpackage.fabriccomponent.BaiduNaviMapViewManager
import com.didiglobal.express.driver.drnpackage.fabriccomponent.EDRichTextManager
import com.didiglobal.express.driver.drnpackage.fabriccomponent.EDWebViewManager
import com.didiglobal.express.driver.drnpackage.fabriccomponent.LottieImageManager
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeASRService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeAppService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeApollo
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeBackgroundTimer
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeEDMemory
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeEDStorage
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeFaceCarDetectService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeFeedbackService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeFloatingButtonService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeIMService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeKopHttpClient
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeLocationService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeLoginService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeLogger
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeMapService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeMediaService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeNavigator
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeNotificationService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeOCRService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeOmega
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeOrderService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativePayService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativePerformanceTool
import com.didiglobal.express.driver.drnpackage.turbomodule.NativePhoneService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativePhotoService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeRecorderService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeRoutePlanService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeScreenService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeSecurityService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeSoundService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeSystemPermissionService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeSystemService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeTTSService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeToast
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeUpgradeService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeUserService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeWebViewService
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeWxService
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ViewManager

class DRNEDPackage : BaseReactPackage() {

    companion object {
        /**
         * Single registry for all 38 modules, where each key serves as both the advertised module
         * name and the lookup key in getModule. Values are lambdas, so no module is constructed
         * until its name is requested. Adding a module needs only one entry here because its
         * metadata is derived from the key. Keys must stay unique, since mapOf keeps only the last
         * pair for a repeated key and the earlier factory would silently vanish.
         */
        private val moduleFactories = mapOf<String, (ReactApplicationContext) -> NativeModule>(
            "NativeAppService" to { ctx -> NativeAppService(ctx) },
            "NativeBackgroundTimer" to { ctx -> NativeBackgroundTimer(ctx) },
            "NativeOrderService" to { ctx -> NativeOrderService(ctx) },
            "NativeSystemPermissionService" to { ctx -> NativeSystemPermissionService(ctx) },
            "NativeSecurityService" to { ctx -> NativeSecurityService(ctx) },
            "NativeSystemService" to { ctx -> NativeSystemService(ctx) },
            "NativeUpgradeService" to { ctx -> NativeUpgradeService(ctx) },
            "NativeUserService" to { ctx -> NativeUserService(ctx) },
            "NativeApollo" to { ctx -> NativeApollo(ctx) },
            "NativeOmega" to { ctx -> NativeOmega(ctx) },
            "NativeKopHttpClient" to { ctx -> NativeKopHttpClient(ctx) },
            "NativeNavigator" to { ctx -> NativeNavigator(ctx) },
            "NativeTTSService" to { ctx -> NativeTTSService(ctx) },
            "NativeSoundService" to { ctx -> NativeSoundService(ctx) },
            "NativeIMService" to { ctx -> NativeIMService(ctx) },
            "NativeToast" to { ctx -> NativeToast(ctx) },
            "NativeEDStorage" to { ctx -> NativeEDStorage(ctx) },
            "NativeLoginService" to { ctx -> NativeLoginService(ctx) },
            "NativeEDMemory" to { ctx -> NativeEDMemory(ctx) },
            "NativeFloatingButtonService" to { ctx -> NativeFloatingButtonService(ctx) },
            "NativeLogger" to { ctx -> NativeLogger(ctx) },
            "NativeRecorderService" to { ctx -> NativeRecorderService(ctx) },
            "NativeScreenService" to { ctx -> NativeScreenService(ctx) },
            "NativePhoneService" to { ctx -> NativePhoneService(ctx) },
            "NativeLocationService" to { ctx -> NativeLocationService(ctx) },
            "NativeFeedbackService" to { ctx -> NativeFeedbackService(ctx) },
            "NativePhotoService" to { ctx -> NativePhotoService(ctx) },
            "NativeWebViewService" to { ctx -> NativeWebViewService(ctx) },
            "NativeFaceCarDetectService" to { ctx -> NativeFaceCarDetectService(ctx) },
            "NativeOCRService" to { ctx -> NativeOCRService(ctx) },
            "NativePayService" to { ctx -> NativePayService(ctx) },
            "NativeMapService" to { ctx -> NativeMapService(ctx) },
            "NativeWxService" to { ctx -> NativeWxService(ctx) },
            "NativeRoutePlanService" to { ctx -> NativeRoutePlanService(ctx) },
            "NativePerformanceTool" to { ctx -> NativePerformanceTool(ctx) },
            "NativeMediaService" to { ctx -> NativeMediaService(ctx) },
            "NativeASRService" to { ctx -> NativeASRService(ctx) },
            "NativeNotificationService" to { ctx -> NativeNotificationService(ctx) }
        )

        /**
         * Builds a new mutable map on every call, with one entry per factory key, so with the
         * current registry it holds 38 entries.
         */
        private fun getModuleInfos(): MutableMap<String, ReactModuleInfo> {
            val reactModuleInfoMap = mutableMapOf<String, ReactModuleInfo>()
            // Only the keys are read and the factory lambdas are ignored, so collecting metadata
            // never instantiates a module.
            moduleFactories.forEach { (moduleKey, _) ->
                reactModuleInfoMap[moduleKey] = createModuleInfo(moduleKey)
            }
            return reactModuleInfoMap
        }

        /**
         * The first two arguments both receive moduleKey, so the registered name and class name
         * match the map key exactly, e.g. "NativeToast" for both. The other boolean arguments are
         * fixed constants except the one supplied from isTurboModule, which getModuleInfos never
         * passes, so it stays false.
         */
        private fun createModuleInfo(
            moduleKey: String, isTurboModule: Boolean = false
        ) = ReactModuleInfo(
            moduleKey, moduleKey, false, false, isTurboModule, true
        )
    }

    /**
     * Creates new instances of the five managers on each call, and reactContext is not passed to
     * any of them. The list order carries no lookup meaning here, because React finds view
     * managers by their own names, not by position.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return listOf(
            // lottie
            LottieImageManager(),
            // 地图
            BaiduMapViewManager(),
            // rich text
            EDRichTextManager(),
            // web view
            EDWebViewManager(),
            // 导航地图
            BaiduNaviMapViewManager()
        )
    }

    /**
     * An unregistered name leaves the safe call with null, which is what BaseReactPackage expects
     * for a module this package does not provide. A registered name runs its lambda with
     * reactContext, so each successful call builds a fresh instance and this class keeps no
     * reference to it.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return moduleFactories[name]?.invoke(reactContext)
    }

    /**
     * The provider is a lambda, so getModuleInfos runs again each time React asks it for module
     * info rather than being computed once when the provider is created.
     */
    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider { getModuleInfos() }
    }

}
