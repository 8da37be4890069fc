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
}
