package com.didi.drn.picker.skpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText
import android.widget.NumberPicker

/**
 * The wheel that DRNPickerView shows (layout sk_picker_wheel). It is the platform NumberPicker
 * (scrolling, flinging, snapping, wrap-around) with the look DRN pages set from script: text
 * sizes and colours for the normal and the selected row, two divider lines, and a rounded
 * background behind the selected row. The visible row count is kept for callers; the platform
 * wheel always shows three rows.
 */
class SKNumberPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.numberPickerStyle
) : NumberPicker(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgPath = Path()
    private val bgRect = RectF()

    /** Colour of the two lines around the selected row. */
    var dividerColor: Int = Color.parseColor("#E5E5E5")
        set(value) {
            field = value
            invalidate()
        }

    /** Thickness of the divider lines in px. */
    var dividerHeight: Int = 1
        set(value) {
            field = value.coerceAtLeast(0)
            invalidate()
        }

    var normalTextColor: Int = Color.parseColor("#999999")
        set(value) {
            field = value
            applyTextColors()
        }

    var selectedTextColor: Int = Color.parseColor("#333333")
        set(value) {
            field = value
            applyTextColors()
        }

    var showDivider: Boolean = true
        private set
    var showSelectedBg: Boolean = false
        private set
    var selectedBgColor: Int = Color.TRANSPARENT
        private set
    var showCount: Int = 3
        private set
    var textSizeNormalSp: Int = 0
        private set

    /** Corner radii of the selected-row background: left-top, right-top, right-bottom, left-bottom. */
    private val radii = FloatArray(4)

    init {
        wrapSelectorWheel = false
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The lines are drawn here, in the colour the page asks for.
            selectionDividerHeight = 0
        }
        setWillNotDraw(false)
        applyTextColors()
    }

    fun setTextSizeNormal(sizeSp: Int) {
        textSizeNormalSp = sizeSp
        if (sizeSp <= 0) return
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat(), resources.displayMetrics)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textSize = px
        }
        inputText()?.setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
        invalidate()
    }

    fun setShowDivider(show: Boolean) {
        showDivider = show
        invalidate()
    }

    fun setSelectedBg(color: Int) {
        selectedBgColor = color
        invalidate()
    }

    fun setShowSelectedBg(show: Boolean) {
        showSelectedBg = show
        invalidate()
    }

    fun setSelectedBgRadiusLT(radius: Float) = setRadius(0, radius)
    fun setSelectedBgRadiusRT(radius: Float) = setRadius(1, radius)
    fun setSelectedBgRadiusRB(radius: Float) = setRadius(2, radius)
    fun setSelectedBgRadiusLB(radius: Float) = setRadius(3, radius)

    fun getSelectedBgRadius(): FloatArray = radii.copyOf()

    fun setShowCount(count: Int) {
        if (count > 0) showCount = count
    }

    /**
     * Replaces the labels and resets the range to them (0..size-1), so the value is always an index
     * into the labels. An empty array leaves one empty row.
     */
    override fun setDisplayedValues(displayedValues: Array<out String>?) {
        val values = displayedValues?.takeIf { it.isNotEmpty() }
        val old = value
        super.setDisplayedValues(null)
        minValue = 0
        maxValue = if (values == null) 0 else values.size - 1
        super.setDisplayedValues(values?.let { arrayOf(*it) })
        value = old.coerceIn(minValue, maxValue)
    }

    private fun setRadius(index: Int, radius: Float) {
        radii[index] = radius.coerceAtLeast(0f)
        invalidate()
    }

    private fun inputText(): EditText? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is EditText) return child
        }
        return null
    }

    private fun applyTextColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textColor = normalTextColor
        }
        inputText()?.setTextColor(selectedTextColor)
        invalidate()
    }

    private fun rowBounds(): Pair<Float, Float> {
        val rowHeight = height / 3f
        return rowHeight to rowHeight * 2
    }

    override fun onDraw(canvas: Canvas) {
        if (showSelectedBg && selectedBgColor != Color.TRANSPARENT && height > 0) {
            val (top, bottom) = rowBounds()
            bgRect.set(0f, top, width.toFloat(), bottom)
            bgPath.reset()
            bgPath.addRoundRect(
                bgRect,
                floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]),
                Path.Direction.CW
            )
            bgPaint.color = selectedBgColor
            canvas.drawPath(bgPath, bgPaint)
        }
        super.onDraw(canvas)
        if (showDivider && dividerHeight > 0 && height > 0) {
            val (top, bottom) = rowBounds()
            linePaint.color = dividerColor
            canvas.drawRect(0f, top, width.toFloat(), top + dividerHeight, linePaint)
            canvas.drawRect(0f, bottom - dividerHeight, width.toFloat(), bottom, linePaint)
        }
    }
}
