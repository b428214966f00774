package com.live.mepl.utils.core

import android.app.Activity
import android.content.Context
import android.os.Environment
import java.io.File

/**
 * A new file in the app's own pictures folder (the cache folder when there is no external
 * storage), for uCrop to write the cropped image to.
 */
fun getOutputMediaFile(context: Context, activity: Activity): File {
    val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.cacheDir
    dir.mkdirs()
    return File(dir, Const.IMAGE_POST_PREFIX + System.currentTimeMillis() + ".jpg")
}
