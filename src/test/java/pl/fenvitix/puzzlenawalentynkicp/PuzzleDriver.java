/*
 * Lets tests play a puzzle level without a real screen. It opens SurfaceActivity with a level
 * extra, gives the activity's surface callbacks a holder that draws into an in-memory bitmap, and
 * taps slots by dispatching touch events to the surface view. The holder counts each posted frame,
 * so every tap waits for a newer frame before the test reads tiles or pixels. Tile state is read
 * straight from the activity's ImageUtil, and the solving helpers move tiles home one swap at a
 * time.
 */
package pl.fenvitix.puzzlenawalentynkicp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.fenvitix.puzzlenawalentynkicp.activity.SurfaceActivity;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;
import pl.fenvitix.puzzlenawalentynkicp.model.BitmapContainer;
import pl.fenvitix.puzzlenawalentynkicp.utils.ImageUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays the puzzle as a player does: through SurfaceActivity's surface callbacks and taps. */
final class PuzzleDriver {

    /** A surface holder whose canvas draws on a bitmap, one frame after another. */
    static final class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * The bitmap is sized to the display, so pixels can be read at the same coordinates the
         * taps use.
         */
        final Bitmap screen;
        /**
         * The test thread polls this count while posts increment it, so volatile makes each new
         * frame visible to the poll.
         */
        private volatile int frames;

        BitmapHolder(int width, int height) {
            screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            // Every frame draws over the same bitmap, so it always holds the latest picture.
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Only counts the frame, because the bitmap already holds what was drawn.
            frames++;
        }

        int frames() {
            return frames;
        }
    }

    final SurfaceActivity activity;
    final BitmapHolder holder;

    private PuzzleDriver(SurfaceActivity activity) {
        this.activity = activity;
        Core core = (Core) RuntimeEnvironment.getApplication();
        holder = new BitmapHolder(core.getDisplayMetrics().widthPixels, core.getDisplayMetrics().heightPixels);
        SurfaceView surfaceView = activity.findViewById(R.id.surfaceView);
        // Calls every callback the activity registered, first with created and then with changed
        // at full size, in the order the platform uses when a surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, holder.screen.getWidth(), holder.screen.getHeight());
        }
        // Waits for the first frame so the puzzle is on screen before any tap.
        awaitFrame(0);
    }

    /** Opens the level with the intent that LevelActivity sends, and starts its surface. */
    static PuzzleDriver open(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfaceActivity.class);
        intent.putExtra(Core.KEY_USER_LEVEL, level);
        return new PuzzleDriver(Robolectric.buildActivity(SurfaceActivity.class, intent).setup().get());
    }

    ImageUtil imageUtil() {
        // Reads the private field named imageUtil by reflection, so renaming that field breaks
        // every test that uses the driver.
        return ReflectionHelpers.getField(activity, "imageUtil");
    }

    List<BitmapContainer> tiles() {
        return imageUtil().getBitmapContainerList();
    }

    /** The home index of the tile that each slot shows. */
    List<Integer> shown() {
        // The list is kept sorted by position, so entry n gives the tile at slot n. A solved board
        // yields 0 to 8 in order.
        List<Integer> shown = new ArrayList<>();
        for (BitmapContainer tile : tiles()) {
            shown.add(tile.getIndex());
        }
        return shown;
    }

    int slotX(int slot) {
        // Middle of a slot: with a tile width of 120, slot 4 is column 1, so x = 120 + 60 = 180.
        return (slot % ImageUtil.COLUMNS) * imageUtil().getScaledMiniWidth() + imageUtil().getScaledMiniWidth() / 2;
    }

    int slotY(int slot) {
        // The row is slot / 3: slot 4 is row 1, so y is one tile height plus half a height.
        return (slot / ImageUtil.COLUMNS) * imageUtil().getScaledMiniHeight() + imageUtil().getScaledMiniHeight() / 2;
    }

    /** Taps the middle of a slot through the surface's touch listener and waits for the frame. */
    void tap(int slot) {
        // The frame count is taken before the touch, so the wait ends only on a frame drawn after
        // it.
        int before = holder.frames();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slotX(slot), slotY(slot), 0);
        activity.findViewById(R.id.surfaceView).dispatchTouchEvent(down);
        awaitFrame(before);
    }

    /** Swaps tiles into place until one swap is left; returns the last two slots to swap. */
    int[] solveAllButLastSwap() {
        while (true) {
            List<Integer> wrong = new ArrayList<>();
            for (int slot = 0; slot < 9; slot++) {
                if (shown().get(slot) != slot) {
                    wrong.add(slot);
                }
            }
            // Each round brings tile first home: second is the slot now showing it, and tapping
            // the two swaps them, so at least one more slot becomes right.
            int first = wrong.get(0);
            int second = shown().indexOf(first);
            // When exactly two slots are wrong they hold each other's tiles, so one swap is left.
            // With more wrong slots a swap fixes at most two, so the count cannot jump past two.
            if (wrong.size() == 2) {
                return new int[] {first, second};
            }
            tap(first);
            tap(second);
        }
    }

    void solve() {
        int[] last = solveAllButLastSwap();
        tap(last[0]);
        tap(last[1]);
    }

    private void awaitFrame(int before) {
        await(() -> holder.frames() > before);
    }

    static void await(BooleanSupplier condition) {
        // Runs pending main-looper tasks and sleeps 10 ms between checks. It gives up after 1000
        // tries, roughly ten seconds plus the idling time.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out", tries < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
