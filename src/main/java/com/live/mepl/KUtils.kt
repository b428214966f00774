package com.live.mepl

import android.app.Activity
import android.content.Intent
import android.os.Process
import androidx.core.content.FileProvider
import java.io.File

/** Writes this process's log (logcat -d) to a file in the cache dir and offers it to share. */
fun sendLog(activity: Activity) {
    val log = runCatching {
        Runtime.getRuntime().exec(arrayOf("logcat", "-d", "--pid=${Process.myPid()}")).inputStream.bufferedReader().readText()
    }.getOrDefault("")
    val file = File(activity.cacheDir, "log.txt").apply { writeText(log) }
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.lbl_send_log)))
}
