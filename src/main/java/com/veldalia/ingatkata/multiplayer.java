/*
 * Runs the multiplayer lobby: it loads the app's score entries from the Graph API as a friend
 * list, downloads each friend's profile picture in the background, then shows the list. A backend
 * endpoint receives SQL text plus positional "param" values, and each AsyncTask sends one such
 * request. The tasks chain through onPostExecute. checkUser leads to userRegister or setOnline,
 * then to repeated checkInvited polling, which either opens the accept/reject dialog or keeps
 * polling. Tapping a friend runs checkStatus, createRoom and sendInvite, then opens the room as
 * player A. Results pass between background and UI steps through shared fields, and the single
 * dialog field always holds the most recently opened progress dialog.
 */
package com.veldalia.ingatkata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose tasks share the fields below, so each task reads values that an earlier task in
 * its chain wrote.
 */
public class multiplayer extends Activity {
    TextView plang,info;

    Bitmap bitmap;
    /**
     * username and listID are filled together, one name and one id per score entry, so index i in
     * both refers to the same friend.
     */
    ArrayList<String> username = new ArrayList<String>();
    ArrayList<String> listID = new ArrayList<String>();
    /**
     * Holds one entry per friend, in list order. A failed download adds null, so the adapter can
     * index it by row position.
     */
    ArrayList<Bitmap> picture = new ArrayList<Bitmap>();

    ImageView back;
    Typeface fontAgency;
    ListView listFriends;
    /**
     * Replaced by every loading() call. The next dismiss() closes whichever dialog was opened
     * last, even from another task: setOnline dismisses the one checkUser opened.
     */
    ProgressDialog dialog;

