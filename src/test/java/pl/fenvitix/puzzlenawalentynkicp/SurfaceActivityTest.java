/*
 * Plays SurfaceActivity through PuzzleDriver and checks the game's visible rules. These are tiles
 * drawn in their slots, selecting and swapping by tap, the Next button and the level unlock on
 * solving, Finish leading to the gallery on the last level, the preview toggle, and the three
 * pause-menu choices. The saved last level starts at 0, and tests that need more unlocked set it
 * first. Pixel checks read the driver's bitmap at slot centres.
 */
package pl.fenvitix.puzzlenawalentynkicp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Collections;
import java.util.List;

import pl.fenvitix.puzzlenawalentynkicp.activity.GalleryActivity;
import pl.fenvitix.puzzlenawalentynkicp.activity.MainActivity;
import pl.fenvitix.puzzlenawalentynkicp.activity.MenuActivity;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;
import pl.fenvitix.puzzlenawalentynkicp.model.BitmapContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurfaceActivityTest {

    private final Core core = (Core) RuntimeEnvironment.getApplication();

    private static String text(PuzzleDriver d, int id) {
        // This assumes the view is a TextView.
        return ((TextView) d.activity.findViewById(id)).getText().toString();
    }

    private static int pixel(PuzzleDriver d, int x, int y) {
        // Reads from the last frame the surface posted.
        return d.holder.screen.getPixel(x, y);
    }

    @Test
    public void puzzleIsDrawnAndTapsSelectClearAndSwapTiles() {
        PuzzleDriver d = PuzzleDriver.open(0);
        // Level 0 in the intent is titled "Level 1".
        assertEquals("Level 1", text(d, R.id.surface_menu_top_title));
        List<Integer> shown = d.shown();
        assertEquals(9, shown.size());
        for (int slot = 0; slot < 9; slot++) {
            Bitmap tile = d.tiles().get(slot).getBitmap();
            // Each slot's centre on screen matches its tile's own centre pixel, so every tile is
            // drawn where the driver computes its slot.
            assertEquals(tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 2), pixel(d, d.slotX(slot), d.slotY(slot)));
        }

        d.tap(4);
        for (BitmapContainer tile : d.tiles()) {
            // After one tap, exactly one tile is selected: the one whose index is 4.
            assertEquals(tile.getIndex() == 4, tile.isChecked());
        }
        // Two pixels right of slot 4's left edge on its middle row is where the white selection
        // outline is expected.
        int outlineX = d.tiles().get(0).getBitmap().getWidth() + 2;
        assertEquals(Color.WHITE, pixel(d, outlineX, d.slotY(4)));

        // A second tap on the selected slot clears the selection.
        d.tap(4);
        for (BitmapContainer tile : d.tiles()) {
            assertFalse(tile.isChecked());
        }
        // The next frame no longer shows the outline.
        assertNotEquals(Color.WHITE, pixel(d, outlineX, d.slotY(4)));

        d.tap(4);
        d.tap(0);
        // The expected order is the snapshot with slots 0 and 4 exchanged, and no tile stays
        // selected afterwards.
        Collections.swap(shown, 0, 4);
        assertEquals(shown, d.shown());
        for (BitmapContainer tile : d.tiles()) {
            assertFalse(tile.isChecked());
        }
    }

    @Test
    public void solvingShowsNextAndUnlocksTheNextLevelWhichNextBuilds() {
        PuzzleDriver d = PuzzleDriver.open(0);
        Button next = d.activity.findViewById(R.id.surface_btn_next);
        int[] last = d.solveAllButLastSwap();
        // One swap from solved, the Next button is still hidden and no level has been unlocked
        // yet.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(0, core.getLastLevel());

        d.tap(last[0]);
        d.tap(last[1]);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("Next", next.getText().toString());
        // Solving level 0 raises the saved last level to 1.
        assertEquals(1, core.getLastLevel());
        // The preview toggle stays disabled while the solved board waits for Next.
        assertFalse(d.activity.findViewById(R.id.surface_menu_iv_showhide).isEnabled());

        // Next builds the second level in this same activity: the button hides again, the counter
        // becomes 1, the toggle is re-enabled and no other activity starts.
        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("Level 2", text(d, R.id.surface_menu_top_title));
        assertEquals(1, d.imageUtil().getCounter());
        assertTrue(d.activity.findViewById(R.id.surface_menu_iv_showhide).isEnabled());
        assertNull(shadowOf(d.activity).getNextStartedActivity());
    }

    @Test
    public void replayingAnEarlierLevelNeverLowersTheLastLevel() {
        core.setLastLevel(2);
        // Solving level 0 while level 2 is already unlocked keeps the saved value at 2.
        PuzzleDriver.open(0).solve();
        assertEquals(2, core.getLastLevel());
    }

    @Test
    public void lastLevelNextReadsFinishAndOpensTheGalleryAtThatPicture() {
        PuzzleDriver d = PuzzleDriver.open(2);
        d.solve();
        Button next = d.activity.findViewById(R.id.surface_btn_next);
        // On the last level the button reads "Finish" instead of "Next".
        assertEquals("Finish", next.getText().toString());

        next.performClick();
        Intent gallery = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery opens at index 2, the picture that was just solved.
        assertEquals(2, gallery.getIntExtra(Core.KEY_GALLERY_INDEX, -1));
    }

    @Test
    public void previewButtonTogglesTheWholePicture() {
        PuzzleDriver d = PuzzleDriver.open(0);
        ImageView toggle = d.activity.findViewById(R.id.surface_menu_iv_showhide);
        ImageView preview = d.activity.findViewById(R.id.surfaceview_iv_preview);

        toggle.performClick();
        assertTrue(toggle.isSelected());
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview holds the very Bitmap that ImageUtil scaled.
        assertSame(d.imageUtil().getScaledBitmap(), ((BitmapDrawable) preview.getDrawable()).getBitmap());

        toggle.performClick();
        assertFalse(toggle.isSelected());
        assertEquals(View.GONE, preview.getVisibility());
    }

    /** Opens the pause menu from the overflow button, clicks a button and hands its result back. */
    private static void choose(PuzzleDriver d, int button) {
        // The overflow button starts MenuActivity for a result. The test builds that activity
        // itself from the recorded intent, clicks the button and feeds the result code back, as
        // the platform would when the menu finishes.
        d.activity.findViewById(R.id.surface_menu_iv_overflow).performClick();
        IntentForResult started = shadowOf(d.activity).getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), started.intent.getComponent().getClassName());
        // Also drains the plain started-activity queue, so later checks see only what starts after
        // the menu.
        shadowOf(d.activity).getNextStartedActivity();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started.intent).setup().get();
        menu.findViewById(button).performClick();
        assertTrue(menu.isFinishing());
        // No result data is sent, so only the result code tells the game which choice was made.
        shadowOf(d.activity).receiveResult(started.intent, shadowOf(menu).getResultCode(), null);
    }

    @Test
    public void pauseMenuContinueKeepsThePuzzle() {
        PuzzleDriver d = PuzzleDriver.open(1);
        List<Integer> shown = d.shown();
        choose(d, R.id.menu_continue);
        // Continue keeps the same tile order and the same level.
        assertEquals(shown, d.shown());
        assertEquals("Level 2", text(d, R.id.surface_menu_top_title));
        assertNull(shadowOf(d.activity).getNextStartedActivity());
    }

    @Test
    public void pauseMenuNewGameRestartsAtLevelOneKeepingUnlockedLevels() {
        // Solving the third level with two levels unlocked and then choosing New game restarts at
        // level 1 with counter 0. The saved last level stays at 2.
        core.setLastLevel(2);
        PuzzleDriver d = PuzzleDriver.open(2);
        d.solve();
        choose(d, R.id.menu_new_game);
        Button next = d.activity.findViewById(R.id.surface_btn_next);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("Level 1", text(d, R.id.surface_menu_top_title));
        assertEquals(0, d.imageUtil().getCounter());
        assertEquals(2, core.getLastLevel());
        assertTrue(d.activity.findViewById(R.id.surface_menu_iv_showhide).isEnabled());

        // After the restart, Next again advances to the second level inside the activity without
        // starting another one.
        d.solve();
        assertEquals("Next", next.getText().toString());
        next.performClick();
        assertEquals("Level 2", text(d, R.id.surface_menu_top_title));
        assertNull(shadowOf(d.activity).getNextStartedActivity());
    }

    @Test
    public void pauseMenuMainMenuReturnsToMainActivity() {
        PuzzleDriver d = PuzzleDriver.open(0);
        choose(d, R.id.menu_main_menu);
        Intent main = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are finished.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
