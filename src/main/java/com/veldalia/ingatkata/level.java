/*
 * Shows twelve level buttons, paints them all locked, then unlocks a run of them from level 1
 * upward based on a progress value saved as a string in private shared preferences. Tapping an
 * unlocked button shows a pressed background and starts a one-second timer. The timer restores the
 * normal background partway through, then opens MainActivity with the chosen level number and the
 * game type received from the launching intent, and closes this screen. Tapping a locked button
 * only shows a toast, and Back goes to halaman_utama. In onCreate, views must be looked up before
 * locklevel and checklevel run, because both write to those fields.
 */
package com.veldalia.ingatkata;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class level extends Activity {
    ImageView splash;
    /**
     * Index n in both the container and label fields belongs to level n; the containers take the
     * taps and carry the locked, normal or pressed background.
     */
    RelativeLayout lvl1, lvl2, lvl3, lvl4, lvl5, lvl6, lvl7, lvl8, lvl9, lvl10, lvl11, lvl12;
    TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12;
    /**
     * Saved progress parsed by checklevel; a value k unlocks levels 1 through k+1, capped at 12.
     */
    int level = 0;
    /**
     * The l1 to l12 flags are the only gate the click handlers check; they start false and only
     * checklevel sets them, so any level not reached stays locked.
     */
    boolean l1 = false;
    boolean l2 = false;
    boolean l3 = false;
    boolean l4 = false;
    boolean l5 = false;
    boolean l6 = false;
    boolean l7 = false;
    boolean l8 = false;
    boolean l9 = false;
    boolean l10 = false;
    boolean l11 = false;
    boolean l12 = false;
    /**
     * Filled from the launching intent and forwarded unchanged to MainActivity; if the extra is
     * absent this becomes null, and the concatenation in onFinish then sends the text "null".
     */
    String jenis_game = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        splash = (ImageView) findViewById(R.id.splash);

        lvl1 = (RelativeLayout) findViewById(R.id.level1);
        lvl2 = (RelativeLayout) findViewById(R.id.level2);
        lvl3 = (RelativeLayout) findViewById(R.id.level3);
        lvl4 = (RelativeLayout) findViewById(R.id.level4);
        lvl5 = (RelativeLayout) findViewById(R.id.level5);
        lvl6 = (RelativeLayout) findViewById(R.id.level6);
        lvl7 = (RelativeLayout) findViewById(R.id.level7);
        lvl8 = (RelativeLayout) findViewById(R.id.level8);
        lvl9 = (RelativeLayout) findViewById(R.id.level9);
        lvl10 = (RelativeLayout) findViewById(R.id.level10);
        lvl11 = (RelativeLayout) findViewById(R.id.level11);
        lvl12 = (RelativeLayout) findViewById(R.id.level12);

        t1 = (TextView) findViewById(R.id.textLevel1);
        t2 = (TextView) findViewById(R.id.textLevel2);
        t3 = (TextView) findViewById(R.id.textLevel3);
        t4 = (TextView) findViewById(R.id.textLevel4);
        t5 = (TextView) findViewById(R.id.textLevel5);
        t6 = (TextView) findViewById(R.id.textLevel6);
        t7 = (TextView) findViewById(R.id.textLevel7);
        t8 = (TextView) findViewById(R.id.textLevel8);
        t9 = (TextView) findViewById(R.id.textLevel9);
        t10 = (TextView) findViewById(R.id.textLevel10);
        t11 = (TextView) findViewById(R.id.textLevel11);
        t12 = (TextView) findViewById(R.id.textLevel12);

        // One Typeface is loaded from assets and shared by all twelve labels, rather than created
        // once per label.
        Typeface fontAgency = Typeface.createFromAsset(getAssets(), "fonts/agencyfb.ttf");
        t1.setTypeface(fontAgency);
        t2.setTypeface(fontAgency);
        t3.setTypeface(fontAgency);
        t4.setTypeface(fontAgency);
        t5.setTypeface(fontAgency);
        t6.setTypeface(fontAgency);
        t7.setTypeface(fontAgency);
        t8.setTypeface(fontAgency);
        t9.setTypeface(fontAgency);
        t10.setTypeface(fontAgency);
        t11.setTypeface(fontAgency);
        t12.setTypeface(fontAgency);



        // Read before any tap can happen, so the field already holds the game type when
        // startGame's timer forwards it.
        jenis_game  = getIntent().getStringExtra("jenis_game");
        // Order matters: locklevel paints every button locked, then checklevel repaints only the
        // unlocked ones. Swapped, every button would look locked even though its flag was true.
        locklevel();
        checklevel();

        // All twelve listeners follow this pattern. The flag decides between starting the level
        // and a toast, so a locked level's click never reaches startGame.
        lvl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l1){
                    // The pressed background appears at once; startGame's timer later puts the
                    // normal one back.
                    lvl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(1);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l2){
                    lvl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(2);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l3){
                    lvl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(3);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l4){
                    lvl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(4);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l5){
                    lvl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(5);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l6){
                    lvl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(6);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l7){
                    lvl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(7);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l8){
                    lvl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(8);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l9){
                    lvl9.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(9);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l10){
                    lvl10.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(10);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l11){
                    lvl11.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(11);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });
        lvl12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l12){
                    lvl12.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonhover));
                    startGame(12);
                }else{
                    showMessage("Level is Locked");
                }
            }
        });

    }
    /**
     * Reads progress with default "0", so a fresh install unlocks only level 1. The checks are
     * separate ifs, not else-if, so each passing threshold adds one more level. For example, saved
     * "3" passes >=0, >0, >1 and >2 and unlocks levels 1 to 4. Any value of 11 or more unlocks all
     * twelve. A negative value fails even the first check and leaves every level locked.
     * Non-numeric text makes parseInt throw NumberFormatException.
     */
    void checklevel(){
        SharedPreferences pref = getSharedPreferences("com.gilsoft.brainalpha", MODE_PRIVATE);
        String levelAt = pref.getString("level", "0");
        level = Integer.parseInt(levelAt);
        // Level 1 uses >= so that a progress of zero still unlocks it. Every later level needs a
        // strictly greater value.
        if(level>=0){
            lvl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l1=true;
         }
        if(level>0){
            lvl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l2=true;
        }
        if(level>1){
            lvl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l3=true;
        }
        if(level>2){
            lvl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l4=true;
        }
        if(level>3){
            lvl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l5=true;
        }
        if(level>4){
            lvl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l6=true;
        }
        if(level>5){
            lvl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l7=true;
        }
        if(level>6){
            lvl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l8=true;
        }
        if(level>7){
            lvl9.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l9=true;
        }
        if(level>8){
            lvl10.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l10=true;
        }
        if(level>9){
            lvl11.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l11=true;
        }
        if(level>10){
            lvl12.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
            l12=true;
        }

    }
    void startGame(final int btn){
        // Counts down 1000 ms with a 1 ms tick interval. Ticks actually arrive only as often as
        // the main thread delivers them, so onTick runs many times but not every millisecond.
        new CountDownTimer(1000, 1)
        {

            public void onTick(long millisUntilFinished)
            {
                // Once about 200 ms have passed, remaining time drops below 800 and the button's
                // normal background is restored. Every later tick sets the same drawable again,
                // which changes nothing visible. A btn outside 1 to 12 matches no branch and
                // leaves every background as it is.
                if(millisUntilFinished<800){
                    if(btn==1)
                        lvl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==2)
                        lvl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==3)
                        lvl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==4)
                        lvl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==5)
                        lvl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==6)
                        lvl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==7)
                        lvl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==8)
                        lvl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==9)
                        lvl9.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==10)
                        lvl10.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==11)
                        lvl11.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                    else if(btn==12)
                        lvl12.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbutton));
                }


            }
            // Runs after the full second, so the pressed feedback is visible before the game
            // opens.
            public void onFinish()
            {
                // A second tap's timer finds the game already opened.
                if (isFinishing())
                    return;

                Intent isi = new Intent(level.this, MainActivity.class);
                // The level is sent as text, for example btn 5 becomes "5", matching the string
                // form in which progress is stored.
                isi.putExtra("level",""+btn);
                isi.putExtra("jenis_game",""+jenis_game);
                startActivity(isi);
                // Finishing here means this screen does not stay on the back stack beneath
                // MainActivity.
                finish();
            }
        }.start();
    }
    /**
     * Sets only the locked appearance on all twelve containers; the l flags are untouched, so
     * checklevel must run after this to make anything tappable.
     */
    void locklevel(){
        lvl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl9.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl10.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl11.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
        lvl12.setBackgroundDrawable(getResources().getDrawable(R.drawable.allbuttonlock));
    }
    /**
     * Toast with the long duration, used for the locked-level message.
     */
    void showMessage(String s){
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }
    /**
     * Replaces the default Back action: starts halaman_utama explicitly and closes this screen,
     * instead of returning to whatever activity launched it.
     */
    @Override
    public void onBackPressed() {
        Intent isi = new Intent(level.this, halaman_utama.class);
        startActivity(isi);
        finish();
    }
}