    /**
     * roomID is "room" followed by this user's id, the same id createRoom inserts. inviteID and
     * status hold the last values read from the backend.
     */
    String roomID="",name = "test",inviteID="",inviteName="",playerBID="",status="";
    /**
     * checkuser records whether the backend already has a player row. bePlayerA set to true stops
     * the invite polling in checkInvited.
     */
    boolean checkuser=false,bePlayerA=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiplayer);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Permits every operation on this thread, so network or disk calls made here are not
        // rejected by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        fontAgency = Typeface.createFromAsset(getAssets(),  "fonts/agencyfb.ttf");
        // Uses the current access token without a null check, so a logged-in session is assumed
        // when this screen opens.
        roomID = "room"+AccessToken.getCurrentAccessToken().getUserId();

        plang = (TextView)findViewById(R.id.textJudulMultiplayer);
        info = (TextView)findViewById(R.id.textInfomultiplayer);
        back = (ImageView)findViewById(R.id.backbuttonMultiplayer);
        listFriends = (ListView)findViewById(R.id.listFriends);

        plang.setTypeface(fontAgency);
        info.setTypeface(fontAgency);

        // Leaving goes through setOffline, which marks the player offline before returning to the
        // main screen, because the hardware back key is ignored.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new setOffline().execute();
            }
        });

        // Starts the invite flow as player A. checkStatus runs on a background thread, so its
        // result only arrives after bePlayerA has already been set below.
        listFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playerBID = listID.get(position);
                new checkStatus().execute();
                // Set on the UI thread before any pending onPostExecute runs, so a checkInvited
                // already in flight will not reschedule itself or show a dialog.
                bePlayerA = true;
            }
        });

        // Begins the whole chain: getFriends, then Image, then setLeaderBoard, then checkUser.
        getFriends();
    }
    /**
     * Sends the pairs as a form-encoded POST and returns the response body joined into one string.
     * Repeated "param" keys are kept in list order. Non-200 responses and I/O errors are logged,
     * not thrown, and return what was read so far, which is empty on non-200. Callers that parse
     * the result as a JSONArray then get a JSONException, which they catch.
     */
    public static String getJSONUrl(String url, ArrayList<NameValuePair> data) throws UnsupportedEncodingException {

        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new UrlEncodedFormEntity(data));

        try {
            HttpResponse response = client.execute(httpPost); // Execute HTTP Post Request
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // Lines are appended without separators, so a multi-line JSON body is rejoined as
                // one line.
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
            } else {
                Log.e("Log", "Failed to download file..");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs on both the success and the failure paths, because the exceptions above are caught,
        // so each call releases its own client.
        client.getConnectionManager().shutdown();
        return str.toString();

    }
    /**
     * Shows the "get friend list" dialog, which setLeaderBoard dismisses later. The Graph callback
     * then starts Image whether or not the data could be read.
     */
    void getFriends(){
        loading("get friend list");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/"+AccessToken.getCurrentAccessToken().getApplicationId()+"/scores",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // A null response or body is reported as "graph Empty". The picture task
                        // still runs and finds whatever lists are already filled.
                        JSONObject json = response != null ? response.getJSONObject() : null;
                        if(json!=null){
                            try {
                                JSONArray jarray = json.getJSONArray("data");
                                // For each score entry, the nested "user" object supplies the
                                // name, then the id.
                                for(int i=0; i < jarray.length(); i++) {
                                    JSONObject object = jarray.getJSONObject(i).getJSONObject("user");
                                    username.add(object.getString("name"));
                                    listID.add(object.getString("id"));
                                }
                            } catch (JSONException e) {
                                // A parse error stops the loop, but entries already added stay in
                                // the lists.
                                showMessage(""+e.getMessage().toString());
                            }
                        }else{
                            showMessage("graph Empty");
                        }

                        // Must come after the lists are filled, because Image iterates over them
                        // by index.
                        new Image().execute();
                    }

                }
        ).executeAsync();
    }
    /**
     * Runs after every picture entry exists. It binds the adapter, closes the friend-list dialog
     * and starts the player registration check.
     */
    void setLeaderBoard(){
        listFriends.setAdapter(new ListAdapter(this));
        dialog.dismiss();

        new checkUser().execute();
    }
    /**
     * Draws one row per friend from the activity's lists, using the picture and the name at the
     * row's position.
     */
    class ListAdapter extends BaseAdapter {
        private Context context;
        public ListAdapter (Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            // The row count follows username. Image adds exactly one picture per name, so
            // picture.get(position) stays in range.
            return username.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself. The click listener uses the position directly to index
            // listID.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View v=view;
            // Reuses a recycled row view when one is given, and inflates the row layout only the
            // first time.
            if(v==null){
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                v = layoutInflater.inflate(R.layout.valueleaderboard, null);
            }
            ImageView profilpic = (ImageView) v.findViewById(R.id.photoprofil);
            // Both branches set the same bitmap. A null entry from a failed download gives a row
            // without an image.
            if(position==0){
                profilpic.setImageBitmap(picture.get(position));
            }else {
                profilpic.setImageBitmap(picture.get(position));
            }
            TextView user = (TextView)v.findViewById(R.id.username);
            TextView hscore = (TextView) v.findViewById(R.id.texthighscore);
            user.setTypeface(fontAgency);
            hscore.setTypeface(fontAgency);

            user.setText(username.get(position));

            return v;

        }
    }
    /**
     * Downloads the large profile picture for each friend in order. The "graph.url" system
     * property replaces the default Graph base URL.
     */
    class Image extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Uses username.size() as the bound but indexes listID. Both are filled together in
            // getFriends, so their lengths match.
            for(int i=0;i<username.size();i++){
                String url = System.getProperty("graph.url", "https://graph.facebook.com/") + listID.get(i) +  "/picture?type=large" ;
                try {

                    URL imageUrl = new URL(url);
                    InputStream in = imageUrl.openConnection().getInputStream();
                    // decodeStream gives null for data it cannot decode, and that null is stored
                    // like a successful result.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    picture.add(bitmap);

                } catch (IOException e) {
                    // No picture for this friend, so the rows keep their order.
                    picture.add(null);
                    // Toasts must be shown on the UI thread, so the error message is posted there
                    // from this background loop.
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
        protected void onPostExecute(Void result) {

            setLeaderBoard();
        }

    }
    /**
     * Deliberately empty so the back key does nothing. The back image, which runs setOffline
     * first, is the only way out.
     */
    @Override
    public void onBackPressed() {

    }
    void showMessage(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
    }
    /**
     * Each call replaces the field, so every caller relies on a later dismiss() to close this
     * particular dialog.
     */
    void loading(String msg){
        // menampilkan progress dialog
        dialog = new ProgressDialog(multiplayer.this);
        dialog.setMessage(msg);
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Accepts an invite: writes this user as playerB into the inviter's room, then opens that
     * room. The room is named "room" plus inviteID, which matches the roomID the inviter created.
     */
    class enterRoom extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
            loading("Enter Battle Room");
        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "update room set playerB=? where roomID=?";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","post"));
            kirimdata.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            // Params are listed in the order of the placeholders: first the playerB value, then
            // the roomID.
            kirimdata.add(new BasicNameValuePair("param","room"+inviteID));
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            try {
                // The result is not read. The room opens whether or not the update succeeded.
                getJSONUrl(url,kirimdata);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
            // The joining side passes only the roomID. The inviting side also sends playerBID and
            // playerstatus.
            Intent gameloaded = new Intent(multiplayer.this, room.class);
            gameloaded.putExtra("roomID","room"+inviteID);
            startActivity(gameloaded);
            finish();
        }
    }
    /**
     * Shown by checkInvited when an invite is found. Accepting joins the room; declining runs
     * rejectInvite, which clears the invite and resumes polling.
     */
    void inviteDialog(){
        new AlertDialog.Builder(this)
                .setTitle("Battle Request")
                .setMessage("You Are Invite To Battle... Accept?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new enterRoom().execute();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new rejectInvite().execute();
                    }
                })
                .show();

    }
    /**
     * Writes this user's id into the chosen friend's inviteid column. That friend's checkInvited
     * then finds it and joins "room" plus this id.
     */
    class sendInvite extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "update player set inviteid=? where id=?";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","post"));
            // First param is the inviter id for inviteid, second is the friend's id for the where
            // clause, matching the placeholder order.
            kirimdata.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            kirimdata.add(new BasicNameValuePair("param",playerBID));
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            try {
                JSONArray jArray = new JSONArray(getJSONUrl(url,kirimdata));

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The createRoom dialog is already closed, so this dismiss has no visible effect. The
            // room opens even if the invite failed.
            dialog.dismiss();
            Intent gameloaded = new Intent(multiplayer.this, room.class);
            gameloaded.putExtra("roomID",roomID);
            gameloaded.putExtra("playerBID",playerBID);
            // Marks this side as player A for the room activity, together with the room it created
            // and the opponent's id.
            gameloaded.putExtra("playerstatus","playerA");
            startActivity(gameloaded);
            finish();
        }
    }
    /**
     * Reads the chosen friend's player row. Only an "online" status lets the invite go ahead.
     */
    class checkStatus extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
            loading("Check For Player Availability");
        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "select * from player where id=?";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","get"));
            kirimdata.add(new BasicNameValuePair("param",playerBID));
            try {
                String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
                JSONArray jArray = new JSONArray(getJSONUrl(url,kirimdata));
                for(int i =0;i<jArray.length();i++){
                    final JSONObject json_data = jArray.getJSONObject(i);

                    // With several rows the last one wins. With no rows or a failed request,
                    // status keeps its previous value, which is initially empty.
                    status = json_data.getString("status");

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
            // Case is ignored, so "Online" passes. An empty status goes to the else branch.
            if(status.toLowerCase().contains("online") || status.toLowerCase().equals("online")){
                new createRoom().execute();
            }else {
                showMessage("the player is out from multiplayer or on battle");
                // Not player A after all: wait for invites again.
                bePlayerA = false;
                // Polling has to be restarted here, because setting bePlayerA on the click stopped
                // the earlier checkInvited loop.
                new checkInvited().execute();
            }
        }
    }
    /**
     * Inserts a room named "room" plus this user's id with this user as playerA. sendInvite then
     * runs whatever the response was.
     */
    class createRoom extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
            loading("Create Battle Room");
        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "insert into room (`roomID`,`playerA`) values(?,?)";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","post"));
            // Built the same way as roomID in onCreate, so the room inserted here is the one
            // passed to the room activity.
            kirimdata.add(new BasicNameValuePair("param","room"+AccessToken.getCurrentAccessToken().getUserId()));
            kirimdata.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            try {
                JSONArray jArray = new JSONArray(getJSONUrl(url,kirimdata));

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
            new sendInvite().execute();
        }
    }
    /**
     * Polls this user's player row for an invite. Each run either starts the next run, shows the
     * invite dialog, or stops.
     */
    class checkInvited extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "select * from player where id=?";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","get"));
            kirimdata.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            try {
                String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
                JSONArray jArray = new JSONArray(getJSONUrl(url,kirimdata));
                for(int i =0;i<jArray.length();i++){
                    final JSONObject json_data = jArray.getJSONObject(i);
                    // Stores the last row's inviteid. A failed request leaves the previous value
                    // unchanged.
                    inviteID = json_data.getString("inviteid");

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Stops polling once this user is inviting someone or the activity is finishing.
            // Otherwise no further run is scheduled.
            if(!bePlayerA && !isFinishing()){
                // The text "null", which userRegister and rejectInvite store, counts as no invite,
                // as does an empty value. A new run starts at once with no delay between requests.
                if(inviteID.equals("null")||inviteID.contains("null")|| inviteID.isEmpty()){
                    new checkInvited().execute();
                }else {
                    inviteDialog();
                }
            }
        }
    }
    /**
     * Declines an invite in two requests: it marks the inviter's room playerB as 'reject', then
     * resets this user's inviteid to the text 'null'.
     */
    class rejectInvite extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
            loading("Reject Invite");
        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "update room set playerB='reject' where roomID=?";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","get"));
            kirimdata.add(new BasicNameValuePair("param","room"+inviteID));
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            ArrayList<NameValuePair> clearInvite = new ArrayList<>();
            // Resetting to 'null' makes the next checkInvited treat this user as having no invite,
            // so the same dialog does not show again.
            clearInvite.add(new BasicNameValuePair("data","update player set inviteid='null' where id=?"));
            clearInvite.add(new BasicNameValuePair("kondisi","post"));
            clearInvite.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            try {
                // If the first request throws, for example on an empty body, the clearInvite
                // request below is skipped.
                JSONArray x = new JSONArray(getJSONUrl(url,kirimdata));
                getJSONUrl(url,clearInvite);

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
            new checkInvited().execute();
        }
    }
    /**
     * Marks this player offline, then returns to the main screen and finishes, so this lobby is
     * not left on the back stack.
     */
    class setOffline extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
            loading("Exit Multiplayer");
        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "update player set status='offline' where id=?";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","get"));
            kirimdata.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            try {
                JSONArray x = new JSONArray(getJSONUrl(url,kirimdata));

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
            // Started whatever the update returned. finish() also makes isFinishing() true, which
            // stops any checkInvited still pending.
            Intent gameloaded = new Intent(multiplayer.this, halaman_utama.class);
            startActivity(gameloaded);
            finish();
        }
    }
    /**
     * Marks this player online so that an inviter's checkStatus accepts them, then starts the
     * invite polling loop.
     */
    class setOnline extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "update player set status='online' where id=?";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","get"));
            kirimdata.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            try {
                JSONArray x = new JSONArray(getJSONUrl(url,kirimdata));

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Closes the "Enter Battle Mode" dialog that checkUser opened, because neither
            // checkUser nor userRegister dismisses it.
            dialog.dismiss();
            new checkInvited().execute();
        }
    }
    /**
     * Creates the player row with status 'online' and inviteid as the text 'null'. It stores the
     * name field's value and then runs setOnline.
     */
    class userRegister extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            // The values are positional: id, name, status, inviteid. This assumes the player table
            // has exactly these four columns in this order.
            String data = "insert into player values(?,?,'online','null')";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","post"));
            kirimdata.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            kirimdata.add(new BasicNameValuePair("param",name));
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            try {
                JSONArray x = new JSONArray(getJSONUrl(url,kirimdata));

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs even if the insert failed, so polling still starts. setOnline also closes the
            // dialog that checkUser left open.
            new setOnline().execute();
        }
    }
    /**
     * Decides between registering and just going online, based on whether a player row exists for
     * this user.
     */
    class checkUser extends AsyncTask<String,Void,Void>{

        @Override
        protected void onPreExecute() {
            loading("Enter Battle Mode");
        }

        @Override
        protected Void doInBackground(String... params) {
            String data = "select * from player where id=?";
            ArrayList<NameValuePair> kirimdata = new ArrayList<>();
            kirimdata.add(new BasicNameValuePair("data",data));
            kirimdata.add(new BasicNameValuePair("kondisi","get"));
            kirimdata.add(new BasicNameValuePair("param",AccessToken.getCurrentAccessToken().getUserId()));
            String url = System.getProperty("backend.url", "http://gamebackend.example/executedata.php");
            try {
                JSONArray jArray = new JSONArray(getJSONUrl(url,kirimdata));
                // Any row means the player is known. If the request or parse fails, checkuser
                // keeps its previous value, false at first, which leads to registration.
                if(jArray.length()>0){
                    checkuser=true;
                }else {
                    checkuser=false;
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog opened in onPreExecute stays open through either path until setOnline
            // dismisses it.
            if(!checkuser){
                // add to database
                new userRegister().execute();
            }
            else {
                new setOnline().execute();
            }
        }
    }
}
