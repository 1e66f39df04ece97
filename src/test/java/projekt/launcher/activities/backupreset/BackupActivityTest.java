/*
 * Checks that BackupActivity writes the app preferences to a JSON file under the typed title and
 * reports the outcome. backUp types a title, presses the button and then polls until the activity
 * reports it is no longer in progress, idling the main looper each time so results posted back to
 * it are delivered.
 */
package projekt.launcher.activities.backupreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private BackupActivity backUp(String title) throws InterruptedException {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.binding.getTitle().setText(title);
        activity.binding.getBackup().performClick();
        // Polls at most 500 times with 10 ms sleeps, so about five seconds. The i == 0 clause
        // forces one wait even if the work has not yet marked itself in progress.
        for (int i = 0; i < 500 && (i == 0 || activity.getInProgress()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the backup was still running when polling gave up.
        assertFalse(activity.getInProgress());
        return activity;
    }

    @Test
    public void backsUpTheSettingsUnderTheTypedTitle() throws Exception {
        App.getInstance().prefs.edit().putInt("dock_height", 120).commit();
        // A slash in the title becomes an underscore, so "my/settings" is saved as
        // backups/my_settings.json.
        BackupActivity activity = backUp("my/settings");
        File file = new File(activity.getFilesDir(), "backups/my_settings.json");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("\"dock_height\":120"));
        assertEquals("Backup saved as my_settings.json", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBackupThatCannotBeWrittenGivesNoResult() throws Exception {
        // A plain file named "backups" blocks the directory the backup needs, so writing fails.
        assertTrue(new File(App.getInstance().getFilesDir(), "backups").createNewFile());
        BackupActivity activity = backUp("settings");
        // On failure there is no toast and no OK result, and the button is enabled again for
        // another try.
        assertNull(ShadowToast.getLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.binding.getBackup().isEnabled());
    }
}
