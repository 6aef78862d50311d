/*
 * Drives GalleryActivity under Robolectric and checks three things as the arrows step through the
 * pictures: which arrows are visible, the "n / total" title, and which bitmap the image view
 * holds. Each test first sets the last unlocked level on the Core application, because that level
 * decides whether a picture or the lock image is shown. The total of three comes from the three
 * picture assets.
 */
package pl.fenvitix.puzzlenawalentynkicp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import pl.fenvitix.puzzlenawalentynkicp.activity.GalleryActivity;
import pl.fenvitix.puzzlenawalentynkicp.activity.MainActivity;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    /**
     * The test application is the app's Core, so a level set here is the one the activity reads.
     */
    private final Core core = (Core) RuntimeEnvironment.getApplication();

    private static GalleryActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        // The extra is the zero-based picture to open first, so 0 opens with the title "1 / 3".
        intent.putExtra(Core.KEY_GALLERY_INDEX, index);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static Bitmap shown(GalleryActivity gallery) {
        // This assumes the image view holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.gallery_iv)).getDrawable()).getBitmap();
    }

    private static void assertArrows(GalleryActivity gallery, int left, int right, String title) {
        assertEquals(left, gallery.findViewById(R.id.gallery_goleft).getVisibility());
        assertEquals(right, gallery.findViewById(R.id.gallery_goright).getVisibility());
        assertEquals(title, ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
    }

    @Test
    public void arrowsStepThroughThePicturesAndBackReturnsToTheMainMenu() {
        core.setLastLevel(2);
        GalleryActivity gallery = open(0);
        assertArrows(gallery, View.INVISIBLE, View.VISIBLE, "1 / 3");
        // An unlocked picture is scaled to the display width.
        assertEquals(core.getDisplayMetrics().widthPixels, shown(gallery).getWidth());

        gallery.findViewById(R.id.gallery_goright).performClick();
        assertArrows(gallery, View.VISIBLE, View.VISIBLE, "2 / 3");
        gallery.findViewById(R.id.gallery_goright).performClick();
        assertArrows(gallery, View.VISIBLE, View.INVISIBLE, "3 / 3");
        // Pressing right on the last picture stays at "3 / 3" and does not wrap around to the
        // first.
        gallery.findViewById(R.id.gallery_goright).performClick();
        assertArrows(gallery, View.VISIBLE, View.INVISIBLE, "3 / 3");
        gallery.findViewById(R.id.gallery_goleft).performClick();
        assertArrows(gallery, View.VISIBLE, View.VISIBLE, "2 / 3");

        // Back is expected to start MainActivity, not only to finish the gallery.
        gallery.onBackPressed();
        Intent main = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void picturesPastTheLastUnlockedLevelShowTheLock() {
        // With last level 1, indices 0 and 1 are unlocked. Opening at 1 shows a picture, and one
        // step right reaches index 2, which is locked.
        core.setLastLevel(1);
        GalleryActivity gallery = open(1);
        Bitmap unlocked = shown(gallery);
        gallery.findViewById(R.id.gallery_goright).performClick();
        Bitmap lock = shown(gallery);
        assertEquals(core.getDisplayMetrics().widthPixels, unlocked.getWidth());
        // The lock bitmap keeps its own 32-pixel width instead of being scaled to the screen.
        assertEquals(32, lock.getWidth());
    }
}
