/*
 * Draws a row of small page indicators and highlights the selected one. setup grows or shrinks the
 * row to a page count, and createIndicator builds each new view at a fixed dp size with side
 * margins and a selector background. setItemChecked moves the highlight by clearing isSelected on
 * the old view and setting it on the new one. The indicators list is kept in step with the child
 * views, so list index and child index name the same view.
 */
package io.dcloud.H594625D9.hyphenate.chatui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import io.dcloud.H594625D9.R
import io.dcloud.H594625D9.hyphenate.chatui.utils.DisplayUtils

class EasePageIndicator : LinearLayout {
    /**
     * Same order as the child views; removal by index depends on that.
     */
    private val indicators = ArrayList<View>()
    var checkedPosition: Int = 0
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleRes: Int) : super(context, attributeSet, defStyleRes)

    fun setup(num: Int) {
        // Negative counts are treated as zero, which removes every indicator.
        val normalizedPage = if (num < 0) 0 else num
        // With 3 indicators, num 5 gives diff 2 and adds two; num 1 gives diff -2 and removes
        // indices 2 and 1.
        val diff = normalizedPage - indicators.size
        if (diff > 0) {
            for (i in 0 until diff) {
                indicators.add(createIndicator())
            }
        } else if (diff < 0 && indicators.size + diff >= 0) {
            // Remove surplus indicators from the end
            for (i in indicators.size - 1 downTo indicators.size + diff) {
                indicators.removeAt(i)
                this.removeViewAt(i)
            }
        }
    }

    fun setItemChecked(position: Int) {
        if (position < indicators.size && position >= 0) {
            // A shrinking setup can leave the old position past the end, so it is bounds-checked
            // before being cleared.
            if (checkedPosition > -1 && checkedPosition < indicators.size) {
                indicators[checkedPosition].isSelected = false
            }

            checkedPosition = position
            indicators[checkedPosition].isSelected = true
        }
    }

    private fun createIndicator(): View {
        val indicator = View(this.context)
        indicator.layoutParams = ViewGroup.LayoutParams(
            DisplayUtils.dp2px(this.context, 16.0f),
            DisplayUtils.dp2px(this.context, 4.0f)
        )
        indicator.background =
            ContextCompat.getDrawable(this.context, R.drawable.em_indicator_selector)
        this.addView(indicator)
        // addView swaps the plain params for LinearLayout params, which is why this cast works
        // only after adding.
        val lp = indicator.layoutParams as MarginLayoutParams
        val margin: Int = DisplayUtils.dp2px(this.context, 5.0f)
        lp.setMargins(margin, 0, margin, 0)
        // Margins are set after the view is attached, so another layout pass is requested.
        indicator.requestLayout()
        return indicator
    }

    companion object {
        val TAG: String = "PageIndicator"
    }
}
