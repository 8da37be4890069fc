/*
 * Decides whether to show an external navigation chooser, then shows it. The entry point first
 * checks that the activity is alive. It then loads the Apollo toggle values into an
 * OutNaviNoteInfo and requires at least one available navigation entry. On Android Q and later it
 * also needs background location permission; otherwise it shows a guidance dialog. Next it needs
 * overlay permission; otherwise it guides the user to grant it. Picking "gaode" or "baidu" in the
 * bottom sheet builds an OutNaviBean from the current GCJ location and the stored end node,
 * serialises it to JSON and starts the floating button service. It then launches the app directly
 * or first shows a configurable prompt. The one OutNaviNoteInfo filled by loadNaviConfig travels
 * through every step and decides whether that prompt appears.
 */
package com.didiglobal.express.driver.baidumap.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.didi.hummerx.comp.lib.baidu.utils.BaiduNaviFactory
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.omega.sdk.common.record.Event
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.baidumap.OutNaviBean
import com.didiglobal.express.driver.baidumap.OutNaviNoteInfo
import com.didiglobal.express.driver.bean.GDLatLng
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.gdmap.HMXLocation
import com.didiglobal.express.driver.hummer.export.ExpressContext
import com.didiglobal.express.driver.navigation.NavigationModel
import com.didiglobal.express.driver.service.FloatingButtonService
import com.didiglobal.express.driver.utils.DialogUtils
import com.didiglobal.express.driver.utils.PermissionUtils
import com.didiglobal.express.driver.utils.PhoneNaviHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

object OutNaviUtils {
    /**
     * 唤起外部导航选择框
     */
    @JvmStatic
    fun showOutNaviDialog(activity: Activity?) {
        // Passes a null callback, so cancelling the system navigation prompt does nothing extra
        // for this caller.
        showNaviDialogWithCallback(activity, null)
    }

