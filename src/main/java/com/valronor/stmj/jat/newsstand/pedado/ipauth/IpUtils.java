/*
 * Fetches the IP authentication answer on a new thread. The URL comes from the ip_auth_url string
 * resource and the whole body is read as text. A non-null body is stored as the AuthenticationTbl
 * row with auth_type ip, and then the listener, if there is one, gets the body or null.
 */
package com.valronor.stmj.jat.newsstand.pedado.ipauth;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.stmj.jat.newsstand.pedado.R;
import com.valronor.stmj.jat.newsstand.pedado.database.JBSMContract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * IP authentication: asks the IP authentication service about this device's address and keeps
 * its answer in AuthenticationTbl.
 */
public class IpUtils {

    /**
     * Told the service's answer, or null when the request failed.
     */
    public interface OnIpAuthListener {
        void onIpAuthResult(String response);
    }

    public void performIpAuthInBackground(final Context context, final OnIpAuthListener listener) {
        // Android does not allow network access on the main thread, so the request runs on its own
        // thread and the method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = requestIpAuth(context.getString(R.string.ip_auth_url));
                if (response != null) {
                    ContentValues values = new ContentValues();
                    values.put("auth_type", "ip");
                    values.put("response", response);
                    // The insert comes before the listener call, so a listener that reads
                    // AuthenticationTbl already finds the answer.
                    context.getContentResolver().insert(JBSMContract.AuthenticationTable.CONTENT_URI, values);
                }
                if (listener != null) {
                    // Runs on the worker thread, not the main thread.
                    listener.onIpAuthResult(response);
                }
            }
        }).start();
    }

    private static String requestIpAuth(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decodes the body as UTF-8, whatever the response headers say.
            return body.toString("UTF-8");
        } catch (IOException e) {
            // Any I/O failure becomes null, including an HTTP error status, because getInputStream
            // throws on one.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
