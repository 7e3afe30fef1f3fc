package de.blinkt.openvpn.core;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * The application, and the state that outlives one MainActivity: the countries last shown, the
 * chosen country and the index of the profile being tried.
 */
public class ICSOpenVPNApplication extends Application {

    /** A placeholder: no real Google Analytics property is configured. */
    public static final String PLACEHOLDER_TRACKING_ID = "UA-00000000-0";

    public static ArrayList<String> countryList;
    public static int curConfigIndex;
    public static int connectCount;
    public static String countryShort;

    private static ICSOpenVPNApplication instance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ICSOpenVPNApplication getInstance() {
        return instance;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(PLACEHOLDER_TRACKING_ID);
        }
        return mTracker;
    }
}
