/*
 * Serializable holder for the boolean result of a feedback submission.
 */
package com.didi.freight.feedback.bean

import java.io.Serializable

data class FeedbackResponse(
    var result: Boolean = false  // 提交结果
) : Serializable
