package projekt.launcher.fragments.theming.iconography

/** The dock icon style screen, which the preview names; it has no screen of its own here. */
class IconDockFragment
