/*
 * A bubble of fixed height that shows a title and a distance with a kilometer unit label. It
 * widens to fit the distance row. The child views are bound in onFinishInflate, so calls made
 * before inflation find null references and change nothing. onMeasure measures twice: once to
 * learn the natural width of the distance row, then again at an exact width.
 */
package com.didiglobal.express.driver.drn

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.drnpackage.utils.DPUtil

class DrnBubbleView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

    var title: TextView? = null
        private set
    var distance: TextView? = null
        private set
    private var distanceLayout: LinearLayout? = null
    var kilometer: TextView? = null
        private set
    @JvmField
    var enterProNavi = false

    /**
     * INVISIBLE keeps the bubble's space in the parent layout, unlike GONE.
     */
    fun hide() {
        visibility = View.INVISIBLE
    }

    /**
     * 显示距离
     *
     * @param distance 距离数值
     */
    fun showDistance(title: String?, distance: String?) {
        // A null or empty distance leaves the view untouched, including its visibility, so the
        // title is only updated together with a distance.
        if (distance != null && distance.isNotEmpty()) {
            visibility = View.VISIBLE
            val dis = distance
            this.distance?.text = dis
            this.title?.text = title
            kilometer?.visibility = View.VISIBLE
            kilometer?.setText(R.string.str_kilo_meter)
            this.distance?.visibility = View.VISIBLE
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        title = findViewById(R.id.drn_popup_title)
        distance = findViewById(R.id.drn_distance)
        distanceLayout = findViewById(R.id.drn_ll_distance)
        kilometer = findViewById(R.id.drn_kilometer)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val yPx = DPUtil.dpToPx(context, 85f)
        val widthSpec = DPUtil.dpToPx(context, 106f)
        // load measure of self
        val widthSpecSelf = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // In the first pass the width is UNSPECIFIED, so the children report their natural widths.
        // The height is exactly 85dp in both passes.
        super.onMeasure(widthSpecSelf, MeasureSpec.makeMeasureSpec(yPx, MeasureSpec.EXACTLY))
        // width is the distance row plus 100px, but never below 106dp
        val layoutWidth = distanceLayout?.let { it.measuredWidth + 100 }
        // Example: a distance row measured at 150px gives 250px. If 106dp converts to 318px, the
        // second pass uses 318px; otherwise it uses the larger value. A null distanceLayout also
        // falls back to 106dp.
        if (layoutWidth == null || layoutWidth < widthSpec) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(yPx, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(yPx, MeasureSpec.EXACTLY)
            )
        }
    }
}
