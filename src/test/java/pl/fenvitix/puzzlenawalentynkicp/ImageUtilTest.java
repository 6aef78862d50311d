/*
 * Checks the board that ImageUtil.initPuzzle builds for a level: nine tiles listed in slot order,
 * each home index used once, each bitmap one scaled tile in size, and each rectangle placed at the
 * tile's home slot.
 */
package pl.fenvitix.puzzlenawalentynkicp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.fenvitix.puzzlenawalentynkicp.model.BitmapContainer;
import pl.fenvitix.puzzlenawalentynkicp.utils.ImageUtil;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

    @Test
    public void initPuzzleCutsNineTilesShuffledAndSortedByPosition() {
        ImageUtil imageUtil = new ImageUtil(RuntimeEnvironment.getApplication());
        imageUtil.initPuzzle(1);
        List<BitmapContainer> tiles = imageUtil.getBitmapContainerList();
        assertEquals(9, tiles.size());
        Set<Integer> homes = new HashSet<>();
        for (int slot = 0; slot < 9; slot++) {
            BitmapContainer tile = tiles.get(slot);
            // The list is sorted by position, so entry n is the tile shown at slot n.
            assertEquals(slot, tile.getPosition());
            homes.add(tile.getIndex());
            assertEquals(imageUtil.getScaledMiniWidth(), tile.getBitmap().getWidth());
            assertEquals(imageUtil.getScaledMiniHeight(), tile.getBitmap().getHeight());
            // With 3 columns, index 5 gives column 2 and row 1, so its rectangle starts at left =
            // 2 tile widths and top = 1 tile height.
            assertEquals(tile.getIndex() % 3 * imageUtil.getScaledMiniWidth(), tile.getRect().left);
            assertEquals(tile.getIndex() / 3 * imageUtil.getScaledMiniHeight(), tile.getRect().top);
        }
        // Nine distinct indices show that the shuffle only reorders the tiles, never dropping or
        // repeating one.
        assertEquals(9, homes.size());
    }
}
