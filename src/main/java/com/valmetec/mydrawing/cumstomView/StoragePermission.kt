/*
 * Sends a single runtime request for WRITE_EXTERNAL_STORAGE with request code 1. The result comes
 * back to the activity's onRequestPermissionsResult, because this class handles no reply.
 */
package com.valmetec.mydrawing.cumstomView

import android.Manifest
import android.app.Activity
import android.support.v4.app.ActivityCompat

/**
 * Asks the system for the storage write permission on behalf of the activity.
 */
class StoragePermission(private val activity: Activity) {

    fun requestStoragePermission() {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
    }

    companion object {
        private const val REQUEST_CODE = 1
    }
}
