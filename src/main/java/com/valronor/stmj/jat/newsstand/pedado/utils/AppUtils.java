/*
 * Static helpers around the network: a connectivity check, a storage permission check, and the
 * hand-off of queued downloads. handleNetworkOperations reads each queue in insertion order, gives
 * every URL to the system DownloadManager and deletes that row. The sequential queue goes first,
 * so for queues [a, b] and [c] the requests go a, b, c.
 */
package com.valronor.stmj.jat.newsstand.pedado.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.pedado.database.JBSMContract;

/**
 * Network, permission and pending download helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @return true when the active network is connected
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        // Passes when the calling process or the app itself holds the permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands the downloads queued while offline to DownloadManager, the sequential queue first,
     * and removes each one from its queue.
     */
    public static void handleNetworkOperations(Context context) {
        handOnQueuedDownloads(context, JBSMContract.SequentialDownloadTable.CONTENT_URI);
        handOnQueuedDownloads(context, JBSMContract.ParallelDownloadTable.CONTENT_URI);
    }

    private static void handOnQueuedDownloads(Context context, Uri queueUri) {
        ContentResolver contentResolver = context.getContentResolver();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Ordering by rowid keeps insertion order, because download_id aliases the rowid and is
        // assigned on insert when it is left out.
        Cursor cursor = contentResolver.query(queueUri, new String[]{"download_id", "url"}, null, null, "rowid");
        // A null cursor hands nothing on.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 1 is url. The request sets no title, destination or network limits.
                downloadManager.enqueue(new DownloadManager.Request(Uri.parse(cursor.getString(1))));
                // Each row is removed right after it is enqueued, so if enqueue throws, that row
                // and every later one stay queued.
                contentResolver.delete(queueUri, "download_id = ?", new String[]{cursor.getString(0)});
            }
        } finally {
            cursor.close();
        }
    }
}
