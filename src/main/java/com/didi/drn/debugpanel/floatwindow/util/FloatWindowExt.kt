/*
 * Turns a view into a drag handle. On each move it shifts the view by the finger's raw-coordinate
 * delta and reports a centred position through onDrag. The shift is clamped so the left and top
 * edges stay at or above zero. On release it compares total travel with the touch slop to decide
 * whether the gesture was a drag. It calls onDragEnd only for a drag, and then consumes the up
 * event so a click listener on the same view does not fire.
 */
package com.didi.drn.debugpanel.floatwindow.util

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

internal fun View.makeDraggable(onDrag: ((Int, Int) -> Unit)?, onDragEnd: ((Int, Int) -> Unit)?) {
    setOnTouchListener(object : View.OnTouchListener{

        // Raw screen coordinates at press time and at the last handled event; move deltas come
        // from the last pair, drag detection from the down pair.
        private var downRawX = 0
        private var lastRawX = 0

        private var downRawY = 0
        private var lastRawY = 0

        /**
         * 如果不是拖动事件(点击事件)，则移动的范围小于 ViewConfiguration.get(view.getContext()).getScaledTouchSlop() .
         * 拖动事件，则移动打大于该值
         */
        private var isDrag: Boolean = false

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (v == null || event == null) {
                return false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX.toInt()
                    lastRawX = downRawX

                    downRawY = event.rawY.toInt()
                    lastRawY = downRawY
                    isDrag = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX.toInt() - lastRawX
                    val dy = event.rawY.toInt() - lastRawY

                    var left = v.left + dx
                    var right = v.right + dx
                    var top = v.top + dy
                    var bottom = v.bottom + dy
                    // Only the left and top edges are clamped; the opposite edge is recomputed
                    // from width or height so the view keeps its size.
                    if (left < 0) {
                        left = 0
                        right = left + v.width
                    }
                    if (top < 0) {
                        top = 0
                        bottom = top + v.height
                    }

                    v.layout(left, top, right, bottom)
                    lastRawX = event.rawX.toInt()
                    lastRawY = event.rawY.toInt()

                    // Reports the touch point minus half the view size, e.g. raw (300, 400) on an
                    // 80x60 view gives (260, 370).
                    onDrag?.invoke(lastRawX - v.width / 2, lastRawY - v.height / 2)
                }

                MotionEvent.ACTION_UP -> {
                    val scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
                    // Example: down at (100, 200), up at (105, 230), slop 8; dy is 30, which
                    // exceeds 8, so the gesture counts as a drag.
                    isDrag = Math.abs(lastRawX - downRawX) > scaledTouchSlop || Math.abs(lastRawY - downRawY) > scaledTouchSlop
                    if (isDrag) {
                        onDragEnd?.invoke(lastRawX, lastRawY)
                    }
                }
            }

            // isDrag is reset on down and only set on up, so down and move return false and still
            // reach the view's own handling; returning true after a drag swallows the up event and
            // with it the click.
            return isDrag
        }

    })

}
