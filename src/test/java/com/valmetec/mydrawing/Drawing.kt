/*
 * Provides helpers that fake touches on a view and read back what it renders. stroke builds a
 * DOWN, a MOVE at the midpoint and an UP from touch. pixel draws a fresh snapshot on every call,
 * so it always reflects the latest state.
 */
package com.valmetec.mydrawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf

/** One touch event at (x, y). */
fun View.touch(x: Float, y: Float, action: Int = MotionEvent.ACTION_DOWN) {
    val time = SystemClock.uptimeMillis()
    // Uses the same down time and event time with no meta keys. Normal dispatch then reaches the
    // view's onTouchEvent.
    dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
}

/** One finger stroke by touch events, from (x1, y) to (x2, y). */
fun View.stroke(x1: Float, x2: Float, y: Float) {
    touch(x1, y)
    // The MOVE lands at the midpoint: from 20 to 200 it is at x 110.
    touch((x1 + x2) / 2, y, MotionEvent.ACTION_MOVE)
    touch(x2, y, MotionEvent.ACTION_UP)
}

/** What the view shows, drawn into a bitmap of its size. */
fun View.snapshot(): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // draw paints the view's background and then its onDraw content.
    draw(Canvas(bitmap))
    return bitmap
}

/** The colour that the view shows at (x, y). */
fun View.pixel(x: Int, y: Int): Int = snapshot().getPixel(x, y)

/** Runs what the main looper has queued, such as layouts. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
