/*
 * Shows a row of dot images that mirrors the pages of a ViewPager2. Assigning viewPager builds one
 * dot per adapter item and moves the page-change callback to the new pager. The callback then
 * swaps each dot between the on and off drawables, which come from XML attributes with built-in
 * defaults.
 */
package net.norrilor.moonshot_one.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import net.dorviria.utils.ViewUtils
import net.norrilor.moonshot_one.R

class PagerIndicatorView : LinearLayout {

    private class PagerIndicatorCallBack(private val pagerIndicatorView: PagerIndicatorView) :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Every child is cast to ImageView, so only the dots from createIndicator may be
            // children, and a child's index equals its page position.
            pagerIndicatorView.children.map { it as ImageView }.forEachIndexed { index, view ->
                    view.setImageResource(
                        if (index == position) pagerIndicatorView.onResourceId
                        else pagerIndicatorView.offResourceId
                    )
                }
        }
    }

    var viewPager: ViewPager2? = null
        set(value) {
            // Detaches from the previous pager so its page changes stop repainting these dots.
            field?.unregisterOnPageChangeCallback(callback)
            field = value
            value?.registerOnPageChangeCallback(callback)

            value?.let {
                // The count is read only here, so the adapter must be set before assigning
                // viewPager. Without an adapter there are 0 dots and the view is hidden.
                val itemCount = it.adapter?.itemCount ?: 0
                createIndicator(itemCount)

                // Marks the current page at once rather than waiting for the next page change.
                callback.onPageSelected(it.currentItem)

                // A single page needs no indicator.
                visibility = if (itemCount <= 1) View.GONE else View.VISIBLE
            }
        }

    /**
     * Changing these after the pager is set only shows up at the next page change.
     */
    var onResourceId: Int = R.drawable.indicator_small_on
    var offResourceId: Int = R.drawable.indicator_small_off

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // obtainStyledAttributes returns a TypedArray, which must be recycled once read, as done
        // below.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PagerIndicatorView,
            defStyleAttr,
            0
        )
        onResourceId =
            typedArray.getResourceId(R.styleable.PagerIndicatorView_onImage, R.drawable.indicator_small_on)

        offResourceId =
            typedArray.getResourceId(
                R.styleable.PagerIndicatorView_offImage,
                R.drawable.indicator_small_off
            )
        typedArray.recycle()
    }

    private fun createIndicator(count: Int) {
        // Clearing first keeps a reassigned pager from appending to the old dots.
        removeAllViews()
        (1..count).map {
            ImageView(context).apply {
                setImageResource(offResourceId)
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                ).apply {
                    // 8dp on each side puts 16dp between neighbouring dots.
                    val margin = ViewUtils.dpToPx(context, 8)
                    setMargins(margin, 0, margin, 0)
                }
            }.also {
                addView(it)
            }
        }
    }

    /**
     * This initializer runs during construction, so the callback exists before outside code can
     * assign viewPager.
     */
    private val callback = PagerIndicatorCallBack(this)
}
