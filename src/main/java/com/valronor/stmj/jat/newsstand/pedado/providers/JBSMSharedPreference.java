/*
 * Reads and writes one boolean in the private jbsm_preferences file. The single enum INSTANCE
 * holds no state of its own, so every call goes to the SharedPreferences of the given context.
 */
package com.valronor.stmj.jat.newsstand.pedado.providers;

import android.content.Context;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public enum JBSMSharedPreference {
    INSTANCE;

    private static final String PREFERENCES_NAME = "jbsm_preferences";

    private static final String KEY_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD = "display_network_dialog_on_download";

    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean isRequired) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD, isRequired).apply();
    }

    public boolean isRequiredToDisplayNetworkDialogOnDownload(Context context) {
        // False until a value has been stored.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD, false);
    }
}
