/*
 * Reads the display size in pixels from the context's resources and derives the gallery column
 * count from it. For example, a 1080 px width with a 300 px grid item gives 3 columns, and a
 * screen narrower than one item gives 0, which is raised to 1.
 */
package com.valmetec.mydrawing.display

import android.content.Context
import com.valmetec.mydrawing.R

object ScreenUtil {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * How many gallery grid items fit across the screen, at least one.
     */
    fun getScreenWidthScaled(context: Context): Int =
        Math.max(1, getScreenWidth(context) / context.resources.getDimensionPixelSize(R.dimen.grid_item_width))
}
