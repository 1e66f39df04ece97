/*
 * The backup button starts doBackup in a coroutine tied to the activity's lifecycle, so the
 * coroutine is cancelled when the activity is destroyed. setInProgress keeps the flag, the button
 * and the progress bar in step.
 */
package projekt.launcher.activities.backupreset

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.launcher3.doBackup
import kotlinx.coroutines.launch
import projekt.launcher.R

/**
 * Backs up the launcher's settings under a title that the user types.
 */
class BackupActivity : AppCompatActivity() {

    /** The views of the backup screen. */
    class Binding(root: View) {
        val title: EditText = root.findViewById(R.id.title)
        val backup: Button = root.findViewById(R.id.backup)
        val progress: ProgressBar = root.findViewById(R.id.progress)
    }

    lateinit var binding: Binding
    var inProgress = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        // setContentView must run first, because each view is found when Binding is built and a
        // missing view fails its non-null property.
        binding = Binding(window.decorView)
        binding.backup.setOnClickListener {
            lifecycleScope.launch { doBackup(this@BackupActivity) }
        }
    }

    companion object {
        fun getBinding(activity: BackupActivity) = activity.binding

        fun setInProgress(activity: BackupActivity, inProgress: Boolean) {
            // The setter is private, but the companion object sits inside the class and may use
            // it.
            activity.inProgress = inProgress
            activity.binding.backup.isEnabled = !inProgress
            activity.binding.progress.visibility = if (inProgress) View.VISIBLE else View.GONE
        }
    }
}
