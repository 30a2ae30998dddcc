/*
 * Shows the app's Facebook score leaderboard and lets the player share a screenshot of it. On
 * creation it reads the player's score from the launching intent and fetches the player's stored
 * score. When the new score is at least as high it posts it, then loads the app-wide scores into
 * three parallel lists. A background task then downloads one profile picture per entry into a
 * fourth list, and only after that is the adapter attached and the loading dialog dismissed. The
 * share button captures the window to a JPEG on external storage, hands it to a send chooser, then
 * closes the screen.
 */
package com.veldalia.ingatkata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class leaderboard extends Activity {

    ImageView back, share;
    ListView listLeaderboard;
    /**
     * score is the "score" string extra from the launching intent; fbscore holds the player's
     * stored score from the Graph response, and both are parsed with Integer.parseInt before
     * comparing.
     */
    String score = "", fbscore = "";
    /**
     * username, highscore and id are parallel lists: index i of each describes the same
     * leaderboard row, and getScore's loop appends to all three together.
     */
    ArrayList<String> username = new ArrayList<>();
    ArrayList<String> highscore = new ArrayList<>();
    ArrayList<String> id = new ArrayList<>();
    /**
     * Filled by Image in the same order as id, with null for a failed download, so picture.get(i)
     * matches row i in getView.
     */
    ArrayList<Bitmap> picture = new ArrayList<>();
    Bitmap bitmap;
    TextView judulLeaderboard;
    Typeface fontAgency;
    MediaPlayer mp;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard);

        // Permits everything on the main thread, so StrictMode does not flag the screenshot's disk
        // writes, which run on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fontAgency = Typeface.createFromAsset(getAssets(), "fonts/agencyfb.ttf");

        mp = MediaPlayer.create(this, R.raw.click);
        back = (ImageView) findViewById(R.id.backbuttonleaderboard);
        share = (ImageView) findViewById(R.id.shareL);
        listLeaderboard = (ListView) findViewById(R.id.listLeaderboard);
        judulLeaderboard = (TextView) findViewById(R.id.textJudulLeaderboard);
        judulLeaderboard.setTypeface(fontAgency);

        score = getIntent().getStringExtra("score");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the name and score lists are cleared here, and the activity finishes right
                // after.
                username.clear();
                highscore.clear();
                mp.start();
                back.setBackgroundDrawable(getResources().getDrawable(R.drawable.backhover));
                finish();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mp.start();
                share.setBackgroundDrawable(getResources().getDrawable(R.drawable.sharehover));
                makeScreenshoot();
            }
        });
        // The Graph callbacks are delivered on the main thread after onCreate returns, so
        // loading() has created the dialog before setLeaderBoard dismisses it.
        getPlayerScore();
        loading();
    }

    /**
     * Fetches this user's stored score and decides whether to upload the new one; every path ends
     * in getScore, so the leaderboard is always requested.
     */
    void getPlayerScore(){

        GraphRequest scoreGraph = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/"+AccessToken.getCurrentAccessToken().getUserId()+"/scores",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject responseObj = response.getJSONObject();
                        // responseObj is null when the request failed
                        if(response != null && responseObj != null){
                            try {
                                JSONArray jarray = responseObj.getJSONArray("data");

                                // Each pass overwrites fbscore, so when several entries come back
                                // the last entry's score is kept.
                                for(int i = 0; i < jarray.length(); i++) {
                                    JSONObject object = jarray.getJSONObject(i);
                                    fbscore = object.getString("score");
                                }
                                // When no entry set fbscore it is treated as zero, so the
                                // comparison below has a number to parse.
                                if (fbscore == "" ){
                                    fbscore = "0";
                                }

                                // For example, score "120" against a stored "90" uploads 120,
                                // while against "150" the stored score stays and the list is only
                                // read; a tie also uploads.
                                if(Integer.parseInt(score) >= Integer.parseInt(fbscore)) {
                                    uploadScore(score);
                                }else {
                                    getScore();
                                }


                            } catch (JSONException e) {
                                // The list is still loaded after a parse error, so the chain
                                // reaches setLeaderBoard and the dialog is dismissed.
                                showMessage("" + e.getMessage().toString());
                                getScore();
                            }
                        }else{
                            showMessage("you not connect to your facebook account");
                            getScore();
                        }

                    }


                }
        );
        scoreGraph.executeAsync();

    }


    /**
     * Posts the score as the "score" parameter; the callback ignores the response and reloads the
     * list either way.
     */
    void uploadScore(String score){
        Bundle params = new Bundle();
        params.putString("score", score);

        GraphRequest scoreGraph = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/"+AccessToken.getCurrentAccessToken().getUserId()+"/scores",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        getScore();
                    }

                }

        );
        scoreGraph.executeAsync();
    }


    /**
     * Reads the scores under the application id, not the user id, so the list covers every player
     * of the app. Each entry appends its user's name, score and id.
     */
    void getScore(){
        GraphRequest scoreGraph = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/"+AccessToken.getCurrentAccessToken().getApplicationId()+"/scores",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject responseObj = response.getJSONObject();



                        if(response != null && responseObj != null){
                            try {
                                JSONArray jarray = responseObj.getJSONArray("data");

                                for(int i = 0; i < jarray.length(); i++) {
                                    JSONObject object = jarray.getJSONObject(i);
                                    JSONObject user = object.getJSONObject("user");
                                    username.add(user.getString("name"));
                                    highscore.add(object.getString("score"));
                                    id.add(user.getString("id"));
                                }
                            } catch (JSONException e) {
                                showMessage("" + e.getMessage().toString());
                            }
                        }else{
                            showMessage("graph Empty");
                        }
                        // Started on both success and failure, so with empty lists the adapter is
                        // still set and the dialog dismissed.
                        Image img = new Image();
                        img.execute();
                    }
                }
        );
        scoreGraph.executeAsync();

    }

    /**
     * Must run only after Image finishes, since getView reads picture by the same index as
     * username.
     */
    void setLeaderBoard(){
        listLeaderboard.setAdapter(new ListAdapter(this));
        dialog.dismiss();

    }

    void showMessage(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty body swallows the system back key; only the back image leaves this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the click player created in onCreate.
        mp.release();
    }

    /**
     * A non-cancelable spinner, so the user cannot dismiss it before the list arrives;
     * setLeaderBoard closes it.
     */
    void loading(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading Leaderboard");
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();
    }

    class ListAdapter extends BaseAdapter{
        private Context context;
        public ListAdapter(Context c){
            this.context = c;
        }
        @Override
        public int getCount() {
            // Row count follows username, so highscore and picture must hold at least as many
            // entries.
            return username.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            // Reuses a recycled row view and inflates only when none is passed in.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater)
                        leaderboard.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.valueleaderboard, null);
            }

            ImageView profilpic = (ImageView) v.findViewById(R.id.photoprofil);

            if(i == 0){
                profilpic.setImageBitmap(picture.get(i));
            }else {
                profilpic.setImageBitmap(picture.get(i));

            }
            TextView user = (TextView) v.findViewById(R.id.username);
            TextView hscore = (TextView) v.findViewById(R.id.texthighscore);

            user.setTypeface(fontAgency);
            hscore.setTypeface(fontAgency);
            user.setText(username.get(i));
            hscore.setText(highscore.get(i));

            return v;
        }

    }

    class Image extends AsyncTask<String, Void, Void>{



        @Override
        protected Void doInBackground(String... strings) {

            // Downloads run one after another on the task's background thread, in row order, so
            // picture indices line up with id.
            for (int x = 0; x<username.size(); x++){
                // The base URL can be overridden through the graph.url system property; otherwise
                // it is the Graph API root, with each user id appended to request that user's
                // large picture.
                String str = System.getProperty("graph.url", "https://graph.facebook.com/")+id.get(x)+"/picture?type=large";
                URL imgUrl;

                try {
                    imgUrl = new URL(str);
                    InputStream in = imgUrl.openConnection().getInputStream();
                    // decodeStream returns null when the data cannot be decoded, and that null is
                    // added like a missing picture.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    picture.add(bitmap);

                } catch (IOException e) {
                    // No picture for this player, so the rows keep their order.
                    picture.add(null);
                    // Toasts must be shown on the UI thread, so the message is posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showMessage("error");
                        }
                    });
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, where the adapter has to be set.
            setLeaderBoard();

        }
    }

    void makeScreenshoot(){

        // A 1000 ms timer ticking every millisecond. Once fewer than 800 ms remain, about 200 ms
        // after the tap, the normal share drawable is restored; onFinish does nothing.
        new CountDownTimer(1000, 1) {
            public void onTick(long millisUntilFinished) {

                if (millisUntilFinished < 800){
                    share.setBackgroundDrawable(getResources().getDrawable(R.drawable.share));
                }

            }

            public void onFinish() {


            }
        }.start();

        Date now = new Date();
        DateFormat.format("yyyy", now.getYear());

        // getYear counts years since 1900 and getMonth starts at zero. The six fields are joined
        // without padding or separators to form the file name suffix.
        String y = now.getYear()+"";
        String m = now.getMonth()+"";
        String da = now.getDate()+"";
        String hour = now.getHours()+"";
        String min = now.getMinutes()+"";
        String sec = now.getSeconds()+"";
        String d = y+m+da+hour+min+sec;

        try
        {
            // image path on external storage, named with the current time
            String mPath = Environment.getExternalStorageDirectory().toString() + "/braintest"+d+".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            // The cache is enabled only long enough to copy it with createBitmap; disabling it
            // releases the cached bitmap, so the copy is what gets written.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // JPEG at quality 100. The stream is flushed and closed before the file is handed to
            // the share intent, and closed when writing fails too.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }


            // Reached only after the file has been fully written and closed.
            shareGame(imageFile);


        }
        catch (Throwable e)
        {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
            // Catching Throwable covers OutOfMemoryError as well as file errors; the message is
            // shown as a toast.
            showMessage("Error -> "+e.getMessage().toString());
        }
    }

    void shareGame(File file){

        // A wildcard image type lets any app that accepts images appear in the chooser.
        String mime = "image/*";

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(mime);

        Uri uri;
        // A file Uri pointing at the screenshot just written, attached as the stream alongside the
        // caption text.
        uri = Uri.fromFile(file);

        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Beat my Score\n"+"#BrainTest Download at download.example/braintest");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sendIntent,"share to.."));
        // Closes the leaderboard as soon as the chooser is launched.
        finish();
    }
}
