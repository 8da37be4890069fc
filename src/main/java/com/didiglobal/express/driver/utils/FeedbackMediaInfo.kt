/*
 * Holds one feedback attachment: a nullable file path and whether it is a video.
 */
package com.didiglobal.express.driver.utils

data class FeedbackMediaInfo(val photoPath: String?, val isVideo: Boolean)
