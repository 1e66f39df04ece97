/*
 * Caches its child views once inflation finishes, so the fields and getters return null before
 * then, or when the layout lacks an id. setFocusState decides whether the drawer and its children
 * can take focus.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.AllAppsTabs;

import projekt.launcher.R;

/**
 * The app drawer: its search container, its header, its tabs and the app list.
 */
public class AllAppsContainerView extends FrameLayout {

    public View searchContainer;
    public SearchHeader searchHeader;
    private View contentView;
    private AllAppsTabs tabs;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchContainer = findViewById(R.id.search_container_all_apps);
        searchHeader = findViewById(R.id.search_header);
        contentView = findViewById(R.id.apps_list_view);
        tabs = findViewById(R.id.all_apps_tabs);
    }

    public View getContentView() {
        return contentView;
    }

    public AllAppsTabs getTabs() {
        return tabs;
    }

    /** While hidden the drawer takes no focus, so keys keep reaching the workspace. */
    public void setFocusState(boolean focusable, boolean descendantsFocusable) {
        setFocusable(focusable);
        // FOCUS_AFTER_DESCENDANTS lets children take focus before the container, while
        // FOCUS_BLOCK_DESCENDANTS keeps every child from taking focus, even when the container
        // itself stays focusable.
        setDescendantFocusability(descendantsFocusable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }
}
