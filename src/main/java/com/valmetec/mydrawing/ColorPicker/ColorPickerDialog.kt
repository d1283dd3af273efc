/*
 * A dialog fragment lets the user pick a color by dragging on a vertical hue strip and on a
 * saturation/brightness square, showing the starting color beside the live choice. The working
 * color lives in a three-element HSV array: each touch writes hue, or saturation and brightness,
 * into it, then moves the matching marker and repaints the new-color swatch. onCreate must run
 * before onCreateView, because it loads the colors that initViews converts to HSV. Markers are
 * first placed by a one-shot layout listener, since view sizes are zero until measured. Yes hands
 * the HSV color to the listener, No reports a cancel, and both dismiss the dialog.
 */
package com.valmetec.mydrawing.ColorPicker

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.valmetec.mydrawing.R
import com.valmetec.mydrawing.listener.ColorPickerListener

class ColorPickerDialog : DialogFragment(), View.OnClickListener, View.OnTouchListener {

    /**
     * Laid out as Color.colorToHSV fills it: hue in degrees from 0 to under 360, then saturation
     * and brightness from 0 to 1.
     */
    private val hsv = FloatArray(3)

    /**
     * originalColor only paints the old swatch; color seeds hsv once in initViews, and after that
     * the live selection is read from hsv, not from color.
     */
    private var originalColor: Int = 0
    private var color: Int = 0

    private var listener: ColorPickerListener? = null

    private lateinit var satBriView: ColorView
    private var dialogView: View? = null
    private lateinit var hueView: View
    private lateinit var oldColorView: View
    private lateinit var newColorView: View
    private lateinit var cursor: ImageView
    private lateinit var target: ImageView
    private lateinit var noButton: Button
    private lateinit var yesButton: Button
    private lateinit var container: ViewGroup

    /**
     * Rebuilt from hsv on every read, so it always matches the latest touch.
     */
    private val hsvColor: Int
        get() = Color.HSVToColor(hsv)

    private var hue: Float
        get() = hsv[0]
        set(value) {
            hsv[0] = value
        }


    private var saturation: Float
        get() = hsv[1]
        set(value) {
            hsv[1] = value
        }

    private var brightness: Float
        get() = hsv[2]
        set(value) {
            hsv[2] = value
        }

    /**
     * Initialize all view including layout component and SatBri view
     */
    private fun initViews() {

        // Runs before the views are bound so that satBriView.setHue below gets the hue of the
        // starting color.
        Color.colorToHSV(color, hsv)

        // onCreateView assigns dialogView just before calling this, so the non-null assertion
        // holds on that path.
        dialogView!!.let {
            hueView = it.findViewById(R.id.ambilwarna_viewHue)
            satBriView = it.findViewById(R.id.ambilwarna_viewSatBri)
            cursor = it.findViewById(R.id.ambilwarna_cursor)
            oldColorView = it.findViewById(R.id.ambilwarna_warnaLama)
            newColorView = it.findViewById(R.id.ambilwarna_warnaBaru)
            target = it.findViewById(R.id.ambilwarna_target)
            noButton = it.findViewById(R.id.ambilwarna_btn_no)
            yesButton = it.findViewById(R.id.ambilwarna_btn_yes)
            container = it.findViewById(R.id.ambilwarna_viewContainer)


            satBriView.setHue(hue)
            oldColorView.setBackgroundColor(originalColor)
            newColorView.setBackgroundColor(color)
        }
    }

