/*
 * Saves every launcher preference as one JSON object in a backups folder inside the app's private
 * files. It reports either the written file or the error, and notifyUser confirms success.
 */
package com.android.launcher3

import android.app.Activity
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import projekt.launcher.App
import projekt.launcher.R
import java.io.File
import java.io.IOException

/** A written backup file. */
class BackupFile(val file: File) {
    val displayName: String get() = file.name
}

/** What a backup gives: the written file, or no payload and the reason. */
class BackupResult(val payload: BackupFile?, val error: FileOperationException? = null)

/**
 * Writes the launcher's settings as JSON to [filename] in the app's backup folder.
 */
fun backup(activity: Activity, filename: String): BackupResult {
    val folder = File(activity.filesDir, "backups")
    val file = File(folder, filename + ExportFormat.JSON.extension)
    return try {
        // An existing folder is used as it is; a failed mkdirs becomes an error result through the
        // catch below.
        if (!folder.isDirectory && !folder.mkdirs()) {
            throw FileOperationException(folder, null, "cannot create the backup folder")
        }
        // Writes the whole preference map, overwriting any earlier backup with the same name.
        file.writeText(Gson().toJson(App.getLauncherPrefs().preferences.all))
        BackupResult(BackupFile(file))
    } catch (e: IOException) {
        // A FileOperationException thrown above passes through unchanged; any other IOException is
        // wrapped with the target file and its message.
        val error = e as? FileOperationException ?: FileOperationException(file, null, e.message)
        Log.e("Backup", "backup failed", error)
        BackupResult(null, error)
    }
}

/** Tells the user that the backup is done; closing the message closes the screen. */
fun notifyUser(activity: Activity) {
    AlertDialog.Builder(activity)
        .setMessage(R.string.backup_done)
        .setPositiveButton(android.R.string.ok) { _, _ -> activity.finish() }
        .show()
}
