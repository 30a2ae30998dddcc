/*
 * Lets the player choose between the word game, the arithmetic game and the multiplayer lobby,
 * with the title and labels set in the font from the assets. The two game buttons share openLevel,
 * which tags the level screen's intent with the game kind, "kata" or "operator", while the lobby
 * button opens multiplayer directly. Each of the three paths finishes the menu, so coming back to
 * it means starting a new one.
 */
package com.veldalia.ingatkata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The main menu and the launcher: the word game's and the arithmetic game's level screens and the
 * multiplayer lobby.
 */
public class halaman_utama extends Activity {
    RelativeLayout wordgame, operatorgame, multiplayerbutton;
    TextView judul, textWordgame, textOperatorgame, textMultiplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.halaman_utama);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        wordgame = (RelativeLayout) findViewById(R.id.wordgame);
        operatorgame = (RelativeLayout) findViewById(R.id.operatorgame);
        multiplayerbutton = (RelativeLayout) findViewById(R.id.multiplayerbutton);

        judul = (TextView) findViewById(R.id.textJudulUtama);
        textWordgame = (TextView) findViewById(R.id.textWordgame);
        textOperatorgame = (TextView) findViewById(R.id.textOperatorgame);
        textMultiplayer = (TextView) findViewById(R.id.textMultiplayer);

        // The font is loaded once and set on all four labels.
        Typeface fontAgency = Typeface.createFromAsset(getAssets(), "fonts/agencyfb.ttf");
        judul.setTypeface(fontAgency);
        textWordgame.setTypeface(fontAgency);
        textOperatorgame.setTypeface(fontAgency);
        textMultiplayer.setTypeface(fontAgency);

        wordgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed-style background is set before the menu goes away.
                wordgame.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                openLevel("kata");
            }
        });
        operatorgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorgame.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                openLevel("operator");
            }
        });
        multiplayerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiplayerbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                // The lobby is started without extras.
                startActivity(new Intent(halaman_utama.this, multiplayer.class));
                finish();
            }
        });
    }

    /**
     * level passes jenis_game on to MainActivity, which plays "kata" or "operator".
     */
    void openLevel(String jenis_game){
        Intent isi = new Intent(halaman_utama.this, level.class);
        // The kind is the only extra; the level number is added later by the level screen, as
        // GameTest sees "level" "4" after the fourth level button.
        isi.putExtra("jenis_game", jenis_game);
        startActivity(isi);
        // Because the menu finishes here, the level screen's back press starts a new
        // halaman_utama, as GameTest checks.
        finish();
    }
}
