/*
 * Drives the menus, the level screen, the game and the end screen under Robolectric, moving the
 * clock forward with TestSupport.advance instead of waiting in real time. play reaches
 * MainActivity by tapping as a player does, and open starts it straight from an intent. The tests
 * then check each phase by the text shown at set times: countdown, the text to remember, "start
 * writing", the verdict and the score. Saved progress lives in shared preferences under "level",
 * which saveProgress sets and savedProgress reads. until and playWord poll the screen, so a test
 * need not know every delay of later questions.
 */
package com.veldalia.ingatkata;

import static com.veldalia.ingatkata.TestSupport.advance;
import static com.veldalia.ingatkata.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Before
    public void setUp() {
        TestSupport.sounds();
    }

    /**
     * commit() writes synchronously, so the value is in place before the next activity reads it.
     */
    static void saveProgress(String level) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.gilsoft.brainalpha", Context.MODE_PRIVATE)
                .edit().putString("level", level).commit();
    }

    /**
     * Returns null when no progress has been saved.
     */
    static String savedProgress() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.gilsoft.brainalpha", Context.MODE_PRIVATE)
                .getString("level", null);
    }

    /** From the main menu to the game at a level, tapping as a player taps. */
    static MainActivity play(int menuButton, int levelButton) {
        halaman_utama menu = Robolectric.setupActivity(halaman_utama.class);
        menu.findViewById(menuButton).performClick();
        level levels = follow(menu, level.class);
        levels.findViewById(levelButton).performClick();
        // The level screen starts the game only after a delay, so 1000 ms pass before its intent
        // is followed; savedProgressUnlocksTheNextLevelOnly relies on the same delay.
        advance(1000);
        return follow(levels, MainActivity.class);
    }

    static MainActivity open(String level, String jenisGame) {
        Intent intent = new Intent().putExtra("level", level).putExtra("jenis_game", jenisGame);
        // setup() runs create, start and resume, so the game's timers are already running when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void until(java.util.function.BooleanSupplier done) {
        // Checks every 100 ms; 300 steps of 100 ms give the 30 s limit named in the message.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 300) {
                fail("the game did not get there in 30 s");
            }
            advance(100);
        }
    }

    /** One word-game question: waits for the text, types it or the given answer, waits for the verdict. */
    static String playWord(MainActivity game, String typed) {
        // The prompt starting with "Read" marks the showing phase, so the text taken next is the
        // one to remember.
        until(() -> game.kotakutama.getVisibility() == View.VISIBLE
                && game.textRead.getText().toString().startsWith("Read"));
        String shown = game.text.getText().toString();
        until(() -> game.text.getText().toString().equals("start writing"));
        // null means answering right by typing back the text that was shown.
        game.textbox.setText(typed == null ? shown : typed);
        // Both "correct\nanswer" and "wrong\nanswer" end this way.
        until(() -> game.text.getText().toString().endsWith("\nanswer"));
        return shown;
    }

    static int endScreensStarted(MainActivity game) {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so this drains the queue and
        // fails if anything other than an end screen was started.
        for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
            assertEquals(halaman_akhir.class.getName(), next.getComponent().getClassName());
            count++;
        }
        return count;
    }

    @Test
    public void mainMenuOpensBothGamesAndTheLobby() {
        halaman_utama menu = Robolectric.setupActivity(halaman_utama.class);
        assertEquals("WORD GAME", menu.textWordgame.getText().toString());
        menu.wordgame.performClick();
        // Each getNextStartedActivity call consumes one intent, so every click is checked against
        // its own intent.
        assertEquals("kata", shadowOf(menu).getNextStartedActivity().getStringExtra("jenis_game"));
        menu.operatorgame.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(level.class.getName(), next.getComponent().getClassName());
        assertEquals("operator", next.getStringExtra("jenis_game"));
        menu.multiplayerbutton.performClick();
        assertEquals(multiplayer.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedProgressUnlocksTheNextLevelOnly() {
        // With "3" saved, level 4 is open and level 5 is locked; the locked tap shows a toast and
        // starts nothing.
        saveProgress("3");
        halaman_utama menu = Robolectric.setupActivity(halaman_utama.class);
        menu.wordgame.performClick();
        level levels = follow(menu, level.class);

        levels.lvl5.performClick();
        advance(1000);
        assertEquals("Level is Locked", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(levels).getNextStartedActivity());

        levels.lvl4.performClick();
        advance(1000);
        Intent game = shadowOf(levels).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("4", game.getStringExtra("level"));
        assertEquals("kata", game.getStringExtra("jenis_game"));

        // The menu finished itself earlier, so going back starts a new one.
        levels.onBackPressed();
        assertEquals(halaman_utama.class.getName(), shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wordGameScoresARightAnswerAndEndsOnAWrongOne() {
        MainActivity game = play(R.id.wordgame, R.id.level1);
        // Timeline at level 1: "ready" at 500 ms, "go . ." at 1500 ms, the text at 2500 ms, still
        // shown at 4900 ms, and replaced by "start writing" by 5100 ms.
        advance(500);
        assertEquals("ready", game.ready.getText().toString());
        advance(1000);
        assertEquals("go . .", game.ready.getText().toString());
        advance(1000);
        String shown = game.text.getText().toString();
        assertTrue(shown, shown.matches("[a-z]{3}"));
        assertEquals("Read the text as quick as you can before the text is disappear", game.textRead.getText().toString());
        advance(2400);
        assertEquals(shown, game.text.getText().toString());
        advance(200);
        assertEquals("start writing", game.text.getText().toString());
        assertEquals(View.VISIBLE, game.textbox.getVisibility());
        game.textbox.setText(shown);
        advance(7000);
        assertEquals("correct\nanswer", game.text.getText().toString());
        advance(2000);
        // A right answer at level 1 is worth 100, and the save holds "0" for this level.
        assertEquals("score 100", game.sc.getText().toString());
        assertEquals("0", savedProgress());

        String second = playWord(game, "nope");
        assertEquals("wrong\nanswer", game.text.getText().toString());
        // After the verdict the wrong-answer view shows both strings, and then exactly one end
        // screen is started.
        advance(2500);
        assertEquals("the text '" + second + "'\nyours 'nope'", game.textWrong.getText().toString());
        advance(20000);
        assertEquals(1, endScreensStarted(game));
    }

    @Test
    public void arithmeticGameTakesTheExpressionsIntResult() {
        MainActivity game = play(R.id.operatorgame, R.id.level1);
        advance(2500);
        // Level 1 questions have the form a+b, so splitting on "+" gives both operands.
        String[] operands = game.text.getText().toString().split("\\+");
        assertEquals("Read the and count", game.textRead.getText().toString());
        advance(2000);
        assertEquals("write the result correctly", game.textRead.getText().toString());
        // The expected answer is the int sum, for example "3+4" answered as "7".
        game.textbox.setText("" + (Integer.parseInt(operands[0]) + Integer.parseInt(operands[1])));
        advance(6000);
        assertEquals("correct\nanswer", game.text.getText().toString());
        advance(1700);
        assertEquals("score 100", game.sc.getText().toString());
    }

    @Test
    public void arithmeticTenthQuestionIsInTheSeventhToTenthBand() {
        MainActivity game = open("3", "operator");
        // totalquest counts the questions already asked, so 9 makes the next one the tenth: four
        // digits joined as a+b-c+d, with 5000 ms to answer.
        game.totalquest = 9;
        assertTrue(game.levelOperator().matches("\\d\\+\\d-\\d\\+\\d"));
        assertEquals(5000, game.timer);
    }

    @Test
    public void emptyAnswerIsWrongAndEndsInOneEndScreen() {
        MainActivity game = open("1", "operator");
        // When nothing is typed, time runs out by 8100 ms, the answer then counts as wrong, and
        // the empty answer is shown as ''.
        advance(8100);
        assertEquals("time\nup", game.text.getText().toString());
        advance(2400);
        assertEquals("wrong\nanswer", game.text.getText().toString());
        advance(2000);
        assertTrue(game.textWrong.getText().toString().endsWith("\nyours ''"));
        advance(20000);
        assertEquals(1, endScreensStarted(game));
    }

    @Test
    public void aBandSetsItsTimeScoreAndUnlock() {
        // Level 4 saves "3" as progress by 2500 ms, shows "Grade I", keeps the text up past 6900
        // ms and scores 130 for a right answer.
        MainActivity game = open("4", "kata");
        advance(2500);
        assertEquals("3", savedProgress());
        assertEquals("Grade I", game.papanlevel.getText().toString());
        advance(4400);
        assertFalse(game.text.getText().toString().equals("start writing"));
        advance(200);
        assertEquals("start writing", game.text.getText().toString());
        // Typing hasil gives a right answer, whatever text was drawn.
        game.textbox.setText(game.hasil);
        until(() -> game.text.getText().toString().equals("correct\nanswer"));
        advance(2100);
        assertEquals("score 130", game.sc.getText().toString());
    }

    @Test
    public void aLowerBandKeepsSavedProgress() {
        saveProgress("5");
        // Playing level 1 with "5" saved leaves "5", so a lower level does not lower the progress.
        open("1", "kata");
        advance(2500);
        assertEquals("5", savedProgress());
    }

    @Test
    public void boosterAddsTwoSecondsOnceAndComesBackAfterThreeCountedAnswers() {
        MainActivity game = open("2", "kata");
        advance(2500);
        // Pressed while the text is shown, the 2 s boost starts and tombolabu2 becomes visible.
        game.tombolbooster.performClick();
        assertEquals("BOOSTING TIME FOR 2 SECONDS START", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, game.tombolabu2.getVisibility());
        // With the boost, "start writing" appears only between 7900 and 8100 ms from the start.
        advance(5400);
        assertFalse(game.text.getText().toString().equals("start writing"));
        advance(200);
        assertEquals("start writing", game.text.getText().toString());
        // A second press while writing is refused.
        game.tombolbooster.performClick();
        assertEquals("CANNOT BOOSTING, OUT OF TIME OR NO BOOSTING POINT", ShadowToast.getTextOfLatestToast());
        game.textbox.setText(game.hasil);
        until(() -> game.text.getText().toString().equals("correct\nanswer"));

        // Two more right answers make three counted since the boost, so the booster is offered
        // again with its toast, tombolabu2 is hidden and boosternow is set.
        playWord(game, null);
        assertEquals(View.VISIBLE, game.tombolabu2.getVisibility());
        playWord(game, null);
        advance(2100);
        assertEquals("YOU HAVE 2 SEDONDS TO ADD YOUR TIME", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, game.tombolabu2.getVisibility());
        assertTrue(game.boosternow);
    }

    @Test
    public void endScreenShowsTheScoreAndOffersAgainLeaderboardAndHome() {
        Intent intent = new Intent().putExtra("score", "250").putExtra("longestword", "0")
                .putExtra("level", "3").putExtra("jenis_game", "kata");
        halaman_akhir end = Robolectric.buildActivity(halaman_akhir.class, intent).setup().get();
        assertEquals("score 250", end.textScore.getText().toString());

        // After each click the next started intent is popped and checked, so every button gets its
        // own intent.
        end.again.performClick();
        Intent again = shadowOf(end).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("3", again.getStringExtra("level"));
        assertEquals("kata", again.getStringExtra("jenis_game"));

        end.leaderboardbutton.performClick();
        Intent board = shadowOf(end).getNextStartedActivity();
        assertEquals(leaderboard.class.getName(), board.getComponent().getClassName());
        assertEquals("250", board.getStringExtra("score"));

        end.home.performClick();
        assertEquals(halaman_utama.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuHoldsSettings() {
        MainActivity game = open("1", "kata");
        Menu menu = new RoboMenu(game);
        assertTrue(game.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        // Selecting Settings is reported as handled.
        assertTrue(game.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
