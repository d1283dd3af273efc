/*
 * Drives the colour picker dialog that MainActivity opens, with native graphics so rendered pixels
 * can be read. pickCyan touches the hue bar and the saturation and brightness square, and each
 * test then presses OK or Cancel or recreates the activity. assertFirstColourAndPaint checks two
 * things through pixel reads: the first palette swatch, and a stroke drawn on the canvas.
 */
package com.valmetec.mydrawing.ColorPicker

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.valmetec.mydrawing.R
import com.valmetec.mydrawing.idle
import com.valmetec.mydrawing.activiity.MainActivity
import com.valmetec.mydrawing.pixel
import com.valmetec.mydrawing.stroke
import com.valmetec.mydrawing.touch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorPickerDialogTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with a freshly set-up
     * MainActivity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * Hue 180 at full saturation and full value is the colour the touches in pickCyan are expected
     * to produce.
     */
    private val cyan = Color.HSVToColor(floatArrayOf(180f, 1f, 1f))

    /**
     * The dialog is found by its fragment tag. The !! fails the test if the picker is not showing.
     */
    private fun dialog(): Dialog =
        (controller.get().supportFragmentManager.findFragmentByTag("color_picker_dialog") as ColorPickerDialog).dialog!!

    /** Opens the picker from its button and touches the middle of the hue bar and the top right of the square. */
    private fun pickCyan(): Dialog {
        controller.get().findViewById<View>(R.id.btn_color_picker).performClick()
        // Lets the fragment transaction commit, so the dialog can be found by its tag.
        idle()
        val dialog = dialog()
        val hue = dialog.findViewById<View>(R.id.ambilwarna_viewHue)
        val satBri = dialog.findViewById<View>(R.id.ambilwarna_viewSatBri)
        // Touches halfway down the vertical hue bar, the point the test expects to give hue 180.
        hue.touch(0f, hue.measuredHeight / 2f)
        satBri.touch(satBri.measuredWidth.toFloat(), 0f)
        return dialog
    }

    private fun assertFirstColourAndPaint(color: Int) {
        val activity = controller.get()
        idle()
        val first = activity.findViewById<RecyclerView>(R.id.rv_color_list).getChildAt(0).findViewById<View>(R.id.colorType)
        // Reads the swatch's centre pixel, away from any border or check mark.
        assertEquals(color, first.pixel(first.width / 2, first.height / 2))
        val canvas = activity.findViewById<View>(R.id.myDrawView)
        // A horizontal stroke from x 20 to 200 at y 100 passes through the pixel (110, 100) read
        // next.
        canvas.stroke(20f, 200f, 100f)
        assertEquals(color, canvas.pixel(110, 100))
    }

    @Test
    fun okPutsPickedColourFirstAndPaintsWithIt() {
        assertEquals(cyan, (pickCyan().findViewById<View>(R.id.ambilwarna_warnaBaru).background as ColorDrawable).color)
        dialog().findViewById<View>(R.id.ambilwarna_btn_yes).performClick()
        assertFirstColourAndPaint(cyan)
    }

    @Test
    fun cancelChangesNothing() {
        pickCyan().findViewById<View>(R.id.ambilwarna_btn_no).performClick()
        // After Cancel, the palette still starts with dimGray and new strokes use it.
        assertFirstColourAndPaint(ContextCompat.getColor(controller.get(), R.color.dimGray))
    }

    @Test
    fun recreatedDialogShowsLastTouchedColour() {
        pickCyan()
        // recreate destroys and rebuilds the activity. The fragment manager restores the dialog,
        // and controller.get() then returns the new activity, so dialog() looks in the rebuilt
        // one.
        controller.recreate()
        idle()
        assertEquals(cyan, (dialog().findViewById<View>(R.id.ambilwarna_warnaBaru).background as ColorDrawable).color)
    }
}
