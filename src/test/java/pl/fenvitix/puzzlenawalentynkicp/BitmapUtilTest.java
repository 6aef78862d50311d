/*
 * Unit-tests BitmapUtil's tile helpers on a hand-built 3x3 board of 10x20 tiles with no bitmaps.
 * The tests cover finding the tile under a tap given centring offsets, telling whether every tile
 * is home, and exchanging the positions of two tapped tiles.
 */
package pl.fenvitix.puzzlenawalentynkicp;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pl.fenvitix.puzzlenawalentynkicp.model.BitmapContainer;
import pl.fenvitix.puzzlenawalentynkicp.utils.BitmapUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    /** Nine 10x20 tiles in home order, tile i shown at slot positions[i]. */
    private static List<BitmapContainer> tiles(Integer... positions) {
        List<BitmapContainer> tiles = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            int x = (i % 3) * 10;
            int y = (i / 3) * 20;
            // Rectangles follow the home index i, not the position, so a tile keeps its rectangle
            // whichever slot it is shown in.
            tiles.add(new BitmapContainer(i, positions[i], new Rect(x, y, x + 10, y + 20), null, false));
        }
        return tiles;
    }

    @Test
    public void tapFindsTheTileOfTheSlotWithTheCentringOffsets() {
        List<BitmapContainer> tiles = tiles(0, 1, 2, 3, 4, 5, 6, 7, 8);
        // Minus the offsets, (115, 230) becomes (15, 30), which is inside tile 4's rectangle (10,
        // 20, 20, 40).
        assertSame(tiles.get(4), BitmapUtil.getIntersectedBitmap(115, 230, tiles, 100, 200));
        // (110, 220) becomes (10, 20), the corner shared by tiles 0, 1, 3 and 4. The expected
        // match is tile 0, the first of these in list order.
        assertSame(tiles.get(0), BitmapUtil.getIntersectedBitmap(110, 220, tiles, 100, 200));
        // Without the offsets the point lands far outside the 30x60 board, so no tile matches.
        assertNull(BitmapUtil.getIntersectedBitmap(15, 30, tiles, 100, 200));
        // 131 - 100 = 31, which is past the board's right edge at x = 30.
        assertNull(BitmapUtil.getIntersectedBitmap(131, 230, tiles, 100, 200));
    }

    @Test
    public void tilesAreArrangedOnlyWhenEachIsHome() {
        assertTrue(BitmapUtil.areBitmapsArranged(tiles(0, 1, 2, 3, 4, 5, 6, 7, 8)));
        // Exchanging the positions of just the last two tiles is enough to make the board
        // unsolved.
        assertFalse(BitmapUtil.areBitmapsArranged(tiles(0, 1, 2, 3, 4, 5, 6, 8, 7)));
    }

    @Test
    public void swapExchangesTheTilesShownInTheTwoTappedSlots() {
        List<BitmapContainer> tiles = tiles(0, 1, 2, 3, 4, 5, 6, 7, 8);
        HashMap<Integer, Integer> tapped = new HashMap<>();
        // Tiles 2 and 6 are at home, so each entry names the same number whether the map holds
        // slots or indices.
        tapped.put(2, 2);
        tapped.put(6, 6);
        BitmapUtil.swapTwoBitmapByPosition(tiles, tapped);
        List<Integer> positions = new ArrayList<>();
        for (BitmapContainer tile : tiles) {
            positions.add(tile.getPosition());
        }
        // Only tiles 2 and 6 change position. List order and indices stay as they were.
        assertEquals(Arrays.asList(0, 1, 6, 3, 4, 5, 2, 7, 8), positions);
    }
}
