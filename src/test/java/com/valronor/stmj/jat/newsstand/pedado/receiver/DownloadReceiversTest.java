/*
 * Sends download broadcasts to the two download receivers and records, in order, what their
 * listeners are told. Each broadcast carries a DownloadInfo under extra_download_info unless its
 * status is null. Each test registers its receiver by hand with a filter for its actions, and
 * idles the main looper so every queued broadcast is delivered before the asserts.
 */
package com.valronor.stmj.jat.newsstand.pedado.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.pedado.download.manager.bean.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiversTest {

    /**
     * The asserts depend on these exact action strings; a broadcast with any other action is not
     * matched by the filters below.
     */
    private static final String MEDIA_INFO = "com.valronor.stmj.jat.newsstand.pedado.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";
    private static final String STATUS = "com.valronor.stmj.jat.newsstand.pedado.intent.action.GET_DOWNLOADED_ARTICLE_STATUS";
    private static final String DETAILS = "com.valronor.stmj.jat.newsstand.pedado.ACTION_DOWNLOAD_DETAILS";
    private static final String DOWNLOADING_RECEIVER = "com.valronor.stmj.jat.newsstand.pedado.ACTION_DOWNLOADINGRECEIVER";
    private static final String BADGE = "com.valronor.stmj.jat.newsstand.pedado.downloadingbroadcast";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Listener calls of one test, in the order they happened across all its broadcasts.
     */
    private final List<String> calls = new ArrayList<>();

    private static Intent broadcast(String action, Integer downloadStatus) {
        Intent intent = new Intent(action);
        // A null status leaves the extra out, to send a broadcast without any DownloadInfo.
        if (downloadStatus != null) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadStatus(downloadStatus);
            intent.putExtra("extra_download_info", downloadInfo);
        }
        return intent;
    }

    private void send(Intent... intents) {
        for (Intent intent : intents) {
            app.sendBroadcast(intent);
        }
        // Robolectric delivers sendBroadcast through the main looper; idling it runs every pending
        // delivery in the order sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articleDownloadsReachTheListenerStampedWithTheirAction() {
        ArticleDownloadReceiver receiver = new ArticleDownloadReceiver();
        // Records only the action the receiver wrote into the DownloadInfo; the sender never sets
        // it.
        receiver.setDownloadStatusChangeListener(info -> calls.add(info.getDownloadIntentFilterAction()));
        IntentFilter filter = new IntentFilter(MEDIA_INFO);
        filter.addAction(STATUS);
        app.registerReceiver(receiver, filter);

        // The third broadcast has no DownloadInfo, so the listener runs twice, once per action,
        // each time stamped with the action that carried it.
        send(broadcast(MEDIA_INFO, 1), broadcast(STATUS, 2), broadcast(STATUS, null));

        assertEquals(Arrays.asList(MEDIA_INFO, STATUS), calls);
    }

    @Test
    public void downloadActionsAreRoutedByActionAndStatus() {
        DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
        receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                calls.add("updated " + downloadInfo.getDownloadIntentFilterAction());
            }

            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                calls.add("completed " + downloadInfo.getDownloadStatus());
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                calls.add("cancel " + downloadInfo.getDownloadStatus());
            }

            @Override
            public void onDownloadingUpdateBadge(int totalTaskEntries) {
                calls.add("badge " + totalTaskEntries);
            }
        });
        IntentFilter filter = new IntentFilter(DETAILS);
        filter.addAction(DOWNLOADING_RECEIVER);
        filter.addAction(BADGE);
        app.registerReceiver(receiver, filter);

        // DETAILS with status 1 goes to onDownloadInfoUpdated. DOWNLOADING_RECEIVER with 45 goes
        // to onDownloadCancel, and with 8 to onDownloadCompleted. BADGE with a pending count of 3
        // reports 3, and BADGE without the count reports 0. DETAILS without a DownloadInfo calls
        // nothing.
        send(broadcast(DETAILS, 1), broadcast(DOWNLOADING_RECEIVER, 45), broadcast(DOWNLOADING_RECEIVER, 8),
                broadcast(BADGE, 1).putExtra("extra_total_pending_download_count", 3), broadcast(BADGE, 1),
                broadcast(DETAILS, null));

        assertEquals(Arrays.asList("updated " + DETAILS, "cancel 45", "completed 8", "badge 3", "badge 0"), calls);
    }
}
