package com.valmetec.mydrawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf

/** One finger stroke by touch events, from (x1, y) to (x2, y). */
fun View.stroke(x1: Float, x2: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    for ((action, x) in listOf(MotionEvent.ACTION_DOWN to x1, MotionEvent.ACTION_MOVE to (x1 + x2) / 2, MotionEvent.ACTION_UP to x2)) {
        dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
}

/** The colour that the view shows at (x, y). */
fun View.pixel(x: Int, y: Int): Int {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap.getPixel(x, y)
}

/** Runs what the main looper has queued, such as layouts. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
