package net.dorviria.utils

import android.content.Context
import android.util.TypedValue

object ViewUtils {
    /** Converts dp to whole pixels for the context's display density. */
    fun dpToPx(context: Context, dp: Number): Int = dpToPxFloat(context, dp).toInt()

    fun dpToPxFloat(context: Context, dp: Number): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
}
