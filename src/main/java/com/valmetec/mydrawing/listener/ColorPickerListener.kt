/*
 * Both callbacks receive the dialog fragment that fired them, so one listener can tell several
 * pickers apart.
 */
package com.valmetec.mydrawing.listener

import com.valmetec.mydrawing.ColorPicker.ColorPickerDialog

/**
 * Told when the colour picker closes: by Cancel, or by OK with the picked colour.
 */
interface ColorPickerListener {
    fun onCancel(dialogFragment: ColorPickerDialog)

    fun onOk(dialogFragment: ColorPickerDialog, color: Int)
}
