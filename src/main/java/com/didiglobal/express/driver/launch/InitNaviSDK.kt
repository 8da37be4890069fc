/*
 * Initializes the Baidu navigation SDK once and, only after it reports success, initializes its
 * text-to-speech engine. run calls initNavi, which builds a config whose listener handles the
 * outcome: success logs and traces the cuid, then calls initTTS; failure logs and traces the error
 * code and, for some codes, schedules a retry through InitBaiduAndNavi. The LaunchRecorder
 * interval opened before init is closed in either callback. A double-checked singleton gives
 * callers one shared task instance.
 */
package com.didiglobal.express.driver.launch

import android.content.Context
import com.alibaba.android.alpha.Task
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNTTSManager
import com.baidu.navisdk.adapter.IBaiduNaviManager
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig
import com.baidu.navisdk.adapter.struct.BNaviInitConfig
import com.didi.hummer.module.notifycenter.NotifyCenter
import com.didi.hummerx.comp.lib.baidu.utils.BaiduNaviUtils
import com.didi.hummerx.comp.lib.baidu.utils.FileUtil
import com.didi.security.utils.ThreadUtils
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.config.AppMetaLoader
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.LaunchRecorder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class InitNaviSDK : Task("InitNaviSDK") {
    /**
     * Set once initNavi returns, not when the SDK reports success, so a failed init is not retried
     * through run; retries go through InitBaiduAndNavi instead.
     */
    private var initialized = false

    override fun run() {
        if (initialized) return
        // The non-null assertion throws if the application instance is not yet set.
        val application = DriverApplication.getInstance()!!
        initNavi(application)
        initialized = true
    }

    /**
     * Called only from initSuccess, so TTS is never configured unless navigation init succeeded;
     * the app id is read as an int from app metadata and passed on as a string.
     */
    private fun initTTS(context: Context) {
        val appMetaLoader = AppMetaLoader(context)
        BaiduNaviManagerFactory.getTTSManager().initTTS(
            BNTTsInitConfig.Builder().context(context)

                .appId(appMetaLoader.getIntValue(BaiduNaviUtils.getAppIdKey()).toString() + "")
                .appKey(appMetaLoader.getStringValue(BaiduNaviUtils.getApiKeyName()))
                .secretKey(appMetaLoader.getStringValue(BaiduNaviUtils.getSecretKeyName()))
                .authSn(appMetaLoader.getStringValue(BaiduNaviUtils.getAuthSnKey())).build()
        )

        // Play start maps to the start event, while both play end and play error map to the end
        // event, so every start is followed by an end even when playback fails.
        BaiduNaviManagerFactory.getTTSManager()
            .setOnTTSStateChangedListener(object : IBNTTSManager.IOnTTSPlayStateChangedListener {
                override fun onPlayStart() {
                    ThreadUtils.e { NotifyCenter.n("baidu_navi_start_tts", null) }
                }

                override fun onPlayEnd(speechId: String?) {
                    ThreadUtils.e { NotifyCenter.n("baidu_navi_end_tts", null) }
                }

                override fun onPlayError(code: Int, message: String?) {
                    ThreadUtils.e { NotifyCenter.n("baidu_navi_end_tts", null) }
                }
            })
    }

    private fun initNavi(context: Context) {
        // Lets repeat calls from other launch paths return before touching the SDK; this early
        // return does not start the LaunchRecorder interval.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited) {
            LogService.getInstance().info("InitBaiduSDK 导航已经初始化完成")
            return
        }
        // Closed in initSuccess or initFailed, so an init that never calls back leaves this
        // interval open.
        LaunchRecorder.getInstance().startCategorizedInterval("InitNaviSDK", false)
        BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(false)
        val config = BNaviInitConfig.Builder()
            .sdcardRootPath(FileUtil.getSdcardRootPath(context))
            .naviInitListener(object : IBaiduNaviManager.INaviInitListener {
                override fun onAuthResult(status: Int, msg: String) {
                    LogService.getInstance()
                        .errorWithTag("InitBaiduSDK", if (0 == status) "key校验成功!" else "key校验失败, $msg")
                }

                override fun initStart() {
                    LogService.getInstance().errorWithTag("InitBaiduSDK", "initStart")
                }

                override fun initSuccess() {
                    LogService.getInstance().errorWithTag("InitBaiduSDK", "initSuccess")
                    val cuid = BaiduNaviManagerFactory.getBaiduNaviManager().cuid
                    LogService.getInstance().errorWithTag("InitBaiduSDK", "cuid = $cuid")
                    TraceHelper.trackUploadBaiduCuid(cuid)
                    initTTS(context)
                    LaunchRecorder.getInstance().stopCategorizedInterval("InitNaviSDK", false)
                }

                override fun initFailed(errCode: Int) {
                    LogService.getInstance().errorWithTag("InitBaiduSDK", "initFailed-$errCode")
                    TraceHelper.trackBaiduInitError(PrivacyService.getInstance().longUid, errCode)
                    LaunchRecorder.getInstance().stopCategorizedInterval("InitNaviSDK", false)
                    // Only error codes 1, 2 and 6 schedule a retry, 100 ms later on the main
                    // thread; any other code is just logged and traced.
                    if (errCode == 1 || errCode == 2 || errCode == 6) {
                        AndroidSchedulers.mainThread().scheduleDirect({
                            InitBaiduAndNavi.INSTANCE.initWithRetry(true)
                        }, 100, TimeUnit.MILLISECONDS)
                    }
                }
            }).build()
        // The outcome arrives through the listener above, and run marks the task initialized as
        // soon as this call returns.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(context, config)
    }

    companion object {
        @Volatile
        private var INSTANCE: InitNaviSDK? = null

        @JvmStatic
        fun getInstance(): InitNaviSDK {
            var initNaviSDK = INSTANCE
            if (initNaviSDK == null) {
                synchronized(InitNaviSDK::class.java) {
                    initNaviSDK = INSTANCE
                    if (initNaviSDK == null) {
                        initNaviSDK = InitNaviSDK()
                        INSTANCE = initNaviSDK
                    }
                }
            }
            return initNaviSDK!!
        }
    }
}
