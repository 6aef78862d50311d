/*
 * Runs a Looper thread that redraws the 3x3 puzzle onto a SurfaceHolder each time an update
 * message arrives, and applies touch selections to the shared tile list owned by ImageUtil. A
 * touch first hit-tests a tile, toggles or adds it to the selection, and swaps two selected tiles;
 * the list is then re-sorted so each list slot holds the tile whose position equals it. When every
 * tile is back in place the selection is cleared and the PuzzleListener is notified. Drawing and
 * selection changes are synchronized on this object, so a frame is never drawn while the selection
 * is changing.
 */
package pl.fenvitix.puzzlenawalentynkicp.utils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.List;

import pl.fenvitix.puzzlenawalentynkicp.interfaces.PuzzleListener;
import pl.fenvitix.puzzlenawalentynkicp.model.BitmapContainer;

public class DrawingThread extends HandlerThread implements Handler.Callback {

	private ImageUtil imageUtil;
	private SurfaceHolder drawingSurface;
	/**
	 * Selected tiles keyed by their index, with the position each held when it was selected.
	 */
	private HashMap<Integer, Integer> selectedItems;
	private static final int MSG_UPDATE = 0;
	private Handler receiver;
	private Paint paint;
	private PuzzleListener puzzleListener;

	@SuppressLint("UseSparseArrays")
	public DrawingThread(SurfaceHolder holder, ImageUtil imageUtil) {
		super("Drawing Thread");
		this.imageUtil = imageUtil;
		this.drawingSurface = holder;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedItems = new HashMap<Integer, Integer>();
	}

	@Override
	protected void onLooperPrepared() {
		// receiver exists only from here on, so checkSelection, callUpdate and quit must not run
		// before the looper is prepared; the first frame is queued right away.
		receiver = new Handler(getLooper(), this);
		receiver.sendEmptyMessage(MSG_UPDATE);
	}

	@Override
	public boolean quit() {
		// Drops queued redraws so none runs after the thread quits.
		receiver.removeCallbacksAndMessages(null);
		return super.quit();
	}

	@SuppressLint("DrawAllocation") @Override
	public synchronized boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE:
			// lockCanvas returns null when the surface is not available, and then the frame is
			// skipped without unlocking.
			Canvas canvas = this.drawingSurface.lockCanvas();

