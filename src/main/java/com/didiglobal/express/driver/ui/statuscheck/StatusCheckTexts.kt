package com.didiglobal.express.driver.ui.statuscheck

import androidx.annotation.StringRes

/**
 * 状态检测的描述文本。用于构建样式和逻辑统一的状态检测项。
 *
 * @property titleRes 检测项标题。
 * @property messageRes 检测项描述。
 * @property failedRes 检测未通过时的错误信息。
 * @property succeededRes 检测通过时的提示信息。
 * @property fallbackRes 检测未通过时的失败项通用提示。
 */
class StatusCheckTexts(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    @StringRes val failedRes: Int,
    @StringRes val succeededRes: Int,
    @StringRes val fallbackRes: Int? = null,
)
