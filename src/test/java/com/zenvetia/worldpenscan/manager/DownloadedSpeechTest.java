/*
 * Leaves the device's speech engine without a voice, routes the online speech request to a local
 * handler that records each query, then taps the voice button on the quick-scan screen. Players
 * are captured through the MediaPlayer shadow's create listener. That lets the test wait for the
 * first player to play and then move the looper clock to its end.
 */
package com.zenvetia.worldpenscan.manager;

import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.function.NewScanInput;

import localweb.LocalWeb;
import localweb.SpeechAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14: the quick-scan screen speaks its text in a language the device's speech engine lacks: the
 * speech is downloaded from the online service, saved to a file and played to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedSpeechTest {

    @Test
    public void downloadsSavesAndPlaysTheSpeech() throws Exception {
        Phone.setUp(false);
        ShadowTextToSpeech.reset();   // this phone's speech engine has no voice
        LocalWeb.install();
        List<String> asked = new CopyOnWriteArrayList<>();
        SpeechAudio speech = new SpeechAudio();
        // The handler may run off the test thread, which is why both lists are
        // CopyOnWriteArrayList. It records the query string before passing the exchange to
        // SpeechAudio.
        LocalWeb.route("translate.google.com/translate_tts", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            speech.handle(exchange);
        });
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        NewScanInput screen = Robolectric.buildActivity(NewScanInput.class).setup().get();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        ((EditText) screen.findViewById(R.id.scaninput_ocr_result)).setText("hello world");
        screen.findViewById(R.id.scaninput_funbtn_voice).performClick();
        // Waits up to 100 rounds of 100 ms for a player to exist and really play, since the
        // download and the saving happen off the main thread.
        for (int i = 0; i < 100 && (players.isEmpty() || !players.get(0).isReallyPlaying()); i++) {
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, asked.size());
        // The text is sent form-encoded, so its space appears as +, and the target language is
        // English.
        assertTrue(asked.get(0), asked.get(0).contains("q=hello+world") && asked.get(0).contains("tl=en"));
        // A null last spoken text shows the device engine was never asked to speak.
        assertEquals(null, shadowOf(tts).getLastSpokenText());

        // the saved file is the speech: two words take about a second
        ShadowMediaPlayer player = players.get(0);
        int length = player.getMediaInfo().duration;
        // A duration between 0.5 and 3 seconds shows the saved file holds real audio for two
        // words, not an empty or cut-off one.
        assertTrue("length " + length, length > 500 && length < 3000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Advancing the looper clock by exactly the duration plays the shadow player to its end,
        // so its raw position equals the length.
        ShadowLooper.idleMainLooper(length, TimeUnit.MILLISECONDS);
        assertEquals(length, player.getCurrentPositionRaw());
    }
}
