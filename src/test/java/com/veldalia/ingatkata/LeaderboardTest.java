/*
 * Checks the leaderboard screen reached from the end screen, against the StubServer started in
 * setUp with three named users and stored scores for two of them. Each test signs a player in
 * through AccessToken, opens the board with a score, and mostly waits for the loading dialog to
 * close. Together the tests show the posting rule: a new score is sent only when it is at least
 * the stored one. They also show that rows are ordered by score, how a failed request and a
 * missing picture are handled, and that share yields a JPEG file and a chooser.
 */
package com.veldalia.ingatkata;

import static com.veldalia.ingatkata.TestSupport.follow;
import static com.veldalia.ingatkata.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    StubServer stub;

    @Before
    public void setUp() throws Exception {
        TestSupport.sounds();
        // Player 1001 starts with no stored score, so whatever score it brings is its first.
        stub = StubServer.start("app", Map.of("1001", "Ana", "1002", "Budi", "1003", "Citra"));
        stub.scores.put("1002", 900);
        stub.scores.put("1003", 400);
    }

    @After
    public void tearDown() throws Exception {
        // aFailedGraphRequestShowsItsMessage stops and clears the server itself, so there may be
        // nothing left to stop.
        if (stub != null) {
            stub.stop();
        }
    }

    /** The end screen's leaderboard button, pressed by the signed-in player after scoring. */
    static leaderboard open(String player, String score) {
        // The leaderboard works for the current access token, so this sets who is playing.
        AccessToken.setCurrentAccessToken(new AccessToken("app", player));
        Intent intent = new Intent().putExtra("score", score).putExtra("level", "1").putExtra("jenis_game", "kata");
        halaman_akhir end = Robolectric.buildActivity(halaman_akhir.class, intent).setup().get();
        // Going through the end screen passes the score extra exactly as a player's tap does.
        end.leaderboardbutton.performClick();
        return follow(end, leaderboard.class);
    }

    static leaderboard load(String player, String score) throws InterruptedException {
        leaderboard board = open(player, score);
        // The closed dialog marks the end of loading, after which the list and the stored scores
        // can be checked.
        waitFor(() -> !board.dialog.isShowing());
        return board;
    }

    @Test
    public void leaderboardPostsTheNewScoreAndListsEveryPlayer() throws Exception {
        leaderboard board = load("1001", "500");
        // 500 is stored for 1001, and the rows come back highest first: 900, 500, 400.
        assertEquals(Integer.valueOf(500), stub.scores.get("1001"));
        assertEquals(3, board.listLeaderboard.getAdapter().getCount());
        String[] rows = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = board.listLeaderboard.getAdapter().getView(i, null, board.listLeaderboard);
            rows[i] = ((TextView) row.findViewById(R.id.username)).getText() + " "
                    + ((TextView) row.findViewById(R.id.texthighscore)).getText();
            assertNotNull(((ImageView) row.findViewById(R.id.photoprofil)).getDrawable());
        }
        assertArrayEquals(new String[] {"Budi 900", "Ana 500", "Citra 400"}, rows);

        RoboMenu menu = new RoboMenu(board);
        board.onCreateOptionsMenu(menu);
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());

        board.back.performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void aLowerScoreIsNotPosted() throws Exception {
        load("1002", "500");
        // 500 is below Budi's 900, so it is neither stored nor sent.
        assertEquals(Integer.valueOf(900), stub.scores.get("1002"));
        assertFalse(stub.log.contains("POST /1002/scores"));
    }

    @Test
    public void aTieIsPosted() throws Exception {
        load("1003", "400");
        // 400 equals Citra's stored 400, and a tie is still posted.
        assertTrue(stub.log.contains("POST /1003/scores"));
    }

    @Test
    public void aFailedGraphRequestShowsItsMessage() throws Exception {
        // With the server gone every request fails; the screen shows a toast and still closes its
        // dialog.
        stub.stop();
        stub = null;
        leaderboard board = open("1001", "500");
        waitFor(() -> ShadowToast.showedToast("you not connect to your facebook account"));
        waitFor(() -> !board.dialog.isShowing());
    }

    @Test
    public void aPictureThatCannotBeHadLeavesTheOtherRows() throws Exception {
        stub.withoutPicture.add("1002");
        leaderboard board = load("1001", "500");
        // Row 2 is Citra at 400; Budi's failed picture does not stop hers from loading.
        View row = board.listLeaderboard.getAdapter().getView(2, null, board.listLeaderboard);
        assertEquals("Citra", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.photoprofil)).getDrawable());
    }

    @Test
    public void shareSavesAJpegOfTheScreenAndOpensTheChooser() throws Exception {
        leaderboard board = load("1001", "500");
        board.share.performClick();

        Intent chooser = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Beat my Score\n#BrainTest Download at download.example/braintest", send.getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.getName().startsWith("braintest") && image.getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(image)) {
            // 0xFF 0xD8 is the start-of-image marker with which a JPEG file begins.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Sharing also finishes the board.
        assertTrue(board.isFinishing());
    }
}
