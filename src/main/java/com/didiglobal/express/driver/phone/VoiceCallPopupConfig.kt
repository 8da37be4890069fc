package com.didiglobal.express.driver.phone

/**
 * 弹窗配置参数模型，对应入参 JSON。
 *
 * 所有字段均有默认值，入参可以只传部分字段。
 */
data class VoiceCallPopupConfig(

    /** 弹窗标题文字 */
    val title: String = "安全来电",

    /** 来电/振铃阶段是否显示接听按钮 */
    val showAnswerButton: Boolean = true,

    /** 来电/振铃阶段是否显示挂断按钮 */
    val showIncomingHangupButton: Boolean = true,

    /** 通话中阶段是否显示挂断按钮 */
    val showInCallHangupButton: Boolean = true,

    /** 通话阶段扬声器是否初始开启，默认 true */
    val speakerOn: Boolean = true
)
