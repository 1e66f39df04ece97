/*
 * Shows a Snackbar on the launcher's drag layer and checks its behaviour. The action runs its
 * callback and closes the bar; a long label shrinks and wraps; a touch outside or a four-second
 * timeout closes it. The close callback only runs after a close animation of under 200 ms.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnackbarTest {

    private final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    private final AtomicInteger clicked = new AtomicInteger();
    private final AtomicInteger closed = new AtomicInteger();

    /**
     * Counts close and action callbacks in the shared counters. Returns the last child of the drag
     * layer, which is the Snackbar just added.
     */
    private Snackbar show(int label) {
        Snackbar.show(launcher, label, R.string.dialog_done, closed::incrementAndGet, clicked::incrementAndGet);
        idle(0);
        return (Snackbar) launcher.dragLayer.getChildAt(launcher.dragLayer.getChildCount() - 1);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void actionRunsTheCallbackAndCloses() {
        Snackbar bar = show(R.string.backup_done);
        assertEquals(launcher.getString(R.string.backup_done), ((TextView) bar.findViewById(R.id.label)).getText().toString());
        // The click runs the action callback at once. The close animation needs up to 200 ms
        // before the view is removed and the close callback runs.
        bar.findViewById(R.id.action).performClick();
        assertEquals(1, clicked.get());
        idle(200);
        assertEquals(-1, launcher.dragLayer.indexOfChild(bar));
        assertEquals(1, closed.get());
    }

    @Test
    public void aLongLabelWrapsAtTheSmallerSize() {
        Snackbar bar = show(R.string.permission_storage_blur_rationale);
        TextView label = bar.findViewById(R.id.label);
        // The long label wraps to two lines at the minimum text size.
        assertEquals(2, label.getMaxLines());
        assertEquals(launcher.getResources().getDimension(R.dimen.snackbar_min_text_size), label.getTextSize(), 0.01);
    }

    @Test
    public void aTouchOutsideOrFourSecondsCloseIt() {
        Snackbar bar = show(R.string.backup_done);
        long t = SystemClock.uptimeMillis();
        // A touch at (1, 1), outside the bar, marks it closed at once, and the close callback
        // follows after the animation.
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(bar.isOpen);
        idle(200);
        assertEquals(1, closed.get());

        show(R.string.backup_done);
        // The bar stays open at 3500 ms and is closed by 4200 ms, which is consistent with a
        // four-second timeout.
        idle(3500);
        assertEquals(1, closed.get());
        idle(700);
        assertEquals(2, closed.get());
        assertEquals(0, clicked.get());
        assertTrue(launcher.dragLayer.getChildCount() > 0);
    }
}
