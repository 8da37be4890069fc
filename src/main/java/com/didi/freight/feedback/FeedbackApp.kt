package com.didi.freight.feedback

import android.content.Context

/**
 * 用于全局初始化配置等
 */
object FeedbackApp {
    /**
     * Set only by init(); reading it before init() throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    var appType: AppType = AppType.FREIGHT_DRIVER
    var enabled: Boolean = true
    var debug: Boolean = false
    var ticketProvider: TicketProvider? = null
    var httpCallback: HttpCallback? = null
    var apolloCallback: ApolloCallback? = null
    var feedbackCallback: FeedbackCallback? = null
    var trackCallback: TrackCallback? = null
    var envCallback: EnvCallback? = null
    var screenCaptureCallback: ScreenCaptureCallback? = null

    /**
     * Java callers get an init(Context) overload that keeps FREIGHT_DRIVER.
     */
    @JvmOverloads
    fun init(cxt: Context, appType: AppType = AppType.FREIGHT_DRIVER) {
        this.context = cxt
        this.appType = appType
    }

    /** init with the application context and the driver app type. */
    fun initDefault(cxt: Context) {
        init(cxt.applicationContext ?: cxt)
    }

    private var login: Boolean = false

    fun setLoginState(login: Boolean) {
        this.login = login
    }

    fun isLogin(): Boolean = login

    /** True on the online environment (env code 0) or when the host gives no environment. */
    fun isOnLineOrSandbox(): Boolean = (envCallback?.getEnvCode() ?: 0) == 0
}
