/*
 * Lets JavaScript trigger sounds and vibration. play, stop and vibrate forward straight to Sound,
 * playUrl hands a URL to AudioUtil on the UI thread, and haptic drives the device vibrator itself.
 * Numeric arguments arrive as doubles and are truncated to Int before use.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import com.didi.hummerx.comp.lib.ttssound.model.Sound
import com.didiglobal.express.driver.audiomanager.AudioUtil
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeSoundServiceSpec
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.UIThreadUtil
import com.facebook.react.bridge.ReactApplicationContext

class NativeSoundService(context: ReactApplicationContext?): NativeSoundServiceSpec(context) {
    companion object {
        const val NAME = "NativeSoundService"
    }
    override fun play(soundType: Double, priority: Double) {
        // Both arguments are truncated, so soundType 2.9 plays type 2.
        Sound.priorityPlay(soundType.toInt(), priority.toInt(), null)
    }

    override fun playUrl(soundId: String?, url: String?, priority: Double) {
        // Playback runs later on the UI thread, so exceptions from AudioUtil are caught and logged
        // there instead of reaching the caller.
        UIThreadUtil.post {
            try{
                AudioUtil.playUrl(soundId, url, priority.toInt())
            } catch (e: Exception){
                LogService.getInstance().warnWithTag(NAME, e.stackTraceToString())
            }
        }
    }

    override fun stop() {
        Sound.stop()
    }
    override fun vibrate() {
        Sound.playVibrate(null)
    }

    /**
     * 触发一次 30 毫秒的设备短振动，设备不支持振动时直接返回。
     */
    override fun haptic() {
        val context = reactApplicationContext ?: return
        // From Android 12 (S) the vibrator comes from VibratorManager, while older versions read
        // the deprecated service directly. A failed cast yields null rather than a crash.
        val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            vm?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)
        }
        if (vibrator == null || !vibrator.hasVibrator()) return
        // One-shot effects exist from Android 8 (O). Below that, the deprecated millisecond call
        // gives the same 30 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE)
            )
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(30)
        }
    }

}
