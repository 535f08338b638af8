/*
 * Turns download-related broadcasts into calls on one registered listener. onReceive first reads
 * the serialized DownloadInfo from extra_download_info and drops the intent if it is absent. The
 * action, compared ignoring case, then chooses the callback. The details action goes to
 * onDownloadInfoUpdated, the downloading-receiver action splits on status into cancel or
 * completed, and the downloading broadcast forwards the pending count to onDownloadingUpdateBadge.
 * Each matched action is stamped onto the DownloadInfo before dispatch.
 */
package com.valronor.stmj.jat.newsstand.pedado.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.pedado.download.manager.bean.DownloadInfo;

public class DownloadActionChangeReceiver extends BroadcastReceiver {

    private OnDownloadActionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Bail early if we don't receive valid intent
        if (intent == null) {
            return;
        }

        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");

        // This check runs before the action is examined, so the badge broadcast is also ignored
        // when it carries no DownloadInfo, even though that branch never passes the object on.
        if (null == downloadInfo) {
            return;
        }

        if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.pedado.ACTION_DOWNLOAD_DETAILS")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onDownloadInfoUpdated(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.pedado.ACTION_DOWNLOADINGRECEIVER")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // Status 45 marks a cancelled download
                if (downloadInfo.getDownloadStatus() == 45) {
                    listener.onDownloadCancel(downloadInfo);
                } else {
                    listener.onDownloadCompleted(downloadInfo);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.pedado.downloadingbroadcast")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // A missing extra yields 0, which is passed to the listener as the count.
                int totalPendingEntries = intent.getIntExtra("extra_total_pending_download_count", 0);
                listener.onDownloadingUpdateBadge(totalPendingEntries);
            }
        }
    }

    /**
     * Sets download action change listener for public methods
     *
     * @param listener
     */
    public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
        // Replaces any earlier listener; while it is null, every broadcast is consumed without a
        // callback.
        this.listener = listener;
    }

    /**
     * Interface used for sending action changes to public methods
     */
    public interface OnDownloadActionListener {
        void onDownloadInfoUpdated(DownloadInfo downloadInfo);

        void onDownloadCompleted(DownloadInfo downloadInfo);

        void onDownloadCancel(DownloadInfo downloadInfo);

        void onDownloadingUpdateBadge(int totalTaskEntries);
    }
}
