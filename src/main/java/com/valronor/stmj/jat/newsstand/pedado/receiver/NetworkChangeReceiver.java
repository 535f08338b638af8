package com.valronor.stmj.jat.newsstand.pedado.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.pedado.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.pedado.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.pedado.ipauth.IpUtils;
import com.valronor.stmj.jat.newsstand.pedado.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.pedado.utils.AppUtils;

/**
 * Broadcast receiver used for handling network state change events.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Set by the registering code so the event fired on registration is ignored. Cleared by the
     * next event that is skipped.
     */
    private boolean isBroadcastRegisterEvent = false;

    /**
     * Throws if an instance already exists. A second object made by reflection would not share the
     * registration flag.
     */
    private NetworkChangeReceiver() {
        if (null != ourInstance) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Volatile so the double-checked lazy creation in getInstance() never exposes a partly built
     * instance.
     */
    private static volatile NetworkChangeReceiver ourInstance;

    public static NetworkChangeReceiver getInstance() {
        if (null == ourInstance) {
            synchronized (NetworkChangeReceiver.class) {
                if (null == ourInstance) {
                    ourInstance = new NetworkChangeReceiver();
                }
            }
        }

        return ourInstance;
    }

    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }

    /**
     * Method used to perform operations depending on network availability
     *
     * @param context
     */
    private void performOperationsBasedOnNetworkAvailability(Context context) {
        JBSMApplication jbsmApplication = (JBSMApplication) context.getApplicationContext();
        // The dialog preference and the application flag are always flipped together.
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {// Check for internet connection
            // Check and set user required to display dialog
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            // Set network available flag to false
            jbsmApplication.setNetworkAvailable(false);
            // When offline, IP authentication and pending network work are skipped.
            return;
        } else {
            // Check and set user required to display dialog
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);
            // Set network available flag to true
            jbsmApplication.setNetworkAvailable(true);
        }

        // Pending operations run only with external storage permission.
        if (AppUtils.isPermissionGrantedForExternalStorage(context.getApplicationContext())) {

            // Get user's IP authentication info
            new IpUtils().performIpAuthInBackground(context.getApplicationContext(),
                    null);

            // Handle pending network operations
            AppUtils.handleNetworkOperations(context.getApplicationContext());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skip the event fired on registration and events while the app is in background
        if (null != intent.getExtras()) {
            if (!isBroadcastRegisterEvent()) {
                if (ApplicationLifecycleHandler.INSTANCE.isAppInForeground()) {
                    performOperationsBasedOnNetworkAvailability(context);
                    return;
                }
            }
        }

        // Reached for every skipped event: the registration event, no extras, or app in
        // background. A handled foreground event returns earlier, when the flag is already false.
        setBroadcastRegisterEvent(false);
    }

    public void setBroadcastRegisterEvent(boolean isBroadcastRegisterEvent) {
        this.isBroadcastRegisterEvent = isBroadcastRegisterEvent;
    }
}
