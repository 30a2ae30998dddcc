/*
 * Plays the lobby, invite and room flows for up to three players in one process, with the
 * StubServer answering both the account requests and the SQL backend at "backend.url". Players
 * take turns by resetting the current AccessToken, so the signed-in player is switched to whoever
 * acts before each wait. The sql and status helpers read the backend's player rows directly to
 * check what the activities wrote, such as "online", "offline" and inviteid. Lobbies keep polling
 * for invites in the background, so each one is remembered in lobbies and released in tearDown.
 */
package com.veldalia.ingatkata;

import static com.veldalia.ingatkata.TestSupport.follow;
import static com.veldalia.ingatkata.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
    StubServer stub;
    /**
     * Every lobby opened through lobby(), kept for tearDown.
     */
    List<multiplayer> lobbies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.sounds();
        // Each player starts with a score, and the lobby lists them as Ana, Budi and Citra.
        stub = StubServer.start("app", Map.of("2001", "Ana", "2002", "Budi", "2003", "Citra"));
        stub.scores.put("2001", 300);
        stub.scores.put("2002", 200);
        stub.scores.put("2003", 100);
    }

    /** checkInvited polls until its player is invited or becomes player A: end each lobby's polling. */
    @After
    public void tearDown() throws Exception {
        for (multiplayer lobby : lobbies) {
            lobby.bePlayerA = true;
        }
        stub.stop();
    }

    static void signIn(String player) {
        AccessToken.setCurrentAccessToken(new AccessToken("app", player));
    }

    /**
     * Sends a query and its one bound value straight to the backend, without going through any
     * activity.
     */
    static JSONArray sql(String statement, String param) throws Exception {
        ArrayList<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("data", statement));
        form.add(new BasicNameValuePair("kondisi", "get"));
        form.add(new BasicNameValuePair("param", param));
        return new JSONArray(multiplayer.getJSONUrl(System.getProperty("backend.url"), form));
    }

    static String status(String player) throws Exception {
        JSONArray rows = sql("select status from player where id=?", player);
        // A player with no row reads as "".
        return rows.length() == 0 ? "" : rows.getJSONObject(0).getString("status");
    }

    /** The player signs in and opens the lobby from the main menu, and waits there for an invite. */
    multiplayer lobby(String player) throws Exception {
        signIn(player);
        halaman_utama menu = Robolectric.setupActivity(halaman_utama.class);
        menu.multiplayerbutton.performClick();
        multiplayer lobby = follow(menu, multiplayer.class);
        lobbies.add(lobby);
        // Waiting for "online" as well as the closed dialog means the backend has registered the
        // player before anyone invites them.
        waitFor(() -> {
            try {
                return !lobby.dialog.isShowing() && status(player).equals("online");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return lobby;
    }

    static void tap(multiplayer lobby, String friend) {
        // listID holds the friends' ids in list order, so its index is the row to click; that
        // index is passed as both position and id.
        int position = lobby.listID.indexOf(friend);
        lobby.listFriends.performItemClick(null, position, position);
    }

    static room nextRoom(multiplayer lobby) throws Exception {
        // The room opens only after a backend round trip, so the test waits for the intent before
        // following it.
        waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
        return follow(lobby, room.class);
    }

    static void waitForText(TextView view, String text) throws Exception {
        waitFor(() -> view.getText().toString().equals(text));
    }

    /** Ana invites Budi, who waits in the lobby; Budi then gets the "Battle Request" dialog. */
    static room invite(multiplayer ana) throws Exception {
        tap(ana, "2002");
        room roomA = nextRoom(ana);
        // The room id is "room" followed by the inviter's id.
        assertEquals("room2001", roomA.roomID);
        waitForText(roomA.info, "waiting for player 2002 to join");
        // Budi is signed in before his invite dialog is awaited.
        signIn("2002");
        waitFor(() -> inviteDialog() != null);
        assertEquals("Battle Request", shadowOf(inviteDialog()).getTitle().toString());
        return roomA;
    }

    /** The invite dialogs shown so far, in order. The lobby's loading dialogs are AlertDialogs too. */
    static List<AlertDialog> inviteDialogs() {
        List<AlertDialog> invites = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded explicitly to keep only the
            // invites.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                invites.add((AlertDialog) dialog);
            }
        }
        return invites;
    }

    static AlertDialog inviteDialog() {
        List<AlertDialog> invites = inviteDialogs();
        // Returns the earliest invite, or null before any has been shown.
        return invites.isEmpty() ? null : invites.get(0);
    }

    static void answer(int button) {
        inviteDialog().getButton(button).performClick();
    }

    @Test
    public void lobbyListsThePlayersAndRegistersANewPlayerOnce() throws Exception {
        multiplayer lobby = lobby("2002");
        // The lobby lists all three players, including the signed-in one.
        assertEquals(3, lobby.listFriends.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = lobby.listFriends.getAdapter().getView(i, null, lobby.listFriends);
            assertEquals(new String[] {"Ana", "Budi", "Citra"}[i], ((TextView) row.findViewById(R.id.username)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.photoprofil)).getDrawable());
        }
        lobby.back.performClick();
        waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
        lobby("2002");
        // Entering the lobby twice leaves a single player row for 2002.
        assertEquals(1, sql("select * from player where id=?", "2002").length());
    }

    @Test
    public void acceptedInviteOpensTheRoomForBoth() throws Exception {
        multiplayer budi = lobby("2002");
        room roomA = invite(lobby("2001"));
        // Accepting also opens a room for Budi, and each side shows its own text.
        answer(DialogInterface.BUTTON_POSITIVE);
        room roomB = nextRoom(budi);
        waitForText(roomB.info, "you joined the battle room of player 2001");
        waitForText(roomA.info, "player 2002 joined the battle");
    }

    @Test
    public void rejectedInviteReachesPlayerARoom() throws Exception {
        multiplayer budi = lobby("2002");
        room roomA = invite(lobby("2001"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitForText(roomA.info, "player 2002 rejected your invite");
        // Rejecting starts nothing for Budi, and his inviteid reads as the text "null" afterwards.
        assertNull(shadowOf(budi).peekNextStartedActivity());
        waitFor(() -> !budi.dialog.isShowing());
        assertEquals("null", sql("select inviteid from player where id=?", "2002").getJSONObject(0).getString("inviteid"));

        // Budi waits for the next invite, from Citra.
        multiplayer citra = lobby("2003");
        tap(citra, "2002");
        nextRoom(citra);
        signIn("2002");
        // A second invite dialog shows that Budi's lobby kept waiting after the rejection.
        waitFor(() -> inviteDialogs().size() == 2);
    }

    @Test
    public void aFriendsPictureThatCannotBeHadLeavesTheOtherRows() throws Exception {
        stub.withoutPicture.add("2002");
        multiplayer lobby = lobby("2001");
        // Row 2 is Citra; Budi's missing picture leaves her row in place.
        View row = lobby.listFriends.getAdapter().getView(2, null, lobby.listFriends);
        assertEquals("Citra", ((TextView) row.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void leavingSetsThePlayerOfflineAndRefusesItsInvites() throws Exception {
        multiplayer budi = lobby("2002");
        budi.back.performClick();
        waitFor(() -> shadowOf(budi).peekNextStartedActivity() != null);
        assertEquals(halaman_utama.class.getName(), shadowOf(budi).getNextStartedActivity().getComponent().getClassName());
        // Leaving the lobby marks the player "offline" in the backend.
        assertEquals("offline", status("2002"));

        multiplayer ana = lobby("2001");
        tap(ana, "2002");
        // Inviting an offline player shows this toast and opens no room.
        waitFor(() -> "the player is out from multiplayer or on battle".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(ana).peekNextStartedActivity());

        // Budi comes back and invites Ana: her lobby still waits for invites, his first one no longer does.
        multiplayer budiAgain = lobby("2002");
        tap(budiAgain, "2001");
        nextRoom(budiAgain);
        signIn("2001");
        waitFor(() -> inviteDialog() != null);
        // The sleep and the looper idle give a second lobby time to show a stray invite before the
        // dialogs are counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, inviteDialogs().size());
    }
}
