/*
 * styles keeps one request per caller slot, where 0 means none. Each call stores its slot, takes
 * the last non-zero slot, and changes only the light-status-bar bit of the decor's flags.
 */
package com.android.launcher3;

import android.view.View;
import android.view.Window;

/**
 * Sets the window's light or dark status-bar icons from what each part of the launcher asks for;
 * the part with the highest index that asks for a style wins.
 */
public class SystemUiController {

    public static final int FLAG_LIGHT_ICONS = 1;
    public static final int FLAG_DARK_ICONS = 2;

    private final Window window;
    private final int[] styles = new int[4];

    public SystemUiController(Window window) {
        this.window = window;
    }

    public void setSystemBarDark(int which, boolean dark) {
        setSystemBarStyle(which, dark ? FLAG_DARK_ICONS : FLAG_LIGHT_ICONS);
    }

    public void setSystemBarStyle(int which, int style) {
        // which must be 0 to 3. With slots {DARK, 0, LIGHT, 0}, LIGHT wins and the bit is cleared,
        // as it also is when every slot is 0; the platform's light-status-bar flag is what draws
        // dark icons.
        styles[which] = style;
        int current = 0;
        for (int s : styles) {
            if (s != 0) current = s;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(current == FLAG_DARK_ICONS ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }
}
