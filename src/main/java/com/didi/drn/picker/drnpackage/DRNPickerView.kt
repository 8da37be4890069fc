/*
 * Hosts a single wheel picker inflated from a layout and passes styling calls straight through to
 * it, turning color strings into color ints along the way. Item labels become the wheel's
 * displayed texts. When the wheel settles, the index it reports is used to look up the item's
 * value, and both go to the registered callback. A selected index can arrive before or after the
 * data, so it is kept in pendingSelectedIndex and applied again the next time setData brings a
 * changed list that is long enough to contain it.
 */
package com.didi.drn.picker.drnpackage

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.didi.drn.drnpackage.R
import com.didi.drn.picker.data.DRNPickerItem
import com.didi.drn.picker.skpicker.SKNumberPickerView
import com.didi.drn.util.Logger

/**
 * DRN 自定义 Picker View
 */
internal class DRNPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tag = "DRNPickerView"
    private var pickerView: SKNumberPickerView? = null
    /**
     * Current item list: setData compares new data against it, and a wheel change looks up the
     * reported index in it.
     */
    private var items: ArrayList<DRNPickerItem> = ArrayList()

    // 滚动结束回调
    private var wheelChangedCallback: ((Int, String) -> Unit)? = null

    // 待设置的初始选中索引
    private var pendingSelectedIndex: Int? = null

    /**
     * The picker is inflated here, so every setter below finds pickerView already in place. The
     * setters use ?. calls, so they do nothing if the inflated root is not an SKNumberPickerView.
     */
    init {
        orientation = HORIZONTAL
        setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop) // 右、下内边距取左、上的值
        inflatePicker()
    }

    /**
     * 分割线颜色设置
     */
    fun setDividerColor(colorStr: String) {
        try {
            // Color.parseColor throws IllegalArgumentException on an unknown string; the catch
            // below leaves the previous color in place.
            val resultColor = Color.parseColor(colorStr)
            pickerView?.dividerColor = resultColor

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 分割线高度设置
     */
    fun setDividerWidth(width: Float) {
        // The float is cut toward zero, so 1.8 becomes a 1-pixel divider.
        pickerView?.dividerHeight = width.toInt()

    }

    /**
     * 数据源
     */
    fun setData(drnPickerItems: ArrayList<DRNPickerItem>) {
        // Runs in this order: compare the lists, refresh the wheel only on a change, then try the
        // cached index against the new list.
        Logger.log("${hashCode()} DRNPickerView setData called with items.size = ${drnPickerItems.size}")

        // 先判断数据源是否发生变化
        val isSame = isSameItems(items, drnPickerItems)
        // When the contents are equal, the old list instance and the wheel's texts are kept as
        // they are.
        if (!isSame) {
            Logger.log("${hashCode()} DRNPickerView data changed, refreshing displayed values")
            items = drnPickerItems
            updateDisplayedValues(drnPickerItems)
        } else {
            Logger.log("${hashCode()} DRNPickerView data not changed, skip refresh")
        }

        // 如果有待设置的索引，在数据源设置完成后立即处理
        pendingSelectedIndex?.let { index ->
            if (!isSame && index >= 0 && index < drnPickerItems.size) {
                // The pending index is used only when the data changed and the index fits the new
                // list; otherwise it stays cached. For example, with pending 5, a 3-item list
                // keeps it waiting, and a later changed 8-item list applies it.
                Logger.log("${hashCode()} DRNPickerView applying valid pendingSelectedIndex = $index")
                // setSelectedValue caches the index again as pending, so it has to be cleared
                // afterwards.
                setSelectedValue(index)

                // Clearing it here stops the same index from being reapplied on the next data
                // change.
                pendingSelectedIndex = null
            } else {
                Logger.log("${hashCode()} DRNPickerView pendingSelectedIndex = $index is out of range for items.size = ${drnPickerItems.size}")
            }
        } ?: run {
            Logger.log("${hashCode()} DRNPickerView no pendingSelectedIndex to apply")
        }
    }

    /**
     * 字号设置
     */
    fun setFontSize(fontSize: Int) {
        pickerView?.setTextSizeNormal(fontSize)

    }

    /**
     * 字体颜色设置
     */
    fun setFontColor(colorStr: String) {
        try {
            val resultColor = Color.parseColor(colorStr)
            pickerView?.normalTextColor = resultColor

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 选中字体颜色设置
     */
    fun setFontColorSelected(colorStr: String) {
        try {
            val resultColor = Color.parseColor(colorStr)
            pickerView?.selectedTextColor = resultColor

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 字号设置 - 选中状态
     */
    fun setFontSizeSelected(fontSizeSelected: Int) {
        // 空实现
    }

    /**
     * 字体设置
     */
    fun setFontFamily(typeface: Typeface) {
        // 空实现
    }

    /**
     * 是否显示分割线
     */
    fun setShowDivider(showDivider: Boolean) {
        pickerView?.setShowDivider(showDivider)

    }

    /**
     * 设置选中状态背景色
     */
    fun setItemBgSelected(colorStr: String) {
        try {
            val resultColor = Color.parseColor(colorStr)
            pickerView?.setSelectedBg(resultColor)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否显示选中状态背景色
     */
    fun setShowSelectedItemBg(showSelectedItemBg: Boolean) {
        pickerView?.setShowSelectedBg(showSelectedItemBg)

    }

    /**
     * 设置选中的索引
     */
    fun setSelectedValue(index: Int) {
        Logger.log("${hashCode()} DRNPickerView setSelectedValue called with index = $index")

        try {
            pickerView?.let { picker ->
                Logger.log("${hashCode()} DRNPickerView pickerView is initialized. minValue=${picker.minValue}, maxValue=${picker.maxValue}")

                // The range comes from the picker's own min and max. In every branch the index is
                // also cached, so that a later changed setData can reapply it. For example, with
                // maxValue 2, index 4 is only cached.
                if (index >= picker.minValue && index <= picker.maxValue) {
                    Logger.log("${hashCode()} DRNPickerView index in range, setting value = $index")
                    picker.value = index
                    pendingSelectedIndex = index
                } else {
                    Logger.log("${hashCode()} DRNPickerView index out of range, caching pendingSelectedIndex = $index")
                    pendingSelectedIndex = index
                }
            } ?: run {
                Logger.log("${hashCode()} DRNPickerView pickerView is null, caching pendingSelectedIndex = $index")
                pendingSelectedIndex = index
            }
        } catch (e: Exception) {
            Logger.log("${hashCode()} DRNPickerView exception in setSelectedValue: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 选中背景圆角设置
     */
    fun setItemBgRadiusLT(radiusLT: Float) {
        pickerView?.setSelectedBgRadiusLT(radiusLT)

    }

    fun setItemBgRadiusRT(radiusRT: Float) {
        pickerView?.setSelectedBgRadiusRT(radiusRT)

    }

    fun setItemBgRadiusLB(radiusLB: Float) {
        pickerView?.setSelectedBgRadiusLB(radiusLB)

    }

    fun setItemBgRadiusRB(radiusRB: Float) {
        pickerView?.setSelectedBgRadiusRB(radiusRB)

    }

    /**
     * 展示列表项数量
     */
    fun setMaxVisibleItemCount(count: Int) {
        pickerView?.setShowCount(count)

    }

    /**
     * 滚动结束回调
     */
    fun setOnWheelChangedCallback(callback: (Int, String) -> Unit) {
        // Only one callback is kept; calling this again replaces the earlier one.
        wheelChangedCallback = callback
    }

    private fun inflatePicker() {
        // It is inflated with attachToRoot false and then added explicitly, so the view becomes
        // the only child of this horizontal layout.
        val pickerViewNew =
            LayoutInflater.from(context).inflate(R.layout.sk_picker_wheel, this, false)
        pickerView = pickerViewNew as? SKNumberPickerView
        this.addView(pickerView)
        // Every value change from the wheel is routed into onPickerWheelChanged.
        pickerView?.setOnValueChangedListener { view, oldVal, newVal ->
            onPickerWheelChanged(view as? SKNumberPickerView, oldVal, newVal)
        }
    }

    private fun onPickerWheelChanged(picker: SKNumberPickerView?, oldVal: Int, newVal: Int) {
        notifyWheelChanged(newVal)
        Logger.log("$tag pickView onWheelChanged, old = $oldVal, new = $newVal")
    }

    private fun notifyWheelChanged(index: Int) {
        // The callback gets the item's value, not its label; a null value is passed as an empty
        // string.
        val value = items[index].value
        wheelChangedCallback?.invoke(index, value ?: "")
    }

    private fun updateDisplayedValues(items: ArrayList<DRNPickerItem>) {
        val displayedValues = arrayListOf<String>()
        // Items with a null label are shown as an empty string.
        items.forEach { item ->
            displayedValues.add(item.label ?: "")
        }
        // The wheel shows one text per item, in list order.
        pickerView?.displayedValues = displayedValues.toTypedArray()
    }

    private fun isSameItems(new: List<DRNPickerItem>, old: List<DRNPickerItem>): Boolean {
        // The lists count as equal only if they are the same length and every position matches in
        // both value and label, so a reordered list counts as changed.
        if (new.size != old.size) return false

        for (i in new.indices) {
            val item1 = new[i]
            val item2 = old[i]
            if (item1.value != item2.value || item1.label != item2.label) return false

        }
        return true
    }
}
