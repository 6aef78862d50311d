/*
 * Stand-in for Fabric, which starts crash-reporting kits: it only logs that it was started.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "started with " + kits.length + " kit(s), reporting nothing");
    }
}
