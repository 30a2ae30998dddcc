package com.veldalia.ingatkata;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.StubServer;

/**
 * Starts the app as its host would: the stand-ins on loopback, a signed-in player, and the
 * launcher, whose screen it prints. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start("app", Map.of("1001", "Player"));
        AccessToken.setCurrentAccessToken(new AccessToken("app", "1001"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        halaman_utama menu = Robolectric.setupActivity(halaman_utama.class);
        print(menu.getWindow().getDecorView());
        stub.stop();
    }

    static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
