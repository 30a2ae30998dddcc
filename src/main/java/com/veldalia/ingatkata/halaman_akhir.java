/*
 * Shows the final score handed over in the starting intent and offers three ways on: replaying the
 * same level of the same game, opening the leaderboard with the score, or going back to the main
 * menu. The extras "score", "level" and "jenis_game" are read once in onCreate into fields. The
 * click listeners later copy those fields into the next intent, so the fields are set before any
 * button can act.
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
 * The end screen that MainActivity.wrongAnswer opens, with every extra as a string.
 */
public class halaman_akhir extends Activity {
    RelativeLayout again, leaderboardbutton, home;
    TextView textScore, textAgain, textLeaderboard, textHome;
    /**
     * Filled from the intent in onCreate, where these empty strings are overwritten, with null
     * when an extra is absent.
     */
    String score = "", level = "", jenis_game = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.halaman_akhir);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        again = (RelativeLayout) findViewById(R.id.again);
        leaderboardbutton = (RelativeLayout) findViewById(R.id.leaderboardbutton);
        home = (RelativeLayout) findViewById(R.id.home);

        textScore = (TextView) findViewById(R.id.textScoreAkhir);
        textAgain = (TextView) findViewById(R.id.textAgain);
        textLeaderboard = (TextView) findViewById(R.id.textLeaderboard);
        textHome = (TextView) findViewById(R.id.textHome);

        // One Typeface is loaded from the asset and shared by all four labels.
        Typeface fontAgency = Typeface.createFromAsset(getAssets(), "fonts/agencyfb.ttf");
        textScore.setTypeface(fontAgency);
        textAgain.setTypeface(fontAgency);
        textLeaderboard.setTypeface(fontAgency);
        textHome.setTypeface(fontAgency);

        score = getIntent().getStringExtra("score");
        level = getIntent().getStringExtra("level");
        jenis_game = getIntent().getStringExtra("jenis_game");
        // The score is not parsed, only shown; for example an extra "250" reads "score 250", as
        // GameTest checks.
        textScore.setText("score " + score);

        // The same level again: MainActivity parses "level" and plays jenis_game.
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed-style background is set before this screen is replaced.
                again.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                Intent isi = new Intent(halaman_akhir.this, MainActivity.class);
                isi.putExtra("level", level);
                isi.putExtra("jenis_game", jenis_game);
                startActivity(isi);
                // finish() removes the end screen, so the replayed game is the only screen left
                // from this path.
                finish();
            }
        });
        // leaderboard parses "score" and closes itself with its back button, which returns here.
        leaderboardbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent isi = new Intent(halaman_akhir.this, leaderboard.class);
                isi.putExtra("score", score);
                // Only this button leaves the end screen open.
                startActivity(isi);
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                // Home starts a new menu instead of going back, because the menu finished itself
                // when it opened the level screen.
                startActivity(new Intent(halaman_akhir.this, halaman_utama.class));
                finish();
            }
        });
    }
}
