/*
 * Holds the data of one drawer folder or tab: a title, the ordered apps it contains, its position,
 * and the id that links a folder to a tab.
 */
package projekt.launcher.providers;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder or a tab of the app drawer, stored as JSON. A folder belongs to the tab whose tabId is
 * its tabIdForFolder, or to none when that is -1.
 */
public class DrawerFolderInfo {
    public String title;
    public List<ShortcutInfo> contents = new ArrayList<>();
    /**
     * Starts at -1, so a new folder belongs to no tab until a tab id is assigned.
     */
    public int tabIdForFolder = -1;
    public int tabId;
    public int position;

    public void setTitle(String title) {
        this.title = title;
    }

    /** Adds an app at the end, or at the front when atStart is set. */
    public void add(ShortcutInfo item, boolean atStart) {
        // For example, with contents [a, b], atStart puts x at index 0 to give [x, a, b]. Without
        // it, x goes at index 2 to give [a, b, x].
        contents.add(atStart ? 0 : contents.size(), item);
    }
}
