/*
 * Builds the 3x3 puzzle from a picture in the pics asset folder: the picture is decoded, stretched
 * to the display size and cut into tiles, each a BitmapContainer holding its index (home slot),
 * position (current slot), rect and bitmap. Positions are then shuffled and the list sorted by
 * position, so list order is display order. Offsets that centre the picture on the display are
 * stored for drawing and hit-testing. Thumbnails with the same file name are read from the
 * minipics folder.
 */
package pl.fenvitix.puzzlenawalentynkicp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import pl.fenvitix.puzzlenawalentynkicp.core.Core;
import pl.fenvitix.puzzlenawalentynkicp.model.BitmapContainer;

public class ImageUtil {

	public static final int ROWS = 3;
	public static final int COLUMNS = 3;
	/**
	 * 3 * 3 = 9 tiles.
	 */
	public final int ELEMENTSCOUNT = ROWS * COLUMNS;
	private Bitmap scaledBitmap;
	/**
	 * Asset index used by the last initPuzzle call.
	 */
	private int counter;
	private Random random;
	private Core core;
	private int originalBitmapHeight;
	private int originalBitmapWidth;
	private int scaledBitmapWidth;
	private int scaledBitmapHeight;
	private float scale;
	private List<BitmapContainer> bitmapContainerList;
	private int scaledMiniWidth;
	private int scaledMiniHeight;
	private int vertical;
	private int horizontal;

	public ImageUtil(Context context) {
		this.random = new Random();
		this.core = (Core) context.getApplicationContext();
	}

	public void initPuzzle() {
		// Picks an asset index from 0 up to, but not including, the asset count.
		this.initPuzzle(this.random.nextInt(core.getAssetsCount()));
	}

	/**
	 * Order matters: initScaledBitmap reads the original size fields set by initOriginalBitmap,
	 * and cutting tiles needs the tile sizes set by storeBitmapDimensions.
	 */
	public void initPuzzle(int index) {
		this.counter = index;
		Log.d("ImageUtil", "random image index: " + index);
		Bitmap bitmap = this.initOriginalBitmap(index);
		scaledBitmap = this.initScaledBitmap(bitmap);
		this.storeBitmapDimensions(scaledBitmap);
		bitmapContainerList = this.bitmapsToBitmapContainer(scaledBitmap);
		this.setNewPositionsBitmapContainer(true);
	}

	/**
	 * Also overwrites the original width and height fields.
	 */
	public Bitmap loadScaledBitmap(int index) {
		Bitmap originalBitmap = this.initOriginalBitmap(index);
		return this.initScaledBitmap(originalBitmap);
	}

	private void storeBitmapDimensions(Bitmap bitmap) {
		scaledBitmapWidth = bitmap.getWidth();
		scaledBitmapHeight = bitmap.getHeight();
		// Integer division: a width of 1080 gives 360, and a width of 1081 also gives 360, leaving
		// the last pixel column outside every tile.
		scaledMiniWidth = scaledBitmapWidth/COLUMNS;
		scaledMiniHeight = scaledBitmapHeight/ROWS;
		// Half the gap between display and scaled sizes; since the scaled bitmap is sized to the
		// display, these are zero unless the two sizes differ.
		this.vertical = Math.abs(core.getDisplayMetrics().widthPixels-this.getScaledBitmap().getWidth())/2;
		this.horizontal = Math.abs(core.getDisplayMetrics().heightPixels-this.getScaledBitmap().getHeight())/2;
	}

	private Bitmap initOriginalBitmap(int index) {
		Bitmap originalBitmap = this.loadBitmapFromAsset(index);
		originalBitmapWidth = originalBitmap.getWidth();
		originalBitmapHeight = originalBitmap.getHeight();
		return originalBitmap;
	}

	private Bitmap initScaledBitmap(Bitmap bitmap) {
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 600x800 picture on a
		// 1080x1920 display gets scalew 1.8 and scaleh 2.4 and becomes 1080x1920. The false
		// argument turns off filtering.
		float scaleh = (float) (core.getDisplayMetrics().heightPixels)/ originalBitmapHeight;
		float scalew = (float) (core.getDisplayMetrics().widthPixels)/ originalBitmapWidth;
		int wid = Math.round(originalBitmapWidth * scalew);
		int hei = Math.round(originalBitmapHeight * scaleh);
		return Bitmap.createScaledBitmap(bitmap, wid, hei, false);
	}

