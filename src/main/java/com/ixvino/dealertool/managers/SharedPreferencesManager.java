package com.ixvino.dealertool.managers;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Responsible to store and retrieve any small info from/into SharedPreferences.
 */
public class SharedPreferencesManager {

    private static final String SHARED_PREFS = "SHARED_PREFS";
    private static final String PREFS_TOCUID_OPTOUT = "PREFS_TOCUID_OPTOUT";
    private static final String PREFS_USERNAME = "PREFS_USERNAME";
    private static final String PREFS_PASSWORD = "PREFS_PASSWORD";
    private static final String PREFERENCES_KEY_IV = "iv";

    private static final Object lockObject = new Object();

    private SharedPreferences sharedPreferences;

    @Inject
    public SharedPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return true iff the user refused to use TouchId/OS-passcode.
     */
    public Boolean isTouchIdOptOut() {
        if (sharedPreferences.contains(PREFS_TOCUID_OPTOUT)) {
            return sharedPreferences.getBoolean(PREFS_TOCUID_OPTOUT, false);
        }
        return false;
    }

    /**
     * @return true iff the user saved their login information
     */
    public Boolean isCredentialsSaved() {
        final String user = sharedPreferences.getString(PREFS_USERNAME, null);
        final String pass = sharedPreferences.getString(PREFS_PASSWORD, null);

        return user != null && pass != null;
    }

    /**
     * @return the saved user name
     */
    public String getUsername() {
        return sharedPreferences.getString(PREFS_USERNAME, null);
    }

    /**
     * @return the saved password
     */
    public String getPassword() {
        return sharedPreferences.getString(PREFS_PASSWORD, null);
    }

    /**
     * Store the passed login credentials.
     *
     * @param username
     *            Username
     * @param password
     *            Password
     */
    public void storeLoginCredentials(String username, String password) {
        synchronized (lockObject) {
            sharedPreferences.edit().putString(PREFS_USERNAME, username).putString(PREFS_PASSWORD, password).commit();
        }
    }

    /**
     * Store the user's decision regarding OS-password/Touch Id use with this app.
     *
     * @param optOut
     *            TRUE for disabling password with TouchID.
     */
    public void setTouchIdOptOut(Boolean optOut) {
        synchronized (lockObject) {
            sharedPreferences.edit().putBoolean(PREFS_TOCUID_OPTOUT, optOut).commit();
        }
    }

    /**
     * Stores the IV key in shared preferences as given.
     *
     * @param rawKey
     *            IV key
     * */
    public void setIVKey(String rawKey) {

        synchronized (lockObject) {
            sharedPreferences.edit().putString(PREFERENCES_KEY_IV, rawKey).commit();
        }
    }

    public String getIVKey() {

        return sharedPreferences.getString(PREFERENCES_KEY_IV, "");
    }

    /**
     * Clears Prefs
     */
    public void clear() {
        synchronized (lockObject) {
            sharedPreferences.edit().clear().commit();
        }
    }
}
