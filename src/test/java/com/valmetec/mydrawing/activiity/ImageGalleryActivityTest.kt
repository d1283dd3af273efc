/*
 * Tests the gallery as reached from the main screen's menu. openGallery mounts external storage
 * and grants write permission, builds MainActivity, and clicks the Gallery item. It then starts
 * ImageGalleryActivity with the intent Robolectric recorded. One test writes two PNGs into the
 * MyDrawing folder and follows a click into the full view. The other leaves the folder absent.
 */
package com.valmetec.mydrawing.activiity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valmetec.mydrawing.R
import com.valmetec.mydrawing.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageGalleryActivityTest {

    /** Opens the gallery from the main screen's menu, with external storage mounted. */
    private fun openGallery(): ImageGalleryActivity {
        // Storage state and permission are set before any activity is built, so both activities
        // are created with them in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // clickMenuItem calls the activity's onOptionsItemSelected for that id.
        shadowOf(main).clickMenuItem(R.id.gallery)
        // Robolectric only records started intents, so the gallery is built by hand from the
        // recorded one.
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(ImageGalleryActivity::class.java, intent).setup().get()
    }

    @Test
    fun listsSavedFilesAndOpensOneInFullView() {
        // The folder and files are written before openGallery, so the gallery finds them when it
        // starts.
        val dir = File(Environment.getExternalStorageDirectory(), "MyDrawing")
        dir.mkdirs()
        // The different widths, 30 and 40, later show which file the full view decoded.
        for ((name, width) in listOf("one.png" to 30, "two.png" to 40)) {
            val bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.RED)
            File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val gallery = openGallery()
        // Lets the RecyclerView lay out its children. Both items fit on screen, so childCount
        // equals the file count.
        idle()
        val list = gallery.findViewById<RecyclerView>(R.id.recyclerView)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.gridview_text).text.toString() }
        // Names are sorted because the listing order is not asserted.
        assertEquals(listOf("one.png", "two.png"), names.sorted())

        // The index of "two.png" among the names is also its child position, because both come
        // from the same child order.
        list.getChildAt(names.indexOf("two.png")).performClick()
        val full = Robolectric.buildActivity(ImageFullviewActivity::class.java, shadowOf(gallery).nextStartedActivity).setup().get()
        assertEquals("two.png", full.title)
        // A width of 40 proves two.png was opened, not one.png.
        assertEquals(40, (full.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap.width)
        // android.R.id.home is the toolbar's Up button, which is expected to finish the full view.
        shadowOf(full).clickMenuItem(android.R.id.home)
        assertTrue(full.isFinishing)
    }

    @Test
    fun withoutFolderShowsNotAvailable() {
        // No MyDrawing folder is created here, so the gallery finds nothing.
        val gallery = openGallery()
        assertEquals("Error! Directory not Found!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.txt_data_not_available).visibility)
        // A null adapter shows that the list was never given any items.
        assertNull(gallery.findViewById<RecyclerView>(R.id.recyclerView).adapter)
    }
}
