/*
 * Offers a bottom-sheet choice between the installed Gaode and Baidu map apps and passes a
 * navigation parameter to the chosen one. showChooserAsync looks up the installed packages on an
 * IO thread and syncs the shared navigationModels cache with the result. It then builds the dialog
 * on the main thread from whatever the cache holds. A tap navigates through the cached model,
 * records a tracking event and closes the sheet.
 */
package com.didiglobal.express.driver.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.didichuxing.omega.sdk.common.record.Event
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.navigation.NavigationModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * @des: 打开百度高德
 */
object PhoneNaviHelper {
    /**
     * These keys link the entries written by getAvailableNavigations to the rows that
     * showChooserDialog shows.
     */
    const val miniMapKey = "gaode"
    const val baiduMapKey = "baidu"

    // 高德地圖的包名
    const val miniMap = "com.autonavi.minimap"

    // 百度地圖的包名
    const val baiduMap = "com.baidu.BaiduMap"
    /**
     * Shared cache that refreshNavigations keeps in step with the apps found at the latest lookup.
     */
    val navigationModels: MutableMap<String, NavigationModel> = ConcurrentHashMap()

    @SuppressLint("CheckResult")
    fun showChooserAsync(param: String) {
        // The package lookup runs on the IO scheduler; param is emitted unchanged so the
        // main-thread dialog receives it after the cache is refreshed.
        Observable.create(ObservableOnSubscribe<String> {
            refreshNavigations()
            it.onNext(param)
            it.onComplete()

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            showChooserDialog(it)
        }
    }

    private fun refreshNavigations() {
        // Any exception during the lookup is swallowed and leaves the cache as it was, so the
        // dialog still opens with the previous entries.
        try {
            val naviMap = getAvailableNavigations()
            // Keys of apps no longer found are dropped before new entries are written; e.g. cache
            // {gaode, baidu} and lookup {baidu} leaves {baidu}, while an empty lookup empties the
            // cache and leads to the error toast.
            navigationModels.keys.retainAll(naviMap.keys)
            if (naviMap.isNotEmpty()) {
                for ((key, value) in naviMap) {
                    navigationModels[key] = value
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun showChooserDialog(param: String) {
        // Without a top activity, neither the dialog nor the toast is shown.
        val activity = ActivityUtils.getTopActivity() ?: return
        if (navigationModels.isNotEmpty()) {
            val dialog =
                BottomSheetDialog(activity, R.style.AppTheme_BottomSheetDialog)
            val chooserView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_choose_navigation, null)
            val tvGaode = chooserView.findViewById<TextView>(R.id.tv_gaode)
            val tvBaidu = chooserView.findViewById<TextView>(R.id.tv_baidu)
            val tvNavCancel = chooserView.findViewById<TextView>(R.id.tv_nav_cancel)
            if (navigationModels.containsKey(miniMapKey)) {
                tvGaode.visibility = View.VISIBLE
                tvGaode.setOnClickListener {
                    navigate(chooserView.context, miniMapKey, param, dialog)
                }
            }
            if (navigationModels.containsKey(baiduMapKey)) {
                tvBaidu.visibility = View.VISIBLE
                tvBaidu.setOnClickListener {
                    navigate(chooserView.context, baiduMapKey, param, dialog)
                }
            }
            tvNavCancel.setOnClickListener {
                if (dialog.isShowing) dialog.dismiss()
            }
            dialog.setContentView(chooserView)
            dialog.show()
        } else {
            ToastUtils.show(activity, activity.getString(R.string.navigation_select_internal_error))
        }
    }

    private fun navigate(context: Context, naviKey: String, param: String, dialog: BottomSheetDialog) {
        // If the key has left the cache since the dialog was built, nothing is launched or
        // tracked, but the dialog is still dismissed.
        navigationModels[naviKey]?.let { model ->
            model.navigate(context, param)
            val event = Event("freight_external_navigation_ck")
            event.putAttr("mapkey", model.getName())
            TraceHelper.trackOmegaEvent(event)
        }
        if (dialog.isShowing) dialog.dismiss()
    }


    fun getAvailableNavigations(): Map<String, NavigationModel> {
        val navigationModels = LinkedHashMap<String, NavigationModel>()
        // With no top activity an empty map is returned, which refreshNavigations treats as no
        // apps installed.
        val activity = ActivityUtils.getTopActivity() ?: return navigationModels
        if (DeviceUtils.isPackageInstalled(activity, miniMap)) {
            // Insertion order puts Gaode before Baidu when both are installed.
            navigationModels[miniMapKey] = NavigationModel.GaodeNavigation()
        }
        if (DeviceUtils.isPackageInstalled(activity, baiduMap)) {
            navigationModels[baiduMapKey] = NavigationModel.BaiduNavigation()
        }
        return navigationModels
    }
}
