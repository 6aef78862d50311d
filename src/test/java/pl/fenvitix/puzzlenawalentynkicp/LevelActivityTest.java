/*
 * Checks LevelActivity's grid of levels. Unlocked levels show their picture and later ones the
 * lock image, and tapping an unlocked level starts SurfaceActivity with that level. The grid also
 * redraws when the activity resumes after a new unlock. Thumbnails are not ready right after
 * setup, so the test polls with PuzzleDriver.await before reading the middle pixel of each
 * thumbnail.
 */
package pl.fenvitix.puzzlenawalentynkicp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import pl.fenvitix.puzzlenawalentynkicp.activity.LevelActivity;
import pl.fenvitix.puzzlenawalentynkicp.activity.SurfaceActivity;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelActivityTest {

    /**
     * These are the colours expected at the middle of picture 1, picture 2 and the lock image.
     */
    private static final int PICTURE_1 = 0xFFD81B60;
    private static final int PICTURE_2 = 0xFF1E88E5;
    private static final int LOCK = 0xFF9E9E9E;

    private final Core core = (Core) RuntimeEnvironment.getApplication();

    /** Whether the middle of a tile's picture has this colour, as near as RGB_565 keeps it. */
    private static boolean shows(GridView grid, int position, int colour) {
        Drawable drawable = ((ImageView) grid.getChildAt(position)).getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) and skips alpha. A gap above
        // 24 in any channel fails, which leaves room for RGB_565 keeping only 5 or 6 bits per
        // channel.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xFF) - (colour >> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void gridShowsUnlockedPicturesOpensThemAndRefreshesOnResume() {
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class).setup();
        LevelActivity level = controller.get();
        GridView grid = level.findViewById(R.id.level_listview);
        assertEquals(3, grid.getChildCount());
        PuzzleDriver.await(() -> shows(grid, 0, PICTURE_1));
        assertTrue(shows(grid, 1, LOCK));
        assertTrue(shows(grid, 2, LOCK));
        // Setup requests one ad, and its failure with no fill is logged once under the ADMOB tag.
        assertEquals(1, ShadowLog.getLogsForTag("ADMOB").size());
        assertEquals("onAdFailedToLoad (No fill)", ShadowLog.getLogsForTag("ADMOB").get(0).msg);

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // Tapping a locked level starts nothing.
        assertNull(shadowOf(level).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(level).getNextStartedActivity();
        assertEquals(SurfaceActivity.class.getName(), started.getComponent().getClassName());
        // The level goes into the intent as the zero-based grid position that was tapped.
        assertEquals(0, started.getIntExtra(Core.KEY_USER_LEVEL, -1));

        core.setLastLevel(1);
        // Pausing and resuming makes the grid pick up the newly unlocked second level while the
        // third stays locked.
        controller.pause().resume();
        PuzzleDriver.await(() -> shows(grid, 1, PICTURE_2));
        assertTrue(shows(grid, 2, LOCK));
    }
}
