/*
 * Level picker that shows one grid tile per asset counted by Core. Tiles up to Core's last
 * unlocked level load their picture from assets/pics through Universal Image Loader, and later
 * tiles show a lock drawable. Tapping an unlocked tile starts SurfaceActivity with that tile's
 * position as the level. On creation it also requests an interstitial ad and shows it as soon as
 * it loads, and it sizes the tiles from the display metrics. onResume rebinds the grid, so levels
 * unlocked while playing appear when the user comes back.
 */
package pl.fenvitix.puzzlenawalentynkicp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import pl.fenvitix.puzzlenawalentynkicp.R;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;
import pl.fenvitix.puzzlenawalentynkicp.utils.ImageUtil;

public class LevelActivity extends Activity {

    private GridView layout;
    private Core core;
    private RowAdapter rowAdapter;
    private LayoutInflater layoutInflater;
    private int newWidth, newHeight;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageUtil imageUtil;

    private InterstitialAd interstitialAd;
    private static final int BUFFER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        Log.d("TEST", "WALENTYNKI GP");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(
                getResources().getString(R.string.GooglePlay_Interstitial_xml));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.d("ADMOB", "Received ad");
                // The ad is shown straight from the load callback, so the interstitial covers the
                // grid as soon as it arrives.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    Log.d("ADMOB", "View ad");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is turned into readable text by getErrorReason, purely for the
                // log line.
                String message = String.format("onAdFailedToLoad (%s)",
                        getErrorReason(errorCode));
                Log.d("ADMOB", message);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        imageUtil = new ImageUtil(this);
        core = (Core) getApplication();
        layoutInflater = LayoutInflater.from(this);

        // calculate size for single tile in grid
        final int width = core.getDisplayMetrics().widthPixels;
        final int height = core.getDisplayMetrics().heightPixels;
        // Tile width is the screen width minus one, divided by Core.LEVEL_COLUMNS with integer
        // division. The height uses the same width ratio so each tile keeps the screen's aspect.
        // For example, with 3 columns on 1080x1920: newWidth = 1079 / 3 = 359, ratio = 359 / 1080
        // ≈ 0.3324, newHeight = (int)(1919 * 0.3324) = 637.
        newWidth = ((width - 1) / Core.LEVEL_COLUMNS);
        final float ratio = (float) newWidth / width;
        newHeight = (int) ((height - 1) * ratio);

        rowAdapter = new RowAdapter();

        // initialize grid which will hold tiles
        layout = findViewById(R.id.level_listview);
        layout.setAdapter(rowAdapter);
        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // only allow to enter those levels which are available
                if (position <= core.getLastLevel()) {
                    Intent intent = new Intent(LevelActivity.this, SurfaceActivity.class);
                    Bundle bundle = new Bundle();
                    // SurfaceActivity reads this value as its starting level counter.
                    bundle.putInt(Core.KEY_USER_LEVEL, position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // config loading big images into small tiles
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lock_puzzle)
                .showImageForEmptyUri(R.drawable.lock_puzzle)
                .showImageOnFail(R.drawable.lock_puzzle)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The loader runs its decode threads below normal priority, keeps only one size of each
        // image in memory, names disk cache files by MD5 and processes requests first in, first
        // out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .build();

        imageLoader = ImageLoader.getInstance();
        // The loader must be initialised here before any getView call uses displayImage.
        imageLoader.init(config);
    }

    /**
     * Maps the four known ad request error codes to text; any other code gives an empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SurfaceActivity can raise Core's last level while it is in front, so rebinding here
        // makes newly unlocked tiles load their pictures.
        rowAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return core.getAssetsCount();
        }

        @Override
        public Object getItem(int position) {
            // Item and id are placeholders; the click listener works only with the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views may carry an earlier position's image, so both branches below must
            // set the tile again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_level_row_single, null);
            }

            // set size
            final ImageView iv = convertView.findViewById(R.id.level_im_0);
            // Every tile gets the fixed size computed in onCreate, whatever the layout resource
            // says.
            iv.setLayoutParams(new AbsListView.LayoutParams(newWidth, newHeight));
            iv.setMaxHeight(newHeight);
            iv.setMaxWidth(newWidth);
            iv.setMinimumHeight(newHeight);
            iv.setMinimumWidth(newWidth);

            final String picture = "assets://pics/" + core.getAssetsStringArray()[position];

            // initial images blocking
            if (core.getLastLevel() >= position) {
                imageLoader.displayImage(picture, iv, options);
            } else {
                // A recycled view may still have a load pending for an earlier, unlocked position.
                // Cancelling it stops that picture from later replacing the lock.
                imageLoader.cancelDisplayTask(iv);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.lock_puzzle));
            }

            return convertView;
        }

    }

}