			if (canvas != null) {
				canvas.save();
				// The same offsets are added to tile rects in hit-testing, so drawing and touch
				// coordinates agree.
				canvas.translate(imageUtil.getVertical(), imageUtil.getHorizontal());
				canvas.drawColor(Color.BLACK);

				for (int rowNumber = 0; rowNumber < ImageUtil.ROWS; rowNumber++) {
					for (int columnNumber = 0; columnNumber < ImageUtil.COLUMNS; columnNumber++) {
						// The list is sorted by position, so the element at slot i is the tile
						// currently at position i; for example row 1, column 2 gives 1*3+2 = 5.
						int index = rowNumber*ImageUtil.ROWS+columnNumber;
						float x = columnNumber * imageUtil.getScaledMiniWidth();
						float y = rowNumber * imageUtil.getScaledMiniHeight();

						List<BitmapContainer> container = imageUtil.getBitmapContainerList();
						BitmapContainer bc = container.get(index);
						canvas.drawBitmap(bc.getBitmap(), x, y, paint);
					}
				}

				// Second pass draws selected tiles again on top and outlines them with a 3 px
				// white stroke inset 2 px from the tile's stored rect.
				for (int rowNumber = 0; rowNumber < ImageUtil.ROWS; rowNumber++) {
					for (int columnNumber = 0; columnNumber < ImageUtil.COLUMNS; columnNumber++) {
						int index = rowNumber*ImageUtil.ROWS+columnNumber;
						int x = columnNumber * imageUtil.getScaledMiniWidth();
						int y = rowNumber * imageUtil.getScaledMiniHeight();

						List<BitmapContainer> container = imageUtil.getBitmapContainerList();

						BitmapContainer bc = container.get(index);

						if (bc.isChecked()) {
							Log.d("DrawingThread", "drawing bitmap: " + container.get(index).getIndex());
							canvas.drawBitmap(bc.getBitmap(), x, y, paint);
							Log.d("DrawingThread", "drawing bitmap rectangle");
							Rect bitmapRect = bc.getRect();
							paint.setColor(Color.WHITE);
							paint.setStrokeWidth(3);
							paint.setStyle(Paint.Style.STROKE);
							canvas.drawRect(bitmapRect.left + 2, bitmapRect.top + 2, bitmapRect.right - 2, bitmapRect.bottom - 2, paint);
						}
					}
				}
				canvas.restore();
				drawingSurface.unlockCanvasAndPost(canvas);
			}
			break;
		}
		// Returning true marks the message as handled.
		return true;
	}

	/**
	 * Always queues a redraw; puzzleListener must be set before a touch can finish the puzzle.
	 */
	public synchronized void checkSelection(int x, int y) {
		List<BitmapContainer> container = imageUtil.getBitmapContainerList();

		BitmapContainer intersectedBitmap = BitmapUtil.getIntersectedBitmap(x, y, container, imageUtil.getVertical(), imageUtil.getHorizontal());

		if (intersectedBitmap != null) {
			manageIntersectedBitmap(intersectedBitmap);
		}

		if (BitmapUtil.areBitmapsArranged(container)) {
			Log.d("DrawingThread", "bitmap is arranged");
			clearAndUncheck(container, selectedItems);
			puzzleListener.onPuzzleArranged();
		}

		receiver.sendEmptyMessage(MSG_UPDATE);
	}

	/**
	 * Clears any selection and redraws.
	 */
	public synchronized void callUpdate() {
		clearAndUncheck(imageUtil.getBitmapContainerList(), selectedItems);
		receiver.sendEmptyMessage(MSG_UPDATE);
	}

	/**
	 * Tapping a tile that is already selected clears the whole selection. Otherwise the tile is
	 * added; for example tapping index 4 then index 7 makes the map size 2, so the two are swapped
	 * and the selection cleared, while a first tap only marks the tile checked.
	 */
	private void manageIntersectedBitmap(BitmapContainer intersectedBitmap) {
		List<BitmapContainer> container = imageUtil.getBitmapContainerList();

		if (selectedItems.containsKey(intersectedBitmap.getIndex())) {
			Log.d("DrawingThread", "selected the same bitmap - unchecking: " + intersectedBitmap.getIndex());
			clearAndUncheck(container, selectedItems);
		} else {
			Log.d("DrawingThread", "selected new bitmap index: " + intersectedBitmap.getIndex());
			Log.d("DrawingThread", "added new bitmap position: " + intersectedBitmap.getPosition());
			selectedItems.put(intersectedBitmap.getIndex(), intersectedBitmap.getPosition());
			if (this.swapIfTwoSelected(intersectedBitmap)) {
				this.clearAndUncheck(container, selectedItems);
			} else {
				Log.d("DrawingThread", "setted it as checked");
				intersectedBitmap.setChecked(true);
			}
		}
	}

	/**
	 * Unchecks every tile, not only the selected ones, and empties the selection map.
	 */
	private void clearAndUncheck(List<BitmapContainer> containerList, HashMap<Integer, Integer> indexesList) {
		Log.d("DrawingThread", "containerList unchecked all");
		for (BitmapContainer container : containerList) {
			container.setChecked(false);
		}
		Log.d("DrawingThread", "selectedItems cleared");
		indexesList.clear();
	}

	private boolean swapIfTwoSelected(BitmapContainer intersectedBitmap) {
		boolean swapped = false;
		List<BitmapContainer> container = imageUtil.getBitmapContainerList();
		if (selectedItems.size() == 2) {
			BitmapUtil.swapTwoBitmapByPosition(container, selectedItems);
			// Re-sorting after the swap restores the rule that list slot equals position, which
			// drawing relies on.
			ImageUtil.sortBitmapContainerByPositions(container);
			swapped = true;
		}
		return swapped;
	}

	public void setPuzzleListener(PuzzleListener puzzleListener) {
		this.puzzleListener = puzzleListener;
	}

}
