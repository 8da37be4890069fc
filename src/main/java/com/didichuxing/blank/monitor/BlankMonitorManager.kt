/*
 * Starts blank-screen monitoring for a URL and view, building a BlankMonitor from per-URL
 * ConfigData and forwarding its results. monitor gates on ConfigManager and fetches the config,
 * then startMonitor turns that config into a check strategy and starts the monitor with a
 * callback. The callback passes every result to BlankTrackService, and only selected results, with
 * a query-free URL added, to LamboBlank.
 */
package com.didichuxing.blank.monitor

import android.view.View
import com.didi.blank.monitor.BlankMonitor
import com.didi.blank.monitor.IBMResultCallBack
import com.didi.blank.monitor.config.BMCheckStrategy
import com.didi.blank.monitor.utils.BMStrategyConvertUtil
import com.didichuxing.blank.monitor.model.ConfigData
import com.didichuxing.blank.monitor.spi.BlankTrackService
import com.didiglobal.lambo.LamboBlank

class BlankMonitorManager private constructor() {
    companion object {
        @JvmStatic
        val instance: BlankMonitorManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BlankMonitorManager() }
    }

    /**
     * Only monitor is synchronized; direct calls to startMonitor skip both this lock and the
     * enable and whitelist checks.
     */
    @Synchronized
    fun monitor(appId: String, url: String, view: View): BlankMonitor?{
        if (!ConfigManager.isEnabled()
            || ConfigManager.isUrlWhitelisted(url)) {
            // Callers get null when monitoring is off or the URL is whitelisted, so they must
            // handle a missing monitor.
            return null
        }
        val configData = ConfigManager.getConfigDataFor(url)
        return startMonitor(appId, url, configData, view)

    }

    fun startMonitor(appId: String, url: String, configData: ConfigData, view: View): BlankMonitor{
        val blankMonitor = BlankMonitor()
        blankMonitor.setup(appId, BMCheckStrategy.Builder()
            .setExecStrategy(BMStrategyConvertUtil.parseThresholds(configData.execStrategyValue))
            .setHSampleRate(configData.hSampleRateValue)
            .setVSampleRate(configData.vSampleRateValue)
            .setBlankRate(configData.blankRateValue)
            .build()).start(url, view, object :IBMResultCallBack{
            override fun onResult(name: String?, result: HashMap<String, Any>) {
                // Missing keys default to check_count 0 and is_blank -1, so a result without
                // is_blank is always reported below.
                val check_count = if (result.containsKey("check_count")) result["check_count"] as Int else 0
                val is_blank = if (result.containsKey("is_blank")) result["is_blank"] as Int else -1

                BlankTrackService.getInstance().track(result)

                // Reports when is_blank is missing, or when the third check found a blank page; a
                // blank result on another check count is only tracked above.
                if (is_blank == -1 || (check_count == 3 && is_blank == 1)) {
                    // 上报
                    var trueUrl = url
                    val position = trueUrl.indexOf("?")
                    // Requiring position > 0 keeps a URL that starts with "?" unchanged; "a/b?x=1"
                    // becomes "a/b".
                    if (position > 0) {
                        trueUrl = trueUrl.substring(0, position)
                    }

                    // The shared result map is changed in place after BlankTrackService has
                    // already received it.
                    result.put("true_url", trueUrl)

                    LamboBlank.getBlankTrack().trackBlank(trueUrl, result)
                }

            }

        })
        return blankMonitor
    }
}
