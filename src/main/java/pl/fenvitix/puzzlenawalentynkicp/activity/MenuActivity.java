/*
 * Pause menu that SurfaceActivity opens for a result. Each button stores one of three result codes
 * and finishes, which returns control to SurfaceActivity's onActivityResult.
 */
package pl.fenvitix.puzzlenawalentynkicp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.fenvitix.puzzlenawalentynkicp.R;

public class MenuActivity extends Activity implements View.OnClickListener {

    /**
     * These codes are matched in SurfaceActivity.onActivityResult. MENU_CONTINUE equals
     * RESULT_CANCELED (0), so a normal back press, which returns it, is read as continue.
     */
    public static final int MENU_CONTINUE = 0;
    /**
     * NEW_GAME (1) and MAIN_MENU (2) differ from RESULT_OK (-1), so they cannot be confused with
     * the platform's standard success code.
     */
    public static final int MENU_NEWGAME = 1;
    public static final int MENU_MAINMENU = 2;

    private Button btnContinue, btnNewGame, btnMainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        btnContinue = findViewById(R.id.menu_continue);
        btnContinue.setOnClickListener(this);
        btnNewGame = findViewById(R.id.menu_new_game);
        btnNewGame.setOnClickListener(this);
        btnMainMenu = findViewById(R.id.menu_main_menu);
        btnMainMenu.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_continue:
                // setResult has to come before finish so the code is delivered with the result.
                // Each branch ends the menu after choosing its code.
                setResult(MENU_CONTINUE);
                finish();
                break;
            case R.id.menu_new_game:
                setResult(MENU_NEWGAME);
                finish();
                break;
            case R.id.menu_main_menu:
                setResult(MENU_MAINMENU);
                finish();
                break;
            default:
                break;
        }
    }



}
