/*
 * Stand-in for Google Analytics' Tracker: logs each hit it is given. Nothing is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", "tracker 0x" + Integer.toHexString(configResId) + " hit " + params);
    }
}
