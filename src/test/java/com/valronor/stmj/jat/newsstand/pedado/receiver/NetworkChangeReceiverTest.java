/*
 * Checks how the app answers connectivity broadcasts, through the receiver that JBSMApplication
 * registers at start and Robolectric shadows for the network, permissions and DownloadManager. A
 * test sets the active network, sends CONNECTIVITY_ACTION and idles the main looper. It then
 * checks the dialog preference, the application's network flag, the rows left in the download
 * queues, the requests DownloadManager received and, when online, the stored IP authentication
 * answer. The first broadcast after registration is skipped, so each scenario sends its event
 * twice.
 */
package com.valronor.stmj.jat.newsstand.pedado.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valronor.stmj.jat.newsstand.pedado.R;
import com.valronor.stmj.jat.newsstand.pedado.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.pedado.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.pedado.providers.JBSMSharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * The cast holds only because the app runs as JBSMApplication, whose onCreate has already
     * registered the receiver.
     */
    private final JBSMApplication app = (JBSMApplication) RuntimeEnvironment.getApplication();

    private final ContentResolver resolver = app.getContentResolver();

    private ActivityController<Activity> activity;

    /**
     * The activity count lives in an enum instance, not in the Application, so it is not reset
     * along with it; stopping the activity brings the count back to zero.
     */
    @After
    public void stopActivity() {
        if (activity != null) {
            activity.pause().stop();
        }
    }

    private void bringAppToForeground() {
        // setup runs create, start and resume, which raises the started count to one, so the app
        // counts as foreground.
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all.
        shadowOf(connectivityManager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    private void sendConnectivityChange(boolean connected) {
        setNetwork(connected);
        // The extra matches the network state set just before.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        // Delivers the broadcast before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean dialogRequired() {
        return JBSMSharedPreference.INSTANCE.isRequiredToDisplayNetworkDialogOnDownload(app);
    }

    /**
     * Only url is given; the database assigns download_id.
     */
    private void queueDownload(Uri queue, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        resolver.insert(queue, values);
    }

    private int rowCount(Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void firstEventAfterRegistrationAndBackgroundEventsAreSkipped() {
        bringAppToForeground();
        // The first event is skipped, so the flag stays false, and the second offline event sets
        // it. After the activity stops the count is zero, and the online event then changes
        // neither the flag nor the network flag.
        sendConnectivityChange(false);
        assertFalse(dialogRequired());
        sendConnectivityChange(false);
        assertTrue(dialogRequired());

        activity.pause().stop();
        activity = null;
        sendConnectivityChange(true);
        assertTrue(dialogRequired());
        assertFalse(app.isNetworkAvailable());
    }

    @Test
    public void offlineAsksForTheDialogAndRunsNothingElse() {
        // The permission and a queued row are both present, so only the offline state can explain
        // why the queue is left alone and no request is made.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        queueDownload(JBSMContract.SequentialDownloadTable.CONTENT_URI, "http://localhost/a.pdf");
        // Set true first, so the assert below shows that the offline event cleared it.
        app.setNetworkAvailable(true);
        bringAppToForeground();
        sendConnectivityChange(false);
        sendConnectivityChange(false);

        assertTrue(dialogRequired());
        assertFalse(app.isNetworkAvailable());
        assertEquals(1, rowCount(JBSMContract.SequentialDownloadTable.CONTENT_URI));
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
    }

    @Test
    public void onlineWithStoragePermissionAuthenticatesByIpAndHandsQueuedDownloadsOn() throws Exception {
        String body = "{\"ip\":\"127.0.0.1\",\"authenticated\":false}";
        // The server listens on the port of ip_auth_url so that the app's request lands here; its
        // body is what must end up stored.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Uri.parse(app.getString(R.string.ip_auth_url)).getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Set first, so the assert below shows that the online event cleared it.
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(app, true);
            // The parallel row is queued first, yet the expected order puts both sequential URLs
            // before it.
            queueDownload(JBSMContract.ParallelDownloadTable.CONTENT_URI, "http://localhost/parallel.pdf");
            queueDownload(JBSMContract.SequentialDownloadTable.CONTENT_URI, "http://localhost/first.pdf");
            queueDownload(JBSMContract.SequentialDownloadTable.CONTENT_URI, "http://localhost/second.pdf");
            bringAppToForeground();
            sendConnectivityChange(true);
            sendConnectivityChange(true);

            assertFalse(dialogRequired());
            assertTrue(app.isNetworkAvailable());
            DownloadManager downloadManager = downloadManager();
            assertEquals(3, shadowOf(downloadManager).getRequestCount());
            String[] urls = { "http://localhost/first.pdf", "http://localhost/second.pdf", "http://localhost/parallel.pdf" };
            for (int i = 0; i < urls.length; i++) {
                assertEquals(urls[i], shadowOf(shadowOf(downloadManager).getRequest(i)).getUri().toString());
            }
            assertEquals(0, rowCount(JBSMContract.SequentialDownloadTable.CONTENT_URI));
            assertEquals(0, rowCount(JBSMContract.ParallelDownloadTable.CONTENT_URI));

            String stored = null;
            // The answer is stored from a background thread, so the table is polled every 50 ms
            // for up to 10 seconds.
            for (long deadline = System.currentTimeMillis() + 10000; stored == null && System.currentTimeMillis() < deadline; Thread.sleep(50)) {
                try (Cursor cursor = resolver.query(JBSMContract.AuthenticationTable.CONTENT_URI, new String[]{"response"},
                        "auth_type = ?", new String[]{"ip"}, null)) {
                    stored = cursor.moveToFirst() ? cursor.getString(0) : null;
                }
            }
            assertEquals(body, stored);
        } finally {
            // Frees the port even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void onlineWithoutStoragePermissionRunsNoPendingWork() {
        // Without the storage permission, the online event still clears the dialog flag and sets
        // the network flag, but the queued row stays and nothing is requested.
        queueDownload(JBSMContract.SequentialDownloadTable.CONTENT_URI, "http://localhost/a.pdf");
        JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(app, true);
        bringAppToForeground();
        sendConnectivityChange(true);
        sendConnectivityChange(true);

        assertFalse(dialogRequired());
        assertTrue(app.isNetworkAvailable());
        assertEquals(1, rowCount(JBSMContract.SequentialDownloadTable.CONTENT_URI));
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
    }
}
