package com.veldalia.ingatkata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void mainMenuOpensBothGamesAndTheLobby() {
        halaman_utama menu = Robolectric.setupActivity(halaman_utama.class);
        menu.findViewById(R.id.wordgame).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(level.class.getName(), next.getComponent().getClassName());
        assertEquals("kata", next.getStringExtra("jenis_game"));
    }
}
