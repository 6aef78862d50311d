/*
 * Start menu with play, gallery and more-apps buttons, all drawn in Core's shared typeface. Play
 * opens LevelActivity. Gallery opens GalleryActivity at the first picture. More apps opens a URI
 * taken from a string resource. Each click also sends an analytics event with category "button",
 * action "click" and a label naming the button.
 */
package pl.fenvitix.puzzlenawalentynkicp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.fenvitix.puzzlenawalentynkicp.R;
import pl.fenvitix.puzzlenawalentynkicp.core.Core;
import pl.fenvitix.puzzlenawalentynkicp.utils.AnalyticsTrackers;

public class MainActivity extends Activity implements View.OnClickListener {

    private Button btnPlay, btnGallery, btnMoreApps;
    private Core core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        core = (Core) getApplication();

        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        btnGallery = findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(this);
        btnMoreApps = findViewById(R.id.btnMoreApps);
        btnMoreApps.setOnClickListener(this);

        btnPlay.setTypeface(core.getTypeface());
        btnGallery.setTypeface(core.getTypeface());
        btnMoreApps.setTypeface(core.getTypeface());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                // The event is sent before the level screen starts, with the label "play".
                AnalyticsTrackers.getInstance().sendEvent("button", "click","play");
                Intent intent = new Intent(this, LevelActivity.class);
                startActivity(intent);
                break;
            case R.id.btnGallery: {
                Intent i = new Intent(this, GalleryActivity.class);
                Bundle bundle = new Bundle();
                // Index 0 opens the gallery on the first picture.
                bundle.putInt(Core.KEY_GALLERY_INDEX, 0);
                i.putExtras(bundle);
                AnalyticsTrackers.getInstance().sendEvent("button", "click","gallery");
                startActivity(i);
                break;
            }
            case R.id.btnMoreApps: {
                // The string resource is parsed as a URI for ACTION_VIEW; with no installed app
                // that can handle it, nothing opens.
                String appMarket = getString(R.string.app_market);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appMarket)));
                } catch (ActivityNotFoundException e) {
                    // The failure is only printed, so execution falls through and the "more apps"
                    // event is still sent even when nothing opened.
                    e.printStackTrace();
                }
                AnalyticsTrackers.getInstance().sendEvent("button", "click","more apps");
                break;
            }
            default:
                break;
        }
    }

}
