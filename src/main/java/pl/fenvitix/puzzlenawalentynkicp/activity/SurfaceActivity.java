/*
 * Runs one puzzle level at a time, with counter as the zero-based level taken from the intent.
 * ImageUtil holds the puzzle. A DrawingThread, created on each surfaceChanged, draws it on the
 * SurfaceView, receives taps through checkSelection and reports a solved puzzle back through
 * onPuzzleArranged. When a level is solved, the Next button appears and Core's last unlocked level
 * is raised. Next either loads the following level into the same ImageUtil and asks the thread to
 * redraw, or, after the final level, opens the gallery. The overflow button opens MenuActivity,
 * and its result can restart from level 0 or return to the main menu.
 */
package pl.fenvitix.puzzlenawalentynkicp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import pl.fenvitix.puzzlenawalentynkicp.R;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;
import pl.fenvitix.puzzlenawalentynkicp.interfaces.PuzzleListener;
import pl.fenvitix.puzzlenawalentynkicp.utils.DrawingThread;
import pl.fenvitix.puzzlenawalentynkicp.utils.ImageUtil;

public class SurfaceActivity extends Activity implements
        View.OnTouchListener, SurfaceHolder.Callback, PuzzleListener, View.OnClickListener {

    /**
     * Request code of the pause menu
     */
    private static final int REQUEST_MENU = 0;

    private ImageUtil imageUtil;
    private SurfaceView surfaceView;
    private TextView surfaceTitle;
    private Button btnNext;
    private ImageView preview, previewButton, menuButton;
    private Bundle bundle;
    /**
     * counter is the zero-based level on screen; the title shows it plus one.
     */
    private int userLevel, counter;
    private Core core;
    private DrawingThread mThread;
    private AdView adView;
    /**
     * Set once the last level is solved, so Next opens the gallery instead of loading another
     * level.
     */
    private boolean finishedAll;

    /**
     * Makes sure only the first surfaceChanged builds a puzzle. Later surface changes, such as
     * returning from MenuActivity, keep the current puzzle.
     */
    private boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surface);
        core = (Core) getApplication();

        bundle = getIntent().getExtras();
        // LevelActivity puts the tapped position here.
        counter = bundle.getInt(Core.KEY_USER_LEVEL);

        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.setOnTouchListener(this);
        surfaceView.getHolder().addCallback(this);

        surfaceTitle = findViewById(R.id.surface_menu_top_title);

        btnNext = findViewById(R.id.surface_btn_next);
        btnNext.setOnClickListener(this);

        preview = findViewById(R.id.surfaceview_iv_preview);

        previewButton = findViewById(R.id.surface_menu_iv_showhide);
        previewButton.setOnClickListener(this);

        menuButton = findViewById(R.id.surface_menu_iv_overflow);
        menuButton.setOnClickListener(this);

        imageUtil = new ImageUtil(getBaseContext());


        adView = findViewById(R.id.adView);
        loadAd();
    }

    private void loadAd() {
        if (adView != null) {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(getClass().getSimpleName(), "onResume counter:" + counter);
    }

    /**
     * Initialises the puzzle on the first surface change (unless the level is
     * already solved) and starts a new drawing thread for the surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(getClass().getSimpleName(), "surfaceChanged");

        if (btnNext.getVisibility() != View.VISIBLE && firstRun) {
            imageUtil.initPuzzle(counter);
            firstRun = false;
        }

        // A new thread is started on every surface change and mThread always points to the newest
        // one, which onTouch and onClick use.
        mThread = new DrawingThread(holder, imageUtil);
        mThread.setPuzzleListener(this);
        mThread.start();

        // updates the index of puzzle and displays correct title
        updatePuzzleTitle();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(getClass().getSimpleName(), "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(getClass().getSimpleName(), "surfaceDestroyed");
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        // Only the initial press selects a piece; returning true consumes it, and moves and
        // releases fall through as unhandled.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            int newX = (int) me.getX();
            int newY = (int) me.getY();

            mThread.checkSelection(newX, newY);
            return true;
        }
        return false;
    }

    @Override
    public void onPuzzleArranged() {

        Log.d(getClass().getSimpleName(), "counter before: " + counter);

        // The solution preview is disabled once the puzzle is solved and re-enabled when a new
        // puzzle is loaded.
        previewButton.setEnabled(false);
        if (counterLowerThanList()) {
            btnNext.setVisibility(View.VISIBLE);
            showAdView(true);
            // With 10 assets, solving counter 9 changes Next to the finish label and sets
            // finishedAll. Solving counter 3 with last level 3 raises it to 4, unlocking the next
            // tile. The last level is only ever raised, so replaying an earlier level never locks
            // later ones.
            if ((counter + 1) == core.getAssetsCount()) {
                btnNext.setText(getString(R.string.surface_button_finish));
                finishedAll = true;
            } else {
                if (core.getLastLevel() < counter + 1) {
                    core.setLastLevel(counter + 1);
                }
                Log.d(getClass().getSimpleName(), "counter after: " + counter);
            }
        }
        Log.d(getClass().getSimpleName(), "counter after: " + counter);
    }

    /**
     * True while counter is a valid position in Core's asset list.
     */
    public boolean counterLowerThanList() {
        return counter < core.getAssetsCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.surface_btn_next) {
            // The gallery opens on the picture just finished, with CLEAR_TOP removing activities
            // above any existing instance.
            if (finishedAll) {
                Intent intent = new Intent(this, GalleryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(Core.KEY_GALLERY_INDEX, counter);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (counterLowerThanList()) {
                // counter stays put on the final level. initPuzzle must run before callUpdate so
                // the thread redraws the new puzzle, then the button, banner, title and preview
                // are reset for play.
                if ((counter + 1) != core.getAssetsCount()) {
                    counter++;
                }
                imageUtil.initPuzzle(counter);
                v.setVisibility(View.GONE);
                showAdView(false);
                loadAd();
                mThread.callUpdate();
                updatePuzzleTitle();
                previewButton.setEnabled(true);
            }
        } else if (v.getId() == R.id.surface_menu_iv_showhide) {
            // The button's selected state records whether the solution is showing, so each click
            // flips it.
            boolean status = !previewButton.isSelected();
            showPuzzleSolution(status);
        } else if (v.getId() == R.id.surface_menu_iv_overflow) {
            // REQUEST_MENU links MenuActivity's result to onActivityResult below.
            startActivityForResult(new Intent(this, MenuActivity.class), REQUEST_MENU);
        }
    }

    private void showAdView(boolean show) {
        if (adView != null) {
            adView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MENU) {
            switch (resultCode) {
                case MenuActivity.MENU_CONTINUE:
                    // Continue leaves the game exactly as it was.
                    break;
                case MenuActivity.MENU_MAINMENU:
                    Intent intent = new Intent(this, MainActivity.class);
                    // add extra flags to prevent inner activities lift up from backstack
                    // FLAG_ACTIVITY_CLEAR_TOP flag is set in order to remove
                    // those Activities from stack that are currently open. And instead start
                    // new MainActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case MenuActivity.MENU_NEWGAME:
                    // A new game starts again at level 0. The Next button, banner and preview are
                    // hidden, finishedAll and the Next label are reset, and the puzzle is rebuilt
                    // before the thread redraws. Core's last level is left as it is, so unlocked
                    // levels stay open.
                    btnNext.setVisibility(View.GONE);
                    showAdView(false);
                    showPuzzleSolution(false);
                    counter = 0;
                    finishedAll = false;
                    btnNext.setText(getString(R.string.surface_button));
                    previewButton.setEnabled(true);
                    updatePuzzleTitle();
                    imageUtil.initPuzzle(counter);
                    mThread.callUpdate();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void updatePuzzleTitle() {
        // The title is one-based, so counter 0 is formatted as 1.
        surfaceTitle.setText(getString(R.string.surfaceview_puzzle_title, counter + 1));
    }

    void showPuzzleSolution(boolean status) {
        previewButton.setSelected(status);

        if (status) {
            // The preview shows ImageUtil's scaled bitmap, and the banner ad is shown and hidden
            // together with it.
            preview.setImageBitmap(imageUtil.getScaledBitmap());
            preview.setVisibility(View.VISIBLE);
            showAdView(true);

        } else {
            preview.setVisibility(View.GONE);
            showAdView(false);
        }
    }

}
