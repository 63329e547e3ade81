package com.bratebex.change_icon.shortcut;

/**
 * The outcome of ShortcutHelper.requestPinShortcut: exactly one of these runs.
 */
public interface ShortcutCallback {

    /** The launcher was asked to pin a new shortcut; success is its answer. */
    void onCreateAction(boolean success, int unsupportedReason);

    /** The launcher refused for want of the shortcut permission. */
    void onNoPermission(int strResId);

    /** A pinned shortcut with the same id was updated in place. */
    void onUpdateAction(boolean success);
}
