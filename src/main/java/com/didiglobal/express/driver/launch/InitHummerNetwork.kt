/*
 * Startup task that initialises HummerX with a KOP HTTP config built from Env values and a 10000
 * ms timeout. A header injector adds the Omega id, and a user-info injector supplies role, token
 * and user id from PrivacyService. A listener delegate wraps each API listener: it forwards
 * results to the caller, reports failures through TraceHelper and logs both outcomes under the
 * Network log type.
 */
package com.didiglobal.express.driver.launch

import com.alibaba.android.alpha.Task
import com.blankj.utilcode.util.GsonUtils
import com.didi.hummerx.HummerX
import com.didi.ph.foundation.http.config.KopHttpConfig
import com.didi.ph.foundation.http.injector.IHttpListenerDelegate
import com.didi.ph.foundation.http.injector.UserInfoInjector
import com.didichuxing.kop.ErrorBean
import com.didichuxing.kop.listener.IHttpListener
import com.didichuxing.omega.sdk.Omega
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.service.log.LogType

class InitHummerNetwork : Task("InitHummerNetwork") {

    /**
     * Shared by the onFailure and onSuccess wrappers below so that all request logs carry the same
     * type.
     */
    private val logType = LogType.Network
    override fun run() {
        HummerX.init(
            DriverApplication.getInstance(), KopHttpConfig.Builder()
                .setBaseUrl(Env.getAppSecret())
                .setChannelId(Env.getAppKey())
                .setAppId(Env.getKopHost())
                .setTimeoutMillis(10000)
                .setHeaderInjector {
                    // A new map is built on every invocation of the injector, so the Omega id is
                    // read each time rather than captured once at init.
                    HashMap<String, String>()
                        .apply {
                            put("didi-header-omgid", Omega.getOmegaId())
                        }
                }
                .setHttpListenerDelegate(object : IHttpListenerDelegate {
                    // Callers receive this wrapper instead of their own listener; it always
                    // delegates to the wrapped listener before doing its own logging.
                    override fun <V : Any?> createHttpListener(
                        listener: IHttpListener<V>,
                        apiName: String,
                        traceId: String?
                    ): IHttpListener<V> {
                        return object : IHttpListener<V> {
                            override fun onFailure(err: ErrorBean<*>?) {
                                err?.run {
                                    // Inside run, this.apiName is the error bean's own field,
                                    // while the log line below uses the apiName parameter passed
                                    // to the delegate. A null err skips this report but is still
                                    // forwarded and logged.
                                    TraceHelper.reportKopError(code, this.apiName, msg, traceId)
                                }
                                // The caller is notified before the error is serialised and
                                // logged.
                                listener.onFailure(err)

                                val response: String? = GsonUtils.toJson(err)
                                LogService.getInstance().infoTyped(
                                    logType,
                                    "request fail||api=$apiName||traceId=$traceId||response=$response"
                                )

                            }

                            override fun onSuccess(v: V?) {
                                // The result is delivered first. Serialising v for the log sits in
                                // a try, so a value Gson cannot serialise only produces an error
                                // log and does not affect the caller.
                                listener.onSuccess(v)
                                try {
                                    val response: String? = GsonUtils.toJson(v)
                                    LogService.getInstance()
                                        .infoTyped(logType, "request success||api=$apiName||response=$response")
                                } catch (e: Exception) {
                                    LogService.getInstance().info("InitHummerNetwork 接口日志打印错误")
                                    LogService.getInstance().errorWithThrowable(e)
                                }
                            }
                        }
                    }
                })
                .setUserInfoInjector(object : UserInfoInjector {
                    override fun getRole(): Int {
                        return 28
                    }

                    override fun getToken(): String? {
                        // Token and uid are fetched from PrivacyService on each call rather than
                        // stored in the config at init.
                        return PrivacyService.getInstance().getTicket()
                    }

                    override fun getUserId(): Long {
                        return PrivacyService.getInstance().getLongUid()
                    }
                })
                .build()
        )
    }
}
