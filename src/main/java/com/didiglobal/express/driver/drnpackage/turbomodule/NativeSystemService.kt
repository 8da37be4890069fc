/*
 * Exposes Android system features to the React Native side: clipboard copy, network,
 * do-not-disturb and power-saving checks, reading and setting the music-stream volume, hiding the
 * keyboard, opening settings screens, keeping the screen on, and the floating button service.
 * Calls that touch the UI are posted to the UI thread through UIThreadUtil, while the boolean and
 * volume getters run on the caller's thread and return directly. The floating button flow relies
 * on one counter, kept in a field and in SpService global storage under COUNT_KEY. That counter
 * limits how often the overlay-permission prompt appears, across launches as well.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.provider.Settings
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.SpService
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeSystemServiceSpec
import com.didiglobal.express.driver.hummer.export.ExpressContext
import com.didiglobal.express.driver.networkstate.NetworkStateManager
import com.didiglobal.express.driver.service.FloatingButtonService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.DialogUtils
import com.didiglobal.express.driver.utils.LocationUtils
import com.didiglobal.express.driver.utils.PermissionUtils
import com.didiglobal.express.driver.utils.ToastUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

class NativeSystemService(private val reactApplicationContext: ReactApplicationContext) :
    NativeSystemServiceSpec(reactApplicationContext) {

    /**
     * Cached prompt counter; it serves as the default when the stored key is absent and as the
     * base that updateShownFloatingDialogCount increments.
     */
    private var shownFloatingDialogCountInternal = 0
    /**
     * Once the counter reaches this value, the dialog is no longer shown and a toast is used
     * instead.
     */
    var dialogShowlimitCount = 1
    /**
     * Prompts stop entirely once the counter exceeds this; with the defaults 1 and 3, the sequence
     * is one dialog at count 0, then toasts at counts 1, 2 and 3, then nothing from count 4 on.
     */
    var toastShowlimitCount = 3
    var COUNT_KEY = "com.didiglobal.express.driver.shownFloatingDialogCount"

    /**
     * Each read refreshes the cache from storage, so a count saved in an earlier session wins over
     * the in-memory value.
     */
    private val shownFloatingDialogCount: Int
        get() {
            shownFloatingDialogCountInternal =
                SpService.getInstance().global().getInt(COUNT_KEY, shownFloatingDialogCountInternal)
            return shownFloatingDialogCountInternal
        }

    /**
     * Increments the cached value and writes it back; every caller reads shownFloatingDialogCount
     * first, so the cache holds the stored count before it is incremented.
     */
    private fun updateShownFloatingDialogCount() {
        shownFloatingDialogCountInternal++
        SpService.getInstance().global().putInt(COUNT_KEY, shownFloatingDialogCountInternal)
    }

    /**
     * 复制文本
     */
    override fun copyText(text: String?) {
        val cmb =
            reactApplicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is fixed; only the text varies.
        val clip = ClipData.newPlainText("Label", text)
        cmb.setPrimaryClip(clip)
    }


    /**
     * 获取悬浮开关是否开启
     */
    override fun getFloatModeOn(promise: Promise?) {
        // A null promise gets no answer.
        promise?.resolve(FloatingButtonService.isFloatingWindowShowing.get())
    }

    /**
     * 获取网络的可达性
     * 当前是否有网，最好采用自动化检测的方式
     */
    override fun getNetworkReachable(): Boolean {
        return NetworkStateManager.getInstance().isNetworkAvailable(reactApplicationContext)
    }

    /**
     * 判断当前手机是否处于免打扰模式
     */
    override fun getNotDisturbModeOn(): Boolean {
        return DispatchManager.isDoNotDisturbEnabled(reactApplicationContext)
    }

    /**
     * 判断当前是否手机处于省电模式
     */
    override fun getPowerSavingModeOn(): Boolean {
        return DispatchManager.isPowerSaveMode(reactApplicationContext)
    }

    override fun getVolume(): Double {
        return try {
            val audioManager =
                reactApplicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            // If the audio service is missing, max 1 and current 0 give 0.0; otherwise, for
            // example, current 7 of max 15 returns about 0.467.
            val max = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 1
            val current = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            (current * 1.0f / max).toDouble()
        } catch (e: Exception) {
            // Any exception reports 0.0 rather than propagating to the caller.
            0.0
        }
    }

    override fun hideKeyboard() {
        UIThreadUtil.post {
            NativeExpressContextUI.hideKeyboard(
                reactApplicationContext,
                null
            )
        }
    }

    /**
     * 打开GPS设备
     */
    override fun openLocationSettings() {
        UIThreadUtil.post { LocationUtils.openLocationSettings() }
    }

    /**
     * 打开手机设置页面，这个方面是打开主页
     */
    override fun openSystemSettingMainPage() {
        UIThreadUtil.post {
            val intent = Intent(Settings.ACTION_SETTINGS)
            // Needed because the activity is started from the React application context, not from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            reactApplicationContext.startActivity(intent)
        }
    }

    /**
     * 打开App的系统设置页面
     */
    override fun openSystemSettingPage() {
        UIThreadUtil.post {
            NativeExpressContextPrivacy.stopAudioCheck(
                reactApplicationContext
            )
        }
    }

    override fun setIdleTimerDisabled(idleTimerDisabled: Boolean) {
        UIThreadUtil.post { NativeExpressContextOthers.setKeepScreenOn(idleTimerDisabled) }
    }

    /**
     * 设置音量的大小
     * @param volume 这里的音量是0-1的浮点数,
     * 其中0代表关闭音量,1代表最大音量
     */
    override fun setVolume(volume: Double) {
        try {
            val audioManager =
                reactApplicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            // The 0 to 1 fraction is scaled to the stream maximum and truncated, so 0.5 with max
            // 15 gives 7; flags 0 means no volume UI is shown.
            audioManager?.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume).toInt(),
                0
            )
        } catch (e: Exception) {
            // Failures are only logged, and the caller gets no error.
            LogService.getInstance().error(Log.getStackTraceString(e))
        }
    }

    override fun startFloatingButtonService() {
        UIThreadUtil.post {
            // A disabled remote toggle skips both the permission prompt and the service start.
            if (!Apollo.getToggle("android_float_toggle").allow()) {
                return@post
            }

            // Without overlay permission, the stored counter decides between a dialog, a toast or
            // nothing; with permission, the service is started.
            if (!PermissionUtils.canDrawOverlays(reactApplicationContext)) {
                // Checked before the dialog limit, so prompting stops completely once past the
                // toast limit.
                if (shownFloatingDialogCount > toastShowlimitCount) {
                    return@post
                }
                if (shownFloatingDialogCount >= dialogShowlimitCount) {
                    ToastUtils.show(
                        reactApplicationContext,
                        reactApplicationContext.getString(R.string.string_open_float_toast)
                    )
                    updateShownFloatingDialogCount()
                    return@post
                }

                // The dialog needs a foreground Activity; when there is none, the toast is used
                // instead and still counts as a prompt.
                val activity: Activity? = ActivityUtils.getTopActivity()
                if (activity == null) {
                    ToastUtils.show(
                        reactApplicationContext,
                        reactApplicationContext.getString(R.string.string_open_float_toast)
                    )
                    updateShownFloatingDialogCount()
                    return@post
                }

                DialogUtils.showSimpleDialog(
                    activity,
                    reactApplicationContext.getString(R.string.string_open_float),
                    reactApplicationContext.getString(R.string.string_suggest_open_float),
                    reactApplicationContext.getString(R.string.agree),
                    reactApplicationContext.getString(R.string.disagree),
                    true,
                    true,
                    object : DialogUtils.AlertDialogBtnClickListener {
                        override fun onConfirm() {
                            // Agreeing only leads to the permission request; the service itself
                            // starts on a later call, once canDrawOverlays passes.
                            ExpressContext.startFloatingPremission(activity)
                        }

                        override fun onCancel() {
                        }
                    }
                )
                // Counted as soon as the dialog is shown, whichever button the user picks.
                updateShownFloatingDialogCount()
            } else {
                LogService.getInstance().infoWithTag(
                    NAME, "start FloatingButtonService"
                )
                FloatingButtonService.startFloatingService(reactApplicationContext)
            }
        }
    }

    companion object {
        /**
         * Also used as the log tag when the service is started.
         */
        const val NAME = "NativeSystemService"
    }
}
