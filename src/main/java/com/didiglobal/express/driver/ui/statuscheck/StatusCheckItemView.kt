/*
 * One row of the status check, bound to a single check case. setCase stores the case and shows its
 * title and description. showStatus then switches the description, the status label and the result
 * icon for one of four states. The texts come from a per-case StatusCheckTexts chosen in getTexts.
 * showStatus depends on setCase having run first.
 */
package com.didiglobal.express.driver.ui.statuscheck

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.databinding.ItemCheckCaseBinding

class StatusCheckItemView constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    private val binding =
        ItemCheckCaseBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Unset until setCase; getTexts and showStatus throw if called before it.
     */
    private lateinit var checkCase: CheckCase

    /**
     * 显示网络异常状态。
     */
    fun showNetworkErrorHint() {
        // Changes only the status label; visibility and description stay, and the next showStatus
        // call overwrites the label.
        binding.tvCheckStatus.setText(R.string.waiting_check_network_error)
    }

    /**
     * 更新当前检测项状态。
     */
    fun showStatus(status: CheckStatus, detailedHintAvailable: Boolean = true) {
        // Reads the texts for the current case, so the description follows the case given to
        // setCase.
        val texts = getTexts()
        when (status) {
            CheckStatus.WAITING -> {
                binding.tvMessage.setText(texts.messageRes)
                binding.tvCheckStatus.visibility = View.VISIBLE
                binding.tvCheckStatus.setText(R.string.waiting_check)
                binding.ivCheckResult.visibility = View.INVISIBLE
            }
            CheckStatus.CHECKING -> {
                binding.tvMessage.setText(texts.messageRes)
                binding.tvCheckStatus.visibility = View.VISIBLE
                binding.tvCheckStatus.setText(R.string.checking_dot)
                binding.ivCheckResult.visibility = View.INVISIBLE
            }
            CheckStatus.SUCCEED -> {
                binding.tvMessage.setText(texts.succeededRes)
                // Finished states swap the status label for the result icon.
                binding.tvCheckStatus.visibility = View.INVISIBLE
                binding.ivCheckResult.visibility = View.VISIBLE
                binding.ivCheckResult.setImageResource(R.drawable.ic_check_succeed)
            }
            CheckStatus.FAILED -> {
                // With detailedHintAvailable false the fallback text is used; when the case has no
                // fallback, 0 is passed as the resource id.
                binding.tvMessage.setText(
                    if (detailedHintAvailable) {
                        texts.failedRes
                    } else {
                        texts.fallbackRes ?: 0
                    }
                )

                binding.tvCheckStatus.visibility = View.INVISIBLE
                binding.ivCheckResult.visibility = View.VISIBLE
                binding.ivCheckResult.setImageResource(R.drawable.ic_check_failed)
            }
        }
    }

    /**
     * The when covers each case, so every row has exactly one set of texts.
     */
    private fun getTexts() = when (checkCase) {
        CheckCase.NETWORK -> StatusCheckItemViewKt.networkCheckTexts
        CheckCase.CAR -> StatusCheckItemViewKt.carCheckTexts
        CheckCase.ACCOUNT -> StatusCheckItemViewKt.accountCheckTexts
    }

    /**
     * 设置该项对应的检测内容。用于更新标题和描述等内容。不修改状态。
     */
    fun setCase(case: CheckCase) {
        // Only titles and descriptions change here; the status label and icon stay until
        // showStatus.
        checkCase = case
        val texts = getTexts()
        binding.tvTitle.setText(texts.titleRes)
        binding.tvMessage.setText(texts.messageRes)
    }
}
