/*
 * Holds one sub-question answer: its prompt text, button label, jump page and type code.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean

import java.io.Serializable

data class Answer(
    val answerDesc: String?,//提示文案
    val answerId: Int,//子问题id
    val button: String,//跳转Button
    val jumpUrl: String,//跳转页面
    val typeEnum: Int
) : Serializable
