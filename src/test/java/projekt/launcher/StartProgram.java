/*
 * Starts a real activity under Robolectric with native graphics, dumps its visible texts to
 * standard output and saves a PNG of its window. Each test builds its activity through create,
 * start and resume, then hands it to show. show drains the main looper first, so queued layout and
 * fragment work has finished before anything is read or drawn. printTexts walks the view tree
 * depth first, and the PNG is drawn from the same decor view.
 */
package projekt.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.android.launcher3.Launcher;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.activities.backupreset.BackupActivity;

/**
 * Starts a program under Robolectric, prints the texts on its screen and writes a PNG of it under
 * target/: mvn -q test -Dtest=StartProgram#settings (or #launcher, #backup)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void launcher() throws Exception {
        show(Robolectric.buildActivity(Launcher.class).setup().get(), "launcher");
    }

    @Test
    public void settings() throws Exception {
        show(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "settings");
    }

    @Test
    public void backup() throws Exception {
        show(Robolectric.buildActivity(BackupActivity.class).setup().get(), "backup");
    }

    /**
     * The activity must already be set up; drawing uses whatever size the decor view had after
     * layout.
     */
    static void show(Activity activity, String name) throws Exception {
        // Runs every task posted to the main looper, such as fragment transactions and posted
        // layout, so the texts and picture show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Bitmap.createBitmap throws if the width or height is zero, so the decor view must have
        // been laid out before this call.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist there.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file);
    }

    static void printTexts(View view) {
        // A TextView is printed only if it and all its ancestors are visible and its text is not
        // empty; hidden or blank labels are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited in index order, so texts come out in depth-first draw order of the
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