    /**
     * create layout listener and remove it automatically when finish
     */
    private fun addLayoutListener() {
        val view = dialogView ?: return

        // Positions depend on measuredHeight, left and top, which are only valid after layout; the
        // listener removes itself so markers are placed from hsv once, not on every later layout.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                updateHueCursor()
                updateTargetPosition()
                //remove listener
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    @Suppress("DEPRECATION")
                    view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        })
    }

    /**
     * Set touch and click listeners
     */
    private fun setListeners() {
        hueView.setOnTouchListener(this)
        satBriView.setOnTouchListener(this)
        yesButton.setOnClickListener(this)
        noButton.setOnClickListener(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialogView = inflater.inflate(R.layout.color_picker_dialog, container, false)
        initViews()
        addLayoutListener()
        setListeners()

        return dialogView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Saved state wins over arguments, so a recreated dialog keeps the in-progress color
        // rather than resetting to the one it was opened with.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_COLOR)) {
            originalColor = savedInstanceState.getInt(KEY_COLOR_ORIGINAL)
            this.color = savedInstanceState.getInt(KEY_COLOR)
        } else {
            // Without arguments, e.g. when built by the constructor instead of newInstance, the
            // assertion throws.
            originalColor = arguments!!.getInt("color")
            color = arguments!!.getInt("color")
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppCompatDialogStyle)
    }

    fun setColorPickerListener(listener: ColorPickerListener) {
        this.listener = listener
    }

    /**
     * Place the hue cursor on hueView according to the current hue
     */
    private fun updateHueCursor() {
        // Hue 0 sits at the bottom and rises upward: with height 300 and hue 120, pos = 300 - 100
        // = 200. Hue 0 gives 300, which is wrapped to 0 so it shows at the top like 360.
        var pos = hueView.measuredHeight - hue * hueView.measuredHeight / 360f
        if (pos == hueView.measuredHeight.toFloat()) {
            pos = 0f
        }

        val lp = cursor.layoutParams as RelativeLayout.LayoutParams
        // Margins are measured inside the container's padding, so padding is subtracted, and half
        // the cursor size centers it on the point.
        lp.leftMargin = (hueView.left.toDouble() - Math.floor((cursor.measuredWidth / 2).toDouble()) - container.paddingLeft).toInt()
        lp.topMargin = (hueView.top + pos - Math.floor((cursor.measuredHeight / 2).toDouble()) - container.paddingTop).toInt()
        cursor.layoutParams = lp
    }

    /**
     * get color position on satBriView view
     */
    private fun updateTargetPosition() {
        // With width 200 and saturation 0.25 the target sits 50 px from the left; with height 100
        // and brightness 0.8 it sits 20 px from the top, so full brightness is at the top edge.
        val pos = this.saturation * satBriView.measuredWidth
        val pos2 = (1f - this.brightness) * satBriView.measuredHeight

        val lp = target.layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = (satBriView.left + pos - Math.floor((target.measuredWidth / 2).toDouble()) - container.paddingLeft).toInt()
        lp.topMargin = (satBriView.top + pos2 - Math.floor((target.measuredHeight / 2).toDouble()) - container.paddingTop).toInt()
        target.layoutParams = lp
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_COLOR_ORIGINAL, originalColor)
        // Stores the live HSV color, not the field color, so onCreate restores the user's
        // unfinished choice as the new starting color.
        outState.putInt(KEY_COLOR, this.hsvColor)
        super.onSaveInstanceState(outState)
    }

    override fun onClick(v: View) {

        when (v.id) {
            // Any other clicked view, or a missing listener, still falls through to dismiss.
            R.id.ambilwarna_btn_yes -> listener?.onOk(this, hsvColor)
            R.id.ambilwarna_btn_no -> listener?.onCancel(this)
        }

        dismiss()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v == hueView) {
            if (event.action == MotionEvent.ACTION_MOVE
                    || event.action == MotionEvent.ACTION_DOWN
                    || event.action == MotionEvent.ACTION_UP) {
                // Clamping keeps a drag outside the strip pinned to its ends; y above the height
                // becomes height - 0.001 so hue ends just above 0 instead of at a boundary.
                var y = event.y
                if (y < 0.0f) {
                    y = 0.0f
                }

                if (y > hueView.measuredHeight) {
                    y = hueView.measuredHeight - 0.001f
                }

                // With height 360 and y = 90, hue = 360 - 90 = 270; y = 0 gives 360, folded to 0
                // to stay inside the HSV range.
                var hue = 360f - 360f / hueView.measuredHeight * y
                if (hue == 360f) {
                    hue = 0f
                }

                this.hue = hue
                satBriView.setHue(hue)
                updateHueCursor()
                newColorView.setBackgroundColor(this.hsvColor)
                return true
            }
        } else if (v == satBriView) {
            if (event.action == MotionEvent.ACTION_MOVE
                    || event.action == MotionEvent.ACTION_DOWN
                    || event.action == MotionEvent.ACTION_UP) {
                var x = event.x
                var y = event.y

                if (x < 0.0f) {
                    x = 0.0f
                }

                if (x > satBriView.measuredWidth) {
                    x = satBriView.measuredWidth.toFloat()
                }

                if (y < 0.0f) {
                    y = 0.0f
                }

                if (y > satBriView.measuredHeight) {
                    y = satBriView.measuredHeight.toFloat()
                }

                // Linear maps from the clamped point: x = 50 of width 200 gives saturation 0.25,
                // and y = 25 of height 100 gives brightness 0.75.
                this.saturation = 1f / satBriView.measuredWidth * x
                this.brightness = 1f - 1f / satBriView.measuredHeight * y
                updateTargetPosition()
                newColorView.setBackgroundColor(this.hsvColor)
                return true
            }
        }

        // Other actions, such as cancel, and touches on other views are left unconsumed.
        return false
    }

    companion object {

        private val KEY_COLOR_ORIGINAL = "key_color_original"
        private val KEY_COLOR = "key_color"
        private val KEY_THEME = "key_theme"

        /**
         * Stores the color under the "color" key that onCreate reads when there is no saved state.
         */
        fun newInstance(color: Int): ColorPickerDialog {

            val fragment = ColorPickerDialog()
            val args = Bundle()
            args.putInt("color", color)
            fragment.setArguments(args)
            return fragment
        }
    }

}
