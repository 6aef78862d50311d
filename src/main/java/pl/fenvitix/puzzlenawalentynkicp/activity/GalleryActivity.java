/*
 * Shows one puzzle picture at a time, starting at the zero-based index passed in the intent
 * extras. The left and right arrows move the index by one. updateImage shows the picture for the
 * current index, or a lock image for levels above Core's last unlocked level. updateControls hides
 * whichever arrow would leave the range and writes the "position of count" title. Every click
 * changes the index, then refreshes the image, then the controls. Back returns to MainActivity and
 * clears the activities above it.
 */
package pl.fenvitix.puzzlenawalentynkicp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import pl.fenvitix.puzzlenawalentynkicp.R;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;
import pl.fenvitix.puzzlenawalentynkicp.utils.ImageUtil;

public class GalleryActivity extends Activity implements View.OnClickListener {

    private ImageView iv, ivr, ivl;
    /**
     * Zero-based picture position, using the same numbering as level positions and
     * core.getLastLevel(); the click handlers keep it within 0 to getAssetsCount() - 1.
     */
    private int index;
    private ImageUtil imageUtil;
    private Core core;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        core = (Core) getApplication();

        AdView adView = findViewById(R.id.adView);
        loadAd(adView);

        Bundle bundle = getIntent().getExtras();
        // MainActivity passes 0 here and SurfaceActivity passes the level just finished, so the
        // gallery opens on that picture.
        index = bundle.getInt(Core.KEY_GALLERY_INDEX);
        iv = findViewById(R.id.gallery_iv);
        imageUtil = new ImageUtil(this);

        ivl = findViewById(R.id.gallery_goleft);
        ivl.setOnClickListener(this);

        ivr = findViewById(R.id.gallery_goright);
        ivr.setOnClickListener(this);

        tv = findViewById(R.id.gallery_title);

        // determine position and if there will be any buttons themselves
        updateControls();
        updateImage();
    }

    private void loadAd(AdView adView) {
        if (adView != null) {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    private void updateImage() {
        // block access to those levels which are not unlocked yet
        if (core.getLastLevel() >= index) {
            // A picture is shown only when its index is at or below the last unlocked level. For
            // example, with last level 3, index 3 shows the picture and index 4 shows lock_small.
            Bitmap bitmap = imageUtil.loadScaledBitmap(index);
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lock_small));
        }
        iv.invalidate();
    }

    private void updateControls() {
        // With 5 assets: index 0 hides only the left arrow, index 4 ((4 + 1) == 5) hides only the
        // right one, and index 2 shows both. An index outside 0..count-1 leaves the arrows as they
        // were.
        if (index == 0) {
            ivl.setVisibility(View.INVISIBLE);
            ivr.setVisibility(View.VISIBLE);

        } else if (index > 0 && index < core.getAssetsCount()) {
            if ((index + 1) == core.getAssetsCount()) {
                ivl.setVisibility(View.VISIBLE);
                ivr.setVisibility(View.INVISIBLE);
            } else {
                ivl.setVisibility(View.VISIBLE);
                ivr.setVisibility(View.VISIBLE);
            }
        }
        // The title gets the one-based position and the total, so index 0 of 5 assets is formatted
        // with 1 and 5.
        tv.setText(getString(R.string.gallery_title, index + 1, core.getAssetsCount()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_goleft:
                // The bounds checks keep the index in range, so a click at either end changes
                // nothing and reloads no image.
                if (index > 0) {
                    index--;
                    updateImage();
                }
                break;
            case R.id.gallery_goright:
                if (index + 1 < core.getAssetsCount()) {
                    index++;
                    updateImage();
                }
                break;
            default:
                break;
        }
        // This runs after every click, including the default case, so the arrows and title always
        // follow the current index.
        updateControls();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. MainActivity is then started with CLEAR_TOP, which removes
        // any activities stacked above an existing MainActivity in the task instead of stacking a
        // new menu on top.
        super.onBackPressed();
        // add extra flags to prevent inner activities lift up from backstack
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
