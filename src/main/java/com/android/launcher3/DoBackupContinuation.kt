/*
 * Runs a backup for a BackupActivity. It flags the activity as in progress, runs backup on the IO
 * dispatcher, then clears the flag. Only when the result carries a payload does it toast that
 * payload's display name, set RESULT_OK and notify the user.
 */
package com.android.launcher3

import android.app.Activity
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import projekt.launcher.R
import projekt.launcher.activities.backupreset.BackupActivity

suspend fun CoroutineScope.doBackup(activity: BackupActivity) {
    BackupActivity.setInProgress(activity, true)
    // Slashes become underscores, so a title such as "a/b" yields the filename "a_b".
    val filename = BackupActivity.getBinding(activity)
        .title.text.toString().replace('/', '_')
    val result = withContext(Dispatchers.IO) {
        backup(activity, filename)
    }
    BackupActivity.setInProgress(activity, false)
    if (result.payload != null) {
        Toast.makeText(
            activity,
            String.format(
                activity.getString(R.string.backup_successful),
                result.payload?.displayName
            ),
            Toast.LENGTH_SHORT
        ).show()
        activity.setResult(Activity.RESULT_OK)
        notifyUser(activity)
    }
}
