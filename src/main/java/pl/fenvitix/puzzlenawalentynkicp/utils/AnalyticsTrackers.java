/*
 * Keeps one process-wide analytics tracker behind a static instance. initialize stores a context,
 * getInstance returns that instance, and getTracker builds the tracker from R.xml.app_tracker the
 * first time it is asked for. Call initialize first, because getInstance returns null until then.
 */
package pl.fenvitix.puzzlenawalentynkicp.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pl.fenvitix.puzzlenawalentynkicp.R;

/**
 * The app's one analytics tracker, made from R.xml.app_tracker on first use.
 */
public final class AnalyticsTrackers {

	private static AnalyticsTrackers instance;

	private final Context context;
	private Tracker tracker;

	private AnalyticsTrackers(Context context) {
		this.context = context;
	}

	/**
	 * Each call replaces the instance, so the next getTracker builds a new tracker.
	 */
	public static synchronized void initialize(Context context) {
		instance = new AnalyticsTrackers(context);
	}

	public static synchronized AnalyticsTrackers getInstance() {
		return instance;
	}

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
		}
		return tracker;
	}

	public void sendEvent(String category, String action, String label) {
		// The first event also creates the tracker, because it goes through getTracker.
		getTracker().send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}

}
