/*
 * Sets up process-wide state when the application starts: crash reporting and analytics, a
 * typeface loaded from the first entry listed in the fonts asset folder, the shared preferences
 * store, the display metrics, and the list of picture files in the pics asset folder. Other
 * classes reach this state by casting the application context to Core. onCreate must finish before
 * any getter is used, because every field is filled only there. The last reached level is kept in
 * preferences under KEY_LAST_LEVEL.
 */
package pl.fenvitix.puzzlenawalentynkicp.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import pl.fenvitix.puzzlenawalentynkicp.utils.AnalyticsTrackers;

public class Core extends Application {

	public static final String ASSETS_MINI_FOLDER_LOCKED = "locked";
	public static final String KEY_LAST_LEVEL = "LAST_LEVEL";
	public static final int	LEVEL_COLUMNS = 5;
	public static final int	LEVEL_SEPARATOR_WIDTH = 10;

	private final String ASSETS_FONTS = "fonts";
	public static final String KEY_SHARED_PREFS_NAME = "PUZZLE";
	public static final String KEY_USER_LEVEL = "USER_LEVEL";
	public static final String KEY_GALLERY_INDEX = "KEY_GALLERY_INDEX";
	public static final String ASSETS_FOLDER = "pics";
	public static final String ASSETS_MINI_FOLDER = "minipics";

	private AssetManager assetsManager;
	private int assetsCount;
	private String[] assetsStringArray;
	private Typeface typeface;
	private SharedPreferences preferences;
	private DisplayMetrics displayMetrics;

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		AnalyticsTrackers.initialize(this);
		AnalyticsTrackers.getInstance().getTracker();
		typeface = Typeface.createFromAsset(getAssets(), ASSETS_FONTS + "/" + getFontsNames()[0]);
		preferences = getSharedPreferences(KEY_SHARED_PREFS_NAME, MODE_PRIVATE);
		displayMetrics = getResources().getDisplayMetrics();
        // assetsManager must be assigned before loadAssetsStringArray runs, because that method
        // reads this field rather than calling getAssets(); assetsCount is then the length of that
        // listing.
        assetsManager = getAssets();
        assetsStringArray = loadAssetsStringArray();
        assetsCount = assetsStringArray.length;
		Log.d("xxx", "device " + Build.MODEL);

    }
    public AssetManager getAssetsManager() {
		return assetsManager;
	}

	public int getAssetsCount() {
        return assetsCount;
    }

    public String[] getAssetsStringArray() {
        return assetsStringArray;
    }

    /**
     * Lists the file names in the pics folder; on IOException the trace is printed and null is
     * returned.
     */
    private String[] loadAssetsStringArray() {
		String[] files = null;

		try {
			files = assetsManager.list(ASSETS_FOLDER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return files;
	}

	private String[] getFontsNames() {
		String[] names = null;

		try {
			names = getAssets().list(ASSETS_FONTS);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	/**
	 * Returns 0 when no level has been stored yet.
	 */
	public int getLastLevel() {
		return preferences.getInt(KEY_LAST_LEVEL, 0);
	}

	public void setLastLevel(int counter) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(KEY_LAST_LEVEL, counter);
		// commit writes synchronously and blocks until the value is stored.
		edit.commit();
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

}
