package com.test.coupenifydriver.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.live.mepl.utils.core.Const

/** True when the app may read the user's images; otherwise asks for it and returns false. */
fun checkAndRequestPermissionsReadWrite(context: Context, activity: Activity): Boolean =
    checkAndRequest(context, activity, listOf(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE))

/** True when camera and microphone (and, below Android 13, storage) are granted; otherwise asks for the missing ones. */
fun checkAndRequestPermissionsReadWriteCamera(context: Context, activity: Activity): Boolean =
    checkAndRequest(context, activity, listOfNotNull(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_EXTERNAL_STORAGE else null))

private fun checkAndRequest(context: Context, activity: Activity, permissions: List<String>): Boolean {
    val missing = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) return true
    ActivityCompat.requestPermissions(activity, missing.toTypedArray(), Const.REQUEST_ID_MULTIPLE_PERMISSIONS)
    return false
}
