/*
 * On start, hooks the activity counter into the lifecycle and registers the network receiver for
 * connectivity broadcasts; the network flag is only stored here and is written through
 * setNetworkAvailable.
 */
package com.valronor.stmj.jat.newsstand.pedado.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valronor.stmj.jat.newsstand.pedado.receiver.NetworkChangeReceiver;

/**
 * The application: follows its activities and the network state.
 */
public class JBSMApplication extends Application {

    /**
     * Starts false; inside this class only the setter changes it.
     */
    private boolean isNetworkAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only activities started after this call are counted.
        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler.INSTANCE);

        NetworkChangeReceiver networkChangeReceiver = NetworkChangeReceiver.getInstance();
        // The sticky connectivity broadcast delivered on registration is skipped
        networkChangeReceiver.setBroadcastRegisterEvent(true);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }
}
