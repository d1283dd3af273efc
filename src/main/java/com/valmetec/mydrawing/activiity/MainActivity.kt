/*
 * Hosts the drawing screen: it wires toolbar buttons, a stroke-width seek bar and a color list to
 * the DrawerView, and saves that view's rendering as a PNG under external storage. onCreate
 * inflates the layout and calls setupViews, which attaches listeners, fills colorList, pushes the
 * first color and a width of 10 to the view, then loads ads. colorList is shared state: loadColors
 * fills it, the color picker callback rotates a new color into it, and setupColorList rebuilds the
 * adapter from it. Save and gallery actions from the options menu run only when storage permission
 * is already granted.
 */
package com.valmetec.mydrawing.activiity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.valmetec.mydrawing.R
import com.valmetec.mydrawing.ColorPicker.ColorPickerDialog
import com.valmetec.mydrawing.adapter.ColorAdapter
import com.valmetec.mydrawing.cumstomView.DrawerView
import com.valmetec.mydrawing.cumstomView.StoragePermission
import com.valmetec.mydrawing.display.ScreenUtil
import com.valmetec.mydrawing.listener.ColorPickerListener
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class MainActivity : AppCompatActivity() {

    /**
     * Palette in display order; index 0 is the color applied to the drawing view whenever
     * setupColorList runs.
     */
    private val colorList = ArrayList<Int>()

    private var adRequest: AdRequest? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * True for two seconds after a first back press; a second press inside that window exits.
     */
    private var exitPending = false

    /**
     * Receives the picker dialog's result; cancel only logs.
     */
    private var colorPickerListener: ColorPickerListener = object : ColorPickerListener {
        override fun onCancel(dialogFragment: ColorPickerDialog) {
            Log.d("TAG", "onCancel()")
        }

        // Drops the last palette entry and inserts the picked color at index 0, so the list size
        // stays the same (10 stays 10). setupColorList then makes it the current paint color and
        // redraws the list.
        override fun onOk(dialogFragment: ColorPickerDialog, color: Int) {
            Log.d("TAG", "onOk(). Color: $color")
            colorList.removeAt(colorList.size - 1)
            colorList.add(0, color)
            setupColorList()
        }
    }

    /**
     * Renders the DrawerView onto a screen-sized bitmap and writes it as fileName.png in a folder
     * named after the app at the external storage root. Each failure path ends in a toast rather
     * than an exception.
     */
    private fun saveFile (fileName: String) {

        // With no drawing view in the layout there is nothing to render, so the user is told
        // instead.
        if (findViewById<View>(R.id.myDrawView) != null) {

            val sdCardPath = Environment.getExternalStorageDirectory().absolutePath
            val filePath = "$sdCardPath/${getString(R.string.app_name)}"
            var bitmap: Bitmap
            val dir = File(filePath)

            if (!dir.exists()){
                dir.mkdirs() //create folder to store image.
            }
            // The parameter is shadowed here by the name with the extension added, so "sketch"
            // becomes "sketch.png"; an existing file with that name is overwritten.
            val fileName = "$fileName.png"

            val file = File(dir,fileName)

            if(!file.exists()){
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

            // use closes the stream even when compress fails or draw throws.
            try {
                FileOutputStream(file).use { fOut ->
                    bitmap = Bitmap.createBitmap(
                        ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this),
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    // Fills with white first so areas the view leaves transparent come out white
                    // in the PNG.
                    canvas.drawColor(Color.WHITE)
                    val view: View = findViewById<DrawerView>(R.id.myDrawView)!!
                    view.draw(canvas)
                    // compress returns false instead of throwing, so the false case is turned into
                    // an IOException to reach the same error toast below.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) throw IOException("PNG not written")

                    fOut.flush()
                }

                Toast.makeText(this, "File saved successfully", Toast.LENGTH_SHORT).show()

            } catch (e: NullPointerException) {
                e.printStackTrace()
                Toast.makeText(this, "Null error", Toast.LENGTH_SHORT).show()

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this, "File error", Toast.LENGTH_SHORT).show()

            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, "File error", Toast.LENGTH_SHORT).show()
            }

        } else {
            Toast.makeText(this, "can't save blank sheet.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Routes the four toolbar buttons; each action is skipped when the drawing view is not found.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {

            R.id.btn_color_picker -> {
                showColorPicker()
            }

            R.id.img_all_clear -> {
                val view = findViewById<DrawerView>(R.id.myDrawView)
                view?.clear()
            }

            R.id.img_undo -> {
                val view = findViewById<DrawerView>(R.id.myDrawView)
                view?.undo()
            }

            R.id.img_redo -> {
                val view = findViewById<DrawerView>(R.id.myDrawView)
                view?.redo()
            }
        }
    }

    private var seekBarListener = object : SeekBar.OnSeekBarChangeListener {

        // Applies every change, including ones not made by the user, since fromUser is not
        // checked.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            setStrokeWidth(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    private fun setStrokeWidth(width: Int) {
        val view = findViewById<DrawerView>(R.id.myDrawView)
        view?.let {
            view.setPaintStrokeWidth(width)
        }
    }

    /**
     * Requires colorList to be non-empty because it reads index 0. A new adapter and layout
     * manager are created on every call, so the list always reflects the current colorList order.
     */
    private fun setupColorList() {

        val view = findViewById<DrawerView>(R.id.myDrawView)
        view?.let {
            view.setPaintColor(colorList[0])
        }

        findViewById<RecyclerView>(R.id.rv_color_list).layoutManager = LinearLayoutManager(this)
        val adapter = ColorAdapter(colorList)
        findViewById<RecyclerView>(R.id.rv_color_list).adapter = adapter

        adapter.setOnItemClickListener(object : ColorAdapter.OnColorClickListener {
            override fun onColorClick(color: Int?) {
                val view = findViewById<DrawerView>(R.id.myDrawView)
                // Selecting an item changes only the paint color, not the palette order.
                view!!.setPaintColor(color!!)
            }
        })
    }

    /**
     * Appends ten resource colors; it is called once from setupViews, and another call would
     * duplicate them.
     */
    private fun loadColors() {

        val ctx = baseContext

        colorList.add(ContextCompat.getColor(ctx, R.color.dimGray))
        colorList.add(ContextCompat.getColor(ctx, R.color.gold))

        colorList.add(ContextCompat.getColor(ctx, R.color.orange))
        colorList.add(ContextCompat.getColor(ctx, R.color.peru))

        colorList.add(ContextCompat.getColor(ctx, R.color.greenYellow))
        colorList.add(ContextCompat.getColor(ctx, R.color.gellowGreen))

        colorList.add(ContextCompat.getColor(ctx, R.color.oliveDrab))
        colorList.add(ContextCompat.getColor(ctx, R.color.darkOliveGreen))

        colorList.add(ContextCompat.getColor(ctx, R.color.dodgerBlue))
        colorList.add(ContextCompat.getColor(ctx, R.color.colorAccent))

    }

    private fun showColorPicker() {

        // The picker always opens on red, not on the current paint color.
        val initialColor = Color.RED
        val ft = supportFragmentManager.beginTransaction()

        val colorPickerDialog = ColorPickerDialog.newInstance(initialColor)
        colorPickerDialog.setColorPickerListener(colorPickerListener)
        colorPickerDialog.show(ft, "color_picker_dialog")
    }

    /**
     * The save dialog appears only if write permission is held at the time of the call; otherwise
     * a permission request is made and the save is not continued here.
     */
    private fun checkPermissionAndSave() {

        val permissionCheck = ActivityCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            showSaveDialog()

        } else {

            StoragePermission(this@MainActivity).requestStoragePermission()
        }

    }

    /**
     * Uses the same write-permission check as saving before opening the gallery screen.
     */
    private fun openGallery() {
        val permissionCheck = ActivityCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

            startActivity(Intent(this, ImageGalleryActivity::class.java))

        } else {

            StoragePermission(this@MainActivity).requestStoragePermission()
        }

    }

    private fun showSaveDialog() {

        val dialogView = LayoutInflater.from(this).inflate(R.layout.file_name_save_dialog, null)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)
        val editText = dialogView.findViewById<EditText>(R.id.userInputDialog)

        // Not cancelable, so only the two buttons close the dialog; this is set on the builder and
        // again on the created dialog.
        dialogBuilder.setCancelable(false)
                .setPositiveButton(R.string.save) { dialog, _ ->
                    val inputText = editText.text.toString().trim { it <= ' ' }
                    if (inputText.isEmpty()) {
                        Toast.makeText(this@MainActivity, R.string.warning_message, Toast.LENGTH_LONG).show()
                    } else {
                        saveFile(inputText)
                        dialog.dismiss()
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }

        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
        return
    }

    /**
     * Order matters: listeners first, then loadColors before setupColorList (which reads
     * colorList[0]), then the initial stroke width of 10, which ignores the seek bar's starting
     * position.
     */
    private fun setupViews() {

        findViewById<ImageView>(R.id.btn_color_picker).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.img_all_clear).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.img_undo).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.img_redo).setOnClickListener(clickListener)

        findViewById<SeekBar>(R.id.seekBarView).setOnSeekBarChangeListener(seekBarListener)

        loadColors()
        setupColorList()
        setStrokeWidth(10)

        setupAds()
    }

    /**
     * One AdRequest is built and reused for both the interstitial and the banner. The interstitial
     * is assigned here, during onCreate, which is why onBackPressed can dereference it.
     */
    private fun setupAds() {

        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = getString(R.string.Interstitial_home_footer)
        adRequest = AdRequest.Builder().build()
        interstitialAd!!.loadAd(adRequest!!)

        val mAdView = findViewById<AdView>(R.id.mAdView)
        mAdView!!.loadAd(adRequest!!)
        mAdView.adListener = object : AdListener() {
            override fun a() {
                findViewById<LinearLayout>(R.id.linearLayoutAdmob).visibility = View.VISIBLE
            }

            // Hides the banner container when loading fails so it takes no space.
            override fun onAdFailedToLoad(errorCode: Int) {
                findViewById<LinearLayout>(R.id.linearLayoutAdmob).visibility = View.GONE
            }

            override fun b() {
                findViewById<LinearLayout>(R.id.linearLayoutAdmob).visibility = View.VISIBLE
            }

            override fun c() {
                findViewById<LinearLayout>(R.id.linearLayoutAdmob).visibility = View.GONE
            }

            override fun d() {

            }
        }
    }

    /**
     * Opens a system chooser to send a plain-text subject and store link.
     */
    fun shareApp() {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, "My Drawing and Painting application")
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.mydrawing")
        startActivity(Intent.createChooser(share, "Choose sharing method"))
    }

    override fun onBackPressed() {

        if (!exitPending) {

            exitPending = true
            val toast = Toast.makeText(this, "Please click Back again to exit.", Toast.LENGTH_SHORT)
            toast.show()

            // a second back press within two seconds exits
            Handler().postDelayed(Runnable { exitPending = false }, 2000)

        } else {

            // Shows the interstitial only when it has finished loading; the activity still
            // finishes right after.
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            }
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews, since every step there looks views up by id.
        setContentView(R.layout.activity_main)
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.action_menu, menu)
        return true
    }

    /**
     * Returns true for the three handled items and defers anything else to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.gallery -> {
                openGallery()
                true
            }

            R.id.save -> {
                checkPermissionAndSave()
                true
            }

            R.id.share -> {
                shareApp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
