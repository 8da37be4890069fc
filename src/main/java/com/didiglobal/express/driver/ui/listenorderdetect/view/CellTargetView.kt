/*
 * A frame layout that shows one detection target's name and, depending on its group status, shows
 * nothing else, a checking label, an ok or error icon, a normal description, or a list of answer
 * cells. The init block inflates the layout into this view, caches the child views and hides them.
 * setTargetInfo hides everything again before showing the parts for the current status, so later
 * calls do not leave views from an earlier status visible.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.ui.listenorderdetect.bean.GroupStatus
import com.didiglobal.express.driver.ui.listenorderdetect.bean.TargetInfo

class CellTargetView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this view as the parent attaches the layout here, and the returned root is
     * this view itself.
     */
    lateinit var container: View

    private var normalView: TextView? = null
    private var targetNameView: TextView? = null
    private var stateIcon: ImageView? = null

    private var checkingView: TextView? = null

    private var answersContainer: LinearLayout? = null

    companion object {
        /**
         * setTargetInfo only tests for RESULT_STATUS_NORMAL, so any other resultStatus, not just
         * RESULT_STATUS_INNORMAL, takes the answers branch.
         */
        const val RESULT_STATUS_NORMAL = 1
        const val RESULT_STATUS_INNORMAL = 2
    }

    init {
        container = LayoutInflater.from(context).inflate(R.layout.cell_target, this)
        normalView = findViewById(R.id.tv_normal)
        targetNameView = findViewById(R.id.tv_target_name)
        stateIcon = findViewById(R.id.iv_state)

        checkingView = findViewById(R.id.tv_checking)
        answersContainer = findViewById(R.id.answers_container)

        hideAllViews()
    }

    /**
     * 隐藏所有view
     */
    fun hideAllViews() {
        normalView?.visibility = View.GONE
        stateIcon?.visibility = View.GONE
        answersContainer?.visibility = View.GONE
        checkingView?.visibility = View.GONE
    }

    /**
     * 按status，设置显示哪些view
     * @param info TargetInfo 事件本身的对象
     */
    fun setTargetInfo(info: TargetInfo?) {
        // A null info returns at once and leaves the name and all views as they were.
        info?:return
        targetNameView?.text = info.targetName

        hideAllViews()
        when (info.status) {
            GroupStatus.STATUS_NONE -> {
            }
            GroupStatus.STATUS_CHECKING -> {
                checkingView?.visibility = View.VISIBLE
            }
            GroupStatus.STATUS_RESULT -> {
                stateIcon?.visibility = View.VISIBLE
                // For example, an errorCount of 2 shows the error icon, while 0 shows the ok icon.
                if (info.errorCount > 0) {
                    stateIcon?.setImageResource(R.mipmap.icon_error)
                } else {
                    stateIcon?.setImageResource(R.mipmap.icon_ok)
                }
            }
            GroupStatus.STATUS_SHOW_ANSWERS -> {
                if (info.resultStatus == RESULT_STATUS_NORMAL) {//展示 正常状态文案
                    normalView?.text = info.questionDesc
                    normalView?.visibility = View.VISIBLE
                    stateIcon?.visibility = View.VISIBLE
                } else {
                    //创建并显示所有的 answer cell
                    answersContainer?.visibility = View.VISIBLE
                    // Old cells are cleared first so that repeated calls do not stack duplicate
                    // answer cells.
                    answersContainer?.removeAllViews()
                    // If answers is null, the container is still shown but stays empty.
                    info.answers?.forEach {
                        val cell: CellAnswerView = CellAnswerView(context)
                        cell.setItem(it)
                        cell.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT)
                        answersContainer?.addView(cell)
                    }
                }
            }
            else -> {
                // Any other status leaves only the target name visible.
                hideAllViews()
            }
        }
    }


}
