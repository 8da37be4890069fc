/*
 * Shows one Answer as a row: its description is rendered as HTML with brace-wrapped text coloured,
 * plus an action button that appears only for button-type answers. The layout is inflated and its
 * child views are looked up once in init. setItem then fills them, and it can be called again to
 * rebind because it sets the button's visibility on both branches.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager
import com.didiglobal.express.driver.ui.listenorderdetect.bean.Answer

open class CellAnswerView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var container: View
    private var noteView: TextView? = null
    private var actionButton: TextView? = null

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_BUTTON = 2
    }

    init {
        container = LayoutInflater.from(context).inflate(R.layout.cell_answer, this)
        noteView = findViewById(R.id.tv_note)
        actionButton = findViewById(R.id.btn_action)

        //默认隐藏
        actionButton?.visibility = View.GONE
    }


    /**
     * 高亮{}里的内容
     *
     * 当{和}的总数大于0且为偶数时，将{替换为<font>开始标签，}替换为</font>
     *
     * @param source 需要高亮的字符串
     */
    private fun highlightBraces(source: String?): String? {
        // A null source yields an empty string, so callers get non-null text back.
        if (source == null) return ""
        var target: String? = source
        //括号记为递增的计数，非括号记为NOT_BRACE
        val NOT_BRACE = 0
        var matchStatus = NOT_BRACE

        // Each brace records a positive run count and every other character records NOT_BRACE.
        // After the removal below, the list size equals the number of braces: for "a{b}c" the list
        // [0,1,0,2,0] shrinks to [1,2].
        val lens = ArrayList<Int>(source.length)
        for (char in source) {
            when (char) {
                '{' -> {
                    lens.add(++matchStatus)
                }
                '}' -> {
                    lens.add(++matchStatus)
                }
                else -> {
                    lens.add(NOT_BRACE)
                    matchStatus = NOT_BRACE
                }
            }
        }

        lens.removeAll {
            it == NOT_BRACE
        }

        //括号总数为偶数
        if (lens.size > 0 && lens.size % 2 == 0) {
            // Every brace in the string is replaced. "{a}{b}" gives four entries, so both spans
            // turn red, while "{a" gives one entry and is returned unchanged.
            target = target?.replace("{", "<font color='#FF4340'>")
                    ?.replace("}", "</font>")
        }
        return target ?: ""
    }

    fun setItem(answer: Answer?) {
        answer?:return

        // A tracking event with the answer id fires on every bind, before any view is filled.
        TraceHelper.trackListenOrderExceptionSwitch(answer.answerId)

        noteView?.let {
            val string = answer.answerDesc ?: null
            // Highlighting runs only when answerDesc is non-null. The result is parsed as HTML so
            // the inserted font tags take effect.
            it.text = Html.fromHtml(string?.let {
                highlightBraces(answer.answerDesc)
            })
        }

        // Any type other than TYPE_BUTTON hides the button, which also resets a cell that was
        // earlier bound to a button answer.
        if (answer.typeEnum == TYPE_BUTTON) {//根据answer的type，选择显示或隐藏事件按钮
            actionButton?.let {
                it.visibility = View.VISIBLE
                it.text = answer.button
                // The click captures this answer, hands it to DispatchManager, then logs a check
                // event with its id.
                it.setOnClickListener {
                    DispatchManager.handleAnswer(answer)
                    TraceHelper.trackListenOrderCheck(answer.answerId)
                }
            }
        } else {
            actionButton?.visibility = View.GONE
        }
    }
}
