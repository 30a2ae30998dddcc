/*
 * Shows the state of one battle room, read from the game backend by roomID. The inviting player
 * (playerstatus "playerA") keeps re-reading the room row until playerB holds the friend's id or
 * 'reject'. A player who joined reads it once and sees the inviter's id. checkRoom writes playerA
 * and playerB on a background thread, and onPostExecute reads them on the main thread after that
 * same task's background work has finished.
 */
package com.veldalia.ingatkata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The battle room that multiplayer opens with roomID. The inviting player also gets playerBID and
 * playerstatus "playerA", and waits here for the friend's answer.
 */
public class room extends Activity {
    TextView plang, info;
    ImageView back;
    Typeface fontAgency;

    /**
     * playerA and playerB start empty and keep their last read values from one poll to the next.
     */
    String roomID = "", playerBID = "", playerstatus = "", playerA = "", playerB = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fontAgency = Typeface.createFromAsset(getAssets(), "fonts/agencyfb.ttf");
        // playerBID and playerstatus come only from the inviting side; for the joining side they
        // are null, which onPostExecute treats as not player A.
        roomID = getIntent().getStringExtra("roomID");
        playerBID = getIntent().getStringExtra("playerBID");
        playerstatus = getIntent().getStringExtra("playerstatus");

        plang = (TextView) findViewById(R.id.textJudulRoom);
        info = (TextView) findViewById(R.id.textInfoRoom);
        back = (ImageView) findViewById(R.id.backbuttonRoom);

        plang.setTypeface(fontAgency);
        info.setTypeface(fontAgency);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back.setBackgroundDrawable(getResources().getDrawable(R.drawable.backhover));
                startActivity(new Intent(room.this, multiplayer.class));
                finish();
            }
        });

        // The first read of the room; every later read is started from onPostExecute.
        new checkRoom().execute();
    }

    /**
     * Reads this room's row. Player A polls until the friend has joined (enterRoom sets playerB to
     * the friend's id) or rejected (rejectInvite sets 'reject').
     */
    class checkRoom extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            // The backend takes the query text in "data", the mode "get" and the single bound
            // value in "param"; MultiplayerTest sends the same three fields.
            kirimdata.add(new BasicNameValuePair("data", "select * from room where roomID=?"));
            kirimdata.add(new BasicNameValuePair("kondisi", "get"));
            kirimdata.add(new BasicNameValuePair("param", roomID));
            // The system property "backend.url" replaces the built-in address when it is set.
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            try {
                JSONArray jArray = new JSONArray(multiplayer.getJSONUrl(url, kirimdata));
                // With several rows the last one wins; with no rows, or after an exception, the
                // fields keep their earlier values.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    playerA = json_data.getString("playerA");
                    playerB = json_data.getString("playerB");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Once back has finished the activity, this ends the chain of reads, since each result
            // otherwise decides whether to start another.
            if (isFinishing()) {
                return;
            }
            // The constant is on the left, so a null playerstatus counts as a joined player
            // instead of throwing.
            if (!"playerA".equals(playerstatus)) {
                info.setText("you joined the battle room of player " + playerA);
            } else if (playerB.equals("reject")) {
                info.setText("player " + playerBID + " rejected your invite");
            } else if (playerB.equals(playerBID)) {
                info.setText("player " + playerBID + " joined the battle");
            } else {
                info.setText("waiting for player " + playerBID + " to join");
                // A new task for each poll means only one read is in flight at a time, and the
                // next one starts only after this result is shown.
                new checkRoom().execute();
            }
        }
    }
}
