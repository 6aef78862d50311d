/*
 * Callback that DrawingThread calls once every tile is back in its original slot.
 */
package pl.fenvitix.puzzlenawalentynkicp.interfaces;

public interface PuzzleListener {

	void onPuzzleArranged();

}
