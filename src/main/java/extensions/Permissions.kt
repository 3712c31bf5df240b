/*
 * Checks storage write permission and requests it at runtime when missing.
 */
package extensions

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

val REQUEST_CODE_WRITE_TO_STORAGE = 7412

/**
 * Below M the grant comes at install, so the result is true; otherwise false means a dialog was
 * launched and the answer arrives in onRequestPermissionsResult under
 * REQUEST_CODE_WRITE_TO_STORAGE.
 */
@TargetApi(Build.VERSION_CODES.M)
fun Activity.hasWriteToStoragePermission(): Boolean {
    var hasPermission = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_WRITE_TO_STORAGE)
            hasPermission = false
        }
    }

    return hasPermission
}
