package com.ixvino.dealertool.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

public class ConnectionManager {
    private final Context context;

    @Inject
    public ConnectionManager(Context context) {
        this.context = context;
    }

    /** This method checks if device is online, but could be either wifi or mobile */
    public boolean isOnline() {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Check if there is any connectivity to a Wifi network */
    public boolean isWifiConnected() {
        NetworkInfo networkInfo = getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Check if there is any connectivity to a mobile network */
    public boolean isMobileConnected() {
        NetworkInfo networkInfo = getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Get network info for the given network type */
    private NetworkInfo getNetworkInfo(int networkType) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(networkType);
    }
}