	/**
	 * Assigns a random permutation of positions by list order; with sort true the list is
	 * reordered so list index equals position, otherwise it stays in its current order.
	 */
	public void setNewPositionsBitmapContainer(boolean sort) {
		List<Integer> newPositions = this.generateNewIndexes();
		Log.d("ImageUtil", "array positions: " + newPositions.toString());
		int size = bitmapContainerList.size();
		for (int i=0; i<size; i++) {
			int newPosition = newPositions.get(i) ;
			bitmapContainerList.get(i).setPosition(newPosition );
		}

		if (sort) {
			sortBitmapContainerByPositions(bitmapContainerList);
		}
	}

	public static void sortBitmapContainerByPositions(List<BitmapContainer> bitmapContainer) {
		Collections.sort(bitmapContainer, new Comparator<BitmapContainer>(){
			@Override
			public int compare(BitmapContainer lhs, BitmapContainer rhs) {
				// -1 - less than, 1 - greater than, 0 - equal
				int l = lhs.getPosition();
				int r = rhs.getPosition();
				// Ascending by position.
				return l < r ? -1 : l > r ? 1 : 0;
			}});
	}

	/**
	 * Draws each value again until it is unused, so the result is a permutation of 0 to 8.
	 */
	private List<Integer> generateNewIndexes() {
		List<Integer> positions = new ArrayList<>();

		for (int i=0; i<ELEMENTSCOUNT; i++) {
			int randomNumber = random.nextInt(ELEMENTSCOUNT);
			while (positions.contains(randomNumber)) {
				randomNumber = random.nextInt(ELEMENTSCOUNT);
			}
			positions.add(randomNumber);
		}
		return positions;
	}

	private List<BitmapContainer> bitmapsToBitmapContainer(Bitmap bitmap) {
		int id, position;
		Bitmap miniBitmap;
		Rect rect;
		List<BitmapContainer> tempContainer = new ArrayList<BitmapContainer>();

		for (int rowNumber = 0; rowNumber < ROWS; rowNumber++) {
			for (int columnNumber = 0; columnNumber < COLUMNS; columnNumber++) {
				// Row-major index, 0 to 8; every tile starts with id and position both equal to it
				// and unchecked.
				int index = rowNumber*ROWS+columnNumber;
				int x = columnNumber * scaledMiniWidth;
				int y = rowNumber * scaledMiniHeight;
				miniBitmap = Bitmap.createBitmap(bitmap, x, y, scaledMiniWidth, scaledMiniHeight);
				id = index;
				position = index;
				rect = new Rect(x, y, x + scaledMiniWidth, y + scaledMiniHeight);
				tempContainer.add(new BitmapContainer(id, position, rect, miniBitmap, false));
			}
		}
		return tempContainer;
	}

	public Bitmap loadBitmapFromAsset(int index) {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			// Opens the file named at this index in Core's listing; on IOException the trace is
			// printed and null is returned.
			inputStream = core.getAssetsManager().open(Core.ASSETS_FOLDER + "/" + core.getAssetsStringArray()[index]);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public Bitmap loadBitmapFromMiniAsset(int index) {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			// Uses the same file name as the full picture, but in the minipics folder.
			inputStream = core.getAssetsManager().open(Core.ASSETS_MINI_FOLDER + "/" + core.getAssetsStringArray()[index]);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public int getScaledMiniWidth() {
		return this.scaledMiniWidth;
	}

	public int getScaledMiniHeight() {
		return scaledMiniHeight;
	}

	public List<BitmapContainer> getBitmapContainerList() {
		return this.bitmapContainerList;
	}

	public int getCounter() {
		return counter;
	}

	public Bitmap getScaledBitmap() {
		return this.scaledBitmap;
	}

	/**
	 * The x offset used to translate the canvas and shift rects in hit-testing.
	 */
	public int getVertical() {
		return vertical;
	}

	/**
	 * The y offset used to translate the canvas and shift rects in hit-testing.
	 */
	public int getHorizontal() {
		return horizontal;
	}

}
