/*
 * Relays article download broadcasts to one registered listener. onReceive compares the intent
 * action, ignoring case, against two action strings and reads a serialized DownloadInfo from the
 * extra_download_info extra. It stamps that object with the received action and passes it to
 * onArticleDownload. A listener must be set through setDownloadStatusChangeListener first, or
 * matching broadcasts are dropped.
 */
package com.valronor.stmj.jat.newsstand.pedado.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.pedado.download.manager.bean.DownloadInfo;

public class ArticleDownloadReceiver extends BroadcastReceiver {

    private OnDownloadStatusChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Bail early if we don't receive valid intent
        if (intent == null) {
            return;
        }

        DownloadInfo downloadInfo;
        if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.pedado.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {
            // If the extra is missing, the cast yields null and the broadcast is ignored.
            downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");

            if (listener != null && downloadInfo != null) {
                // Both actions reach the same callback, so the stamped action is what lets the
                // listener tell them apart.
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.pedado.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {
            downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");

            if (listener != null && downloadInfo != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        }
    }

    /**
     * Sets the listener notified about article download status changes
     *
     * @param listener
     */
    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
        // Replaces any earlier listener, and passing null stops delivery.
        this.listener = listener;
    }

    /**
     * Interface used for download status changes of a DownloadInfo item
     */
    public interface OnDownloadStatusChangeListener {
        void onArticleDownload(DownloadInfo downloadInfo);
    }
}
