package pl.fenvitix.puzzlenawalentynkicp.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One puzzle tile: index is its home slot, position the slot where it sits now, rect the home
 * slot's rectangle and bitmap its piece of the picture.
 */
public class BitmapContainer {

	private int index;
	/**
	 * Only position has a setter. index and rect keep naming the home slot, so moving a tile
	 * changes position alone.
	 */
	private int position;
	private Rect rect;
	private Bitmap bitmap;
	private boolean checked;

	public BitmapContainer(int index, int position, Rect rect, Bitmap bitmap, boolean checked) {
		this.index = index;
		this.position = position;
		this.rect = rect;
		this.bitmap = bitmap;
		this.checked = checked;
	}

	public int getIndex() {
		return index;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Rect getRect() {
		return rect;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
