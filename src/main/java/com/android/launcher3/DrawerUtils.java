/*
 * Each call reads the stored JSON again and parses it with one shared Gson, so the lists reflect
 * the latest saved preferences; generateTabId builds on the tab list.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Process;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import projekt.launcher.App;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * The drawer's folders and tabs, read from the JSON that LauncherPrefs stores under
 * "drawer_folders" and "drawer_tabs".
 */
public final class DrawerUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static List<DrawerFolderInfo> getDrawerFolders() {
        return read("drawer_folders");
    }

    public static List<DrawerFolderInfo> getDrawerTabs() {
        return read("drawer_tabs");
    }

    private static List<DrawerFolderInfo> read(String key) {
        String json = App.getLauncherPrefs().preferences.getString(key, "[]");
        // A missing key reads as "[]" and gives an empty list; the TypeToken keeps the element
        // type, which a plain List class would lose.
        return GSON.fromJson(json, new TypeToken<List<DrawerFolderInfo>>() {}.getType());
    }

    /** One more than the highest tab id stored, so no two tabs share an id. */
    public static int generateTabId() {
        int id = 0;
        for (DrawerFolderInfo tab : getDrawerTabs()) {
            // No tabs gives 0; tabs with ids 0 and 3 give 4.
            id = Math.max(id, tab.tabId + 1);
        }
        return id;
    }

    /** The launchable activities of the current user. */
    public static List<LauncherActivityInfo> getLauncherActivities(Context context) {
        // A null package asks for the launchable activities of every package for this user.
        return context.getSystemService(LauncherApps.class).getActivityList(null, Process.myUserHandle());
    }
}
