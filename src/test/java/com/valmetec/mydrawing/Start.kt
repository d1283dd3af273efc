/*
 * Acts as a launcher rather than a check. It resolves the launcher activity named in the manifest,
 * runs it through its lifecycle under native graphics, and saves the rendered window. The path is
 * printed so the image can be found.
 */
package com.valmetec.mydrawing

import android.app.Activity
import android.graphics.Bitmap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the manifest's launcher activity and writes a PNG of its window to target/start.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The intent comes from the manifest's launcher entry. The !! throws if no activity is
        // declared as launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The activity class is loaded by name from the intent's component, so the cast to
        // Class<Activity> cannot be checked.
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // Runs queued layouts so the snapshot shows measured and placed views.
        idle()
        val bitmap = activity.window.decorView.snapshot()
        val file = File("target/start.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(file.absolutePath)
    }
}
