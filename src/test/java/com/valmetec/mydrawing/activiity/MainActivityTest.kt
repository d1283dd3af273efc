/*
 * Exercises MainActivity under native graphics: palette, drawing, stroke width, undo, redo, clear,
 * saving, sharing and exiting with back. Drawing checks make strokes with the stroke helper and
 * compare rendered pixels against palette colours or white. The save tests first grant storage
 * permission, then go through the name dialog via saveAs, and check the PNG written under
 * MyDrawing.
 */
package com.valmetec.mydrawing.activiity

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import com.valmetec.mydrawing.R
import com.valmetec.mydrawing.idle
import com.valmetec.mydrawing.pixel
import com.valmetec.mydrawing.stroke
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test gets a freshly set-up activity and
     * canvas.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val canvas = activity.findViewById<View>(R.id.myDrawView)
    /**
     * White is what the canvas shows where nothing is drawn.
     */
    private val white = Color.WHITE

    /**
     * Resolves a colour resource in the activity's theme context.
     */
    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    @Test
    fun startShowsCanvasToolsPaletteAndMenu() {
        // The toolbar with id action_bar holds the menu inflated for the activity.
        val menu = activity.findViewById<Toolbar>(R.id.action_bar).menu
        assertEquals(listOf("Gallery", "Save", "Share"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals(10, activity.findViewById<RecyclerView>(R.id.rv_color_list).adapter!!.itemCount)
        // isShown is true only if the view and all its ancestors are visible and attached.
        for (id in listOf(R.id.btn_color_picker, R.id.img_all_clear, R.id.img_undo, R.id.img_redo, R.id.seekBarView, R.id.mAdView)) {
            assertTrue(activity.findViewById<View>(id).isShown)
        }
    }

    @Test
    fun strokeShowsInCurrentColourAlongTheFinger() {
        canvas.stroke(20f, 200f, 100f)
        // With no palette tap, strokes use dimGray. (110, 100) lies at the midpoint of the stroke.
        assertEquals(color(R.color.dimGray), canvas.pixel(110, 100))
        // The point 50 px below the stroke lies beyond its width, so it stays white.
        assertEquals(white, canvas.pixel(110, 150))
    }

    @Test
    fun paletteTapPaintsNextStrokeAndMovesCheckMark() {
        val list = activity.findViewById<RecyclerView>(R.id.rv_color_list)
        // A row counts as checked when its check mark view is visible.
        fun checked(position: Int) = list.getChildAt(position).findViewById<View>(R.id.img_selected).visibility == View.VISIBLE
        canvas.stroke(20f, 200f, 50f)
        list.getChildAt(2).findViewById<View>(R.id.colorType).performClick()
        // Lets the adapter rebind, so the check mark moves to the tapped row.
        idle()
        canvas.stroke(20f, 200f, 100f)
        // The first stroke keeps dimGray, because each stroke stores its paint when it starts.
        assertEquals(color(R.color.dimGray), canvas.pixel(110, 50))
        assertEquals(color(R.color.orange), canvas.pixel(110, 100))
        assertTrue(checked(2))
        assertFalse(checked(0))
    }

    @Test
    fun seekBarSetsWidthOfNextStrokes() {
        canvas.stroke(20f, 200f, 50f)
        // Setting progress from code still notifies the seek bar's listener.
        activity.findViewById<SeekBar>(R.id.seekBarView).progress = 30
        canvas.stroke(20f, 200f, 150f)
        // An offset of 12 px lies outside half the default width of 10. The test expects it to lie
        // inside the stroke drawn after progress 30.
        assertEquals(white, canvas.pixel(110, 50 + 12))
        assertEquals(color(R.color.dimGray), canvas.pixel(110, 150 + 12))
    }

    @Test
    fun undoTakesLastStrokeOffAndRedoPutsItBack() {
        canvas.stroke(20f, 200f, 50f)
        canvas.stroke(20f, 200f, 100f)
        // Undo removes the newer stroke at y 100 and leaves the one at y 50.
        activity.findViewById<View>(R.id.img_undo).performClick()
        assertEquals(white, canvas.pixel(110, 100))
        assertEquals(color(R.color.dimGray), canvas.pixel(110, 50))
        activity.findViewById<View>(R.id.img_redo).performClick()
        assertEquals(color(R.color.dimGray), canvas.pixel(110, 100))
    }

    @Test
    fun clearEmptiesCanvas() {
        canvas.stroke(20f, 200f, 50f)
        activity.findViewById<View>(R.id.img_all_clear).performClick()
        assertEquals(white, canvas.pixel(110, 50))
    }

    /**
     * Opens the Save dialog, types the name, and presses the positive button. It then idles so
     * posted work, such as closing the dialog, runs.
     */
    private fun saveAs(name: String): AlertDialog {
        shadowOf(activity).clickMenuItem(R.id.save)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.userInputDialog)!!.setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return dialog
    }

    @Test
    fun saveAsksForPermissionWhenMissing() {
        shadowOf(activity).clickMenuItem(R.id.save)
        // Robolectric records the permissions requested through ActivityCompat.requestPermissions.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // No dialog opens while the permission is missing.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun saveWritesScreenSizedPngOfTheCanvas() {
        // Permission is granted before Save is clicked, so the name dialog appears.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        canvas.stroke(20f, 200f, 100f)
        assertFalse(saveAs("sketch").isShowing)
        val file = File(Environment.getExternalStorageDirectory(), "MyDrawing/sketch.png")
        val bitmap = BitmapFactory.decodeFile(file.path)
        val screen = activity.resources.displayMetrics
        // The saved image takes the screen's pixel size, not the canvas view's.
        assertEquals(screen.widthPixels to screen.heightPixels, bitmap.width to bitmap.height)
        // The stroke shows at the same coordinates in the file, so the canvas content starts at
        // the bitmap's top left.
        assertEquals(color(R.color.dimGray), bitmap.getPixel(110, 100))
    }

    @Test
    fun saveWithEmptyNameOnlyWarns() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A name of only spaces is expected to count as empty.
        saveAs("  ")
        assertEquals(activity.getString(R.string.warning_message), ShadowToast.getTextOfLatestToast())
        // The folder is never created, so nothing is written.
        assertFalse(File(Environment.getExternalStorageDirectory(), "MyDrawing").exists())
    }

    @Test
    fun shareOpensChooserWithAppLink() {
        shadowOf(activity).clickMenuItem(R.id.share)
        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
        // The shared text is expected to begin with the app's store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://play.google.com/store/apps/details?id="))
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        activity.onBackPressed()
        assertEquals("Please click Back again to exit.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Advancing the clock by 2001 ms passes the two-second window, so the next back press
        // counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001))
        // Clears the earlier toast, so the next assertion sees a newly shown one.
        ShadowToast.reset()
        activity.onBackPressed()
        assertEquals("Please click Back again to exit.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // A second press within the window finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
