/*
 * Static helpers for the tile list: hit-testing a touch point against tile rectangles, checking
 * whether every tile is in its home slot, and exchanging the positions of two selected tiles.
 */
package pl.fenvitix.puzzlenawalentynkicp.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.fenvitix.puzzlenawalentynkicp.model.BitmapContainer;

public class BitmapUtil {

	/**
	 * Tile rects are in bitmap coordinates, so each is shifted by the offsets the canvas is
	 * translated by before comparing with the touch point; a rect with left 0 and right 120 and
	 * vertical 30 matches x from 30 to 150. Returns the first match in list order, or null.
	 */
	public static BitmapContainer getIntersectedBitmap(int x, int y, List<BitmapContainer> container, int vertical, int horizontal) {
		BitmapContainer b = null;
		for (Iterator<BitmapContainer> iterator = container.iterator(); iterator.hasNext();) {
			b = iterator.next();
			boolean xIntersect = intervalContains(b.getRect().left + vertical, b.getRect().right + vertical, x);
			boolean yIntersect = intervalContains(b.getRect().top + horizontal, b.getRect().bottom + horizontal, y);
			if (xIntersect && yIntersect) {
				return b;
			}
			b = null;
		}
		return b;
	}

	/**
	 * Both ends are inclusive, so a point on a shared edge matches whichever tile comes first in
	 * the list.
	 */
	public static boolean intervalContains(int low, int high, int n) {
	    return (n >= low) && (n <= high);
	}

	public static boolean areBitmapsArranged(List<BitmapContainer> container) {
		boolean b = true;
		for (BitmapContainer bc : container) {
			if (bc.getIndex() != bc.getPosition()) {
				b = false;
				break;
			}
		}
		return b;
	}

	/**
	 * Reads the first two keys in the map's iteration order and uses each both as a list index and
	 * as the position to assign: the element at the first key gets the second key as its position
	 * and vice versa. The map needs at least two keys.
	 */
	public static void swapTwoBitmapByPosition(List<BitmapContainer> container, HashMap<Integer, Integer> selectedItems) {
		List<Integer> positions = new ArrayList<Integer>();
		for (Integer position : selectedItems.keySet()) {
			positions.add(position);
		}

		int firstIndex = positions.get(0);
		int secondIndex = positions.get(1);

		int firstPosition = positions.get(0);
		int secondPosition = positions.get(1);

		container.get(firstIndex).setPosition(secondPosition);
		container.get(secondIndex).setPosition(firstPosition);
	}

}
