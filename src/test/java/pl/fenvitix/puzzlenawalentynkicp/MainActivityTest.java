/*
 * Tests the main menu reached through the launcher intent. It covers how the Core application is
 * set up (asset list, typeface, preferences), the text and typeface of the buttons, and what each
 * button starts. Each click is expected to send exactly one analytics event, which shows up as a
 * single INFO log under the Tracker tag ending with the event's fields.
 */
package pl.fenvitix.puzzlenawalentynkicp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import pl.fenvitix.puzzlenawalentynkicp.activity.GalleryActivity;
import pl.fenvitix.puzzlenawalentynkicp.activity.LevelActivity;
import pl.fenvitix.puzzlenawalentynkicp.activity.MainActivity;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final Core core = (Core) RuntimeEnvironment.getApplication();

    /** Clicks a button and returns the activity that it started. */
    private Intent click(int button) throws Exception {
        // Each click launches a fresh menu and clears the log after launch, so only the click's
        // own hits are counted.
        Activity main = GameLauncher.launch();
        ShadowLog.clear();
        main.findViewById(button).performClick();
        // Returns null when the click starts nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertEventSent(String label) {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertEquals(1, hits.size());
        assertEquals(Log.INFO, hits.get(0).type);
        // The logged message doubles as the failure text, so a mismatch shows the whole hit. The
        // fields appear in the order action, category, label.
        assertTrue(hits.get(0).msg, hits.get(0).msg.endsWith("{action=click, category=button, label=" + label + "}"));
    }

    @Test
    public void startShowsTheMainMenuWithTheGameTypeface() throws Exception {
        Activity main = GameLauncher.launch();
        assertEquals(MainActivity.class, main.getClass());
        // Asset names come back in file order, and the count of three matches them.
        assertEquals(Arrays.asList("01.png", "02.png", "03.png"), Arrays.asList(core.getAssetsStringArray()));
        assertEquals(3, core.getAssetsCount());
        assertNotNull(core.getTypeface());
        assertNotNull(core.getSharedPreferences());
        // Startup logs exactly once under the Fabric tag.
        assertEquals(1, ShadowLog.getLogsForTag("Fabric").size());

        Button play = main.findViewById(R.id.btnPlay);
        assertEquals("Play", play.getText().toString());
        // The button uses the same Typeface object that Core holds.
        assertEquals(core.getTypeface(), play.getTypeface());
        assertEquals("Gallery", ((Button) main.findViewById(R.id.btnGallery)).getText().toString());
        assertEquals("More apps", ((Button) main.findViewById(R.id.btnMoreApps)).getText().toString());
    }

    @Test
    public void playOpensTheLevelGrid() throws Exception {
        Intent started = click(R.id.btnPlay);
        assertEquals(LevelActivity.class.getName(), started.getComponent().getClassName());
        assertEventSent("play");
    }

    @Test
    public void galleryOpensAtTheFirstPicture() throws Exception {
        Intent started = click(R.id.btnGallery);
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra(Core.KEY_GALLERY_INDEX, -1));
        assertEventSent("gallery");
    }

    @Test
    public void moreAppsViewsTheMarketAndStaysOnTheMenuWithoutOne() throws Exception {
        Intent started = click(R.id.btnMoreApps);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The market link comes from the app_market string resource.
        assertEquals(Uri.parse(core.getString(R.string.app_market)), started.getData());
        assertEventSent("more apps");

        // No installed app resolves the market link now.
        shadowOf(core).checkActivities(true);
        // With activity checks on, starting an intent that nothing resolves throws. The null
        // result shows the menu handles that and starts nothing, so the test does not fail.
        assertNull(click(R.id.btnMoreApps));
    }
}