    /**
     * 唤起外部导航选择框，系统导航提示弹窗取消时执行回调
     */
    @JvmStatic
    fun showNaviDialogWithCallback(activity: Activity?, onDialogDismiss: Runnable?) {
        // Returns without any UI when the activity is null, finishing or (two lines below)
        // destroyed, because a dialog cannot attach to such a window.
        if (activity == null || activity.isFinishing) return
        val sdkInt = Build.VERSION.SDK_INT
        if (activity.isDestroyed) return

        val dialogContent = OutNaviNoteInfo()
        // loadNaviConfig fills dialogContent in place; a false result ends the flow before any
        // event is tracked.
        if (!loadNaviConfig(dialogContent)) return

        val navigationProvider = PhoneNaviHelper.getAvailableNavigations()
        // With no navigation entries there is nothing to offer, so no dialog is built and no click
        // event is recorded.
        if (navigationProvider.isEmpty()) {
            return
        }
        // Tracked only after the config and provider checks pass, so it counts only attempts that
        // go on to show some dialog.
        TraceHelper.trackOmegaEvent(Event("freight_navigation_bar_notice_ck"))

        // Background location is a separate runtime permission only from API 29 (Q); on older
        // versions this step is skipped.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            ) {
                checkFloatWindowThenShow(activity, navigationProvider, dialogContent, onDialogDismiss)
            } else {
                // Passing false makes the guidance dialog appear whatever the rationale flag is;
                // nothing here resumes the chooser after the permission result, so the flow must
                // be started again.
                showBgLocationPermDialog(activity, false)
            }
        } else {
            checkFloatWindowThenShow(activity, navigationProvider, dialogContent, onDialogDismiss)
        }
    }

    /**
     * 检查悬浮窗权限，有则显示导航选择框，无则弹出引导弹窗
     */
    fun checkFloatWindowThenShow(
        activity: Activity,
        navigationProvider: Map<String, NavigationModel>,
        dialogContent: OutNaviNoteInfo,
        onDialogDismiss: Runnable?
    ) {
        // Without overlay permission the chooser is not shown at all; the user gets the guidance
        // dialog instead.
        if (PermissionUtils.canDrawOverlays(activity)) {
            showNaviChooserDialog(activity, navigationProvider, dialogContent, onDialogDismiss)
        } else {
            showFloatingWindowDialog(activity)
            TraceHelper.trackOmegaEvent(Event("freight_no_float_window_sw"))
        }
    }

    /**
     * 引导用户开启悬浮窗权限
     */
    fun showFloatingWindowDialog(activity: Activity) {
        DialogUtils.showSimpleDialog(
            activity,
            activity.getString(R.string.string_open_float),
            activity.getString(R.string.string_suggest_open_float),
            activity.getString(R.string.agree),
            activity.getString(R.string.disagree),
            true,
            true,
            object : DialogUtils.AlertDialogBtnClickListener {
                override fun onCancel() {
                }

                override fun onConfirm() {
                    // Only confirm acts; cancel leaves the permission unchanged and the chooser is
                    // not shown.
                    ExpressContext.startFloatingPremission(activity)
                }
            }
        )
    }

    /**
     * 显示导航选择弹窗
     */
    fun showNaviChooserDialog(
        activity: Activity,
        navigationProvider: Map<String, NavigationModel>,
        dialogContent: OutNaviNoteInfo,
        onDialogDismiss: Runnable?
    ) {
        val dialog = BottomSheetDialog(
            activity,
            com.didi.hummerx.comp.lib.baidu.R.style.AppTheme_BottomSheetDialog
        )
        val content = LayoutInflater.from(activity)
            .inflate(com.didi.hummerx.comp.lib.baidu.R.layout.dialog_choose_outside_navi, null)
        val tvGaode = content.findViewById<TextView>(com.didi.hummerx.comp.lib.baidu.R.id.tv_gaode)
        val tvBaidu = content.findViewById<TextView>(com.didi.hummerx.comp.lib.baidu.R.id.tv_baidu)
        val tvCancel = content.findViewById<TextView>(com.didi.hummerx.comp.lib.baidu.R.id.tv_nav_cancel)

        // The literal keys must match those in the provider map; any other entries in the map get
        // no row and cannot be picked.
        bindNaviItem(activity, dialog, tvGaode, navigationProvider, "gaode", dialogContent, onDialogDismiss)
        bindNaviItem(activity, dialog, tvBaidu, navigationProvider, "baidu", dialogContent, onDialogDismiss)
        // Cancel only closes the sheet; onDialogDismiss is not run here, it is tied to the system
        // navigation prompt.
        tvCancel.setOnClickListener { v -> dismissDialog(dialog, v) }

        dialog.setContentView(content)
        dialog.show()
    }

    /**
     * 绑定导航选项点击事件
     */
    fun bindNaviItem(
        activity: Activity,
        dialog: BottomSheetDialog,
        tvNavi: TextView,
        navigationProvider: Map<String, NavigationModel>,
        mapKey: String,
        dialogContent: OutNaviNoteInfo,
        onDialogDismiss: Runnable?
    ) {
        if (navigationProvider.containsKey(mapKey)) {
            // Absent keys hide their row, so a map holding only "baidu" shows a single option plus
            // cancel.
            tvNavi.visibility = TextView.VISIBLE
            tvNavi.setOnClickListener { v ->
                handleMapClick(navigationProvider, mapKey, activity, dialogContent, onDialogDismiss, dialog, v)
            }
        } else {
            tvNavi.visibility = TextView.GONE
        }
    }

    /**
     * 处理导航 App 选中后的跳转逻辑
     */
    private fun handleMapClick(
        navigationProvider: Map<String, NavigationModel>,
        mapKey: String,
        activity: Activity,
        dialogContent: OutNaviNoteInfo,
        onDialogDismiss: Runnable?,
        dialog: BottomSheetDialog,
        v: View
    ) {
        val navigationModel = navigationProvider[mapKey]
        // A missing model makes the click a no-op: the sheet stays open and no event is tracked.
        if (navigationModel != null) {
            // startNavigation runs before the sheet is dismissed, so any prompt is created while
            // the sheet is still showing; the event carries mapKey so the chosen app can be told
            // apart.
            startNavigation(activity, navigationModel, dialogContent, onDialogDismiss)
            dialog.dismiss()
            val omegaEvent = Event("freight_external_navigation_ck")
            omegaEvent.putAttr("mapkey", mapKey)
            TraceHelper.trackOmegaEvent(omegaEvent)
        }
    }

    /**
     * 构建路径点，启动对应导航 App
     */
    fun startNavigation(
        activity: Activity,
        navigationModel: NavigationModel,
        dialogContent: OutNaviNoteInfo,
        onDialogDismiss: Runnable?
    ) {
        // loadEndNode can return null; the destination fields then stay unset in the JSON.
        val to = BaiduNaviFactory.getInstance().loadEndNode(activity)
        val hmxLocation: HMXLocation = HMXLocation(activity)
        val outNaviBean: OutNaviBean = OutNaviBean()
        val location: GDLatLng? = hmxLocation.getGcjLocation()
        // The start is filled only when both coordinates exceed 0.01, e.g. (39.9, 116.4) is used,
        // while (0.0, 0.0) or any negative value leaves the start fields unset.
        if (location != null && location.lat > 0.01 && location.lng > 0.01) {
            outNaviBean.setFromLat(location.lat)
            outNaviBean.setFromLng(location.lng)
            outNaviBean.setFromName("当前位置")
        }
        if (to != null) {
            outNaviBean.setToLat(to.getLatitude())
            outNaviBean.setToLng(to.getLongitude())
            outNaviBean.setToName(to.getName())
        }
        // The service is started before the app launches or the prompt appears, so it runs even if
        // the user later cancels the prompt.
        ensureFloatingButtonService(activity)
        // Built once and shared by both branches, so a direct launch and a confirmed prompt send
        // the same payload.
        val json = Gson().toJson(outNaviBean)
        // Reads dialogContent, whose values loadNaviConfig may have overwritten from the
        // experiment.
        if (dialogContent.shouldShowDialog()) {
            showSysNaviBottomSheetDialog(activity, navigationModel, json, dialogContent, onDialogDismiss)
        } else {
            navigationModel.navigate(activity, json)
        }
    }

    /**
     * 展示系统导航提示弹窗
     */
    fun showSysNaviBottomSheetDialog(
        activity: Activity,
        navigationModel: NavigationModel,
        json: String,
        dialogContent: OutNaviNoteInfo,
        onDialogDismissCallback: Runnable?
    ) {
        // Confirm launches the chosen app with the prepared JSON and tracks an event; cancel only
        // runs the optional callback.
        DialogUtils.showCustomDialog(
            activity,
            dialogContent.getTitle(),
            dialogContent.getContent(),
            dialogContent.getSysNaviText(),
            dialogContent.getAppNaviText(),
            object : DialogUtils.AlertDialogBtnClickListener {
                override fun onCancel() {
                    if (onDialogDismissCallback != null) {
                        onDialogDismissCallback.run()
                    }
                }

                override fun onConfirm() {
                    navigationModel.navigate(activity, json)
                    TraceHelper.trackOmegaEvent(Event("freight_use_external_navigation_ck"))
                }
            },
            null
        )
    }

    /**
     * 关闭 BottomSheetDialog
     */
    private fun dismissDialog(dialog: BottomSheetDialog, v: View) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss()
        }
    }

    /**
     * 拉取 Apollo 导航配置，返回是否允许显示（false 表示实验开关关闭，直接不显示）
     */
    fun loadNaviConfig(dialogContent: OutNaviNoteInfo): Boolean {
        // A false return from this method stops showNaviDialogWithCallback before anything is
        // shown.
        val toggle: IToggle? = Apollo.n("freight_driver_show_app_navi")
        // True is returned whenever the toggle is non-null and a() is true; a null experiment
        // still returns true, and dialogContent keeps its existing values.
        if (toggle != null && toggle.a()) {
            val experiment: IExperiment? = toggle.c()
            if (experiment != null) {
                // Each lookup passes the current field value as the second argument, so what
                // OutNaviNoteInfo holds before the call matters.
                dialogContent.setTitle(experiment.g("title", dialogContent.getTitle()))
                dialogContent.setContent(experiment.g("content", dialogContent.getContent()))
                dialogContent.setAppNaviText(experiment.g("appNaviText", dialogContent.getAppNaviText()))
                dialogContent.setSysNaviText(experiment.g("sysNaviText", dialogContent.getSysNaviText()))
                dialogContent.setEnableDialog(experiment.j("enableDialog", dialogContent.enableDialog))
            }
        } else {
            return false
        }
        return true
    }

    /**
     * 后台定位权限未授予时弹窗引导用户授权
     */
    fun showBgLocationPermDialog(activity: Activity, onlyShowInFirstDialog: Boolean) {
        // Captured once and reused by the listener, so the dialog texts and the confirm action
        // always match the same branch.
        val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        // When the caller asks for first-dialog-only and the rationale flag is true, nothing is
        // shown and no event is tracked.
        if (shouldShowRationale && onlyShowInFirstDialog) {
            return
        }
        TraceHelper.trackOmegaEvent(Event("freight_no_bg_loction_sw"))
        // Rationale true leads to an in-app permission request with agree/disagree labels; false
        // leads to the settings screen with go-to-settings/cancel labels.
        val title = if (shouldShowRationale) "请打开后台定位权限" else "打开后台定位权限失败"
        val message = "我们需要获取您的后台定位权限，请将app定位权限设置为始终允许或一律允许"
        DialogUtils.showSimpleDialog(
            activity,
            title,
            message,
            if (shouldShowRationale) "同意" else "去设置",
            if (shouldShowRationale) "不同意" else "取消",
            true,
            true,
            object : DialogUtils.AlertDialogBtnClickListener {
                override fun onCancel() {
                }

                override fun onConfirm() {
                    if (shouldShowRationale) {
                        // 1000 is the request code the activity receives back in its permission
                        // result callback.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf<String>(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                            1000
                        )
                    } else {
                        PermissionUtils.openPermissionSettings(
                            activity,
                            1001
                        )
                    }
                }
            })
    }

    /**
     * 启动悬浮按钮服务
     */
    fun ensureFloatingButtonService(activity: Activity) {
        // Called from startNavigation each time a navigation app is picked.
        FloatingButtonService.startFloatingService(activity)
    }
}
