/*
 * Tests the song screen. The song starts once its player reports prepared, and the lyric shown
 * follows playback time. Pause, play and the end of the song switch which button is enabled. Host
 * keeps the created players and reports what is playing. The tests step the main looper by fixed
 * durations and then wait for the expected lyric.
 */
package com.selronix.hijaiyah.controller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.selronix.hijaiyah.R;
import com.selronix.hijaiyah.helper.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private MusicActivity music;

    @Before
    public void setUp() throws Exception {
        Host.mediaInfo();
        music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Has to follow setup, because the player is created while the activity is built.
        preparedAsOnADevice();
    }

    /** On a device the prepared event of MediaPlayer.create arrives later, on the looper. */
    private void preparedAsOnADevice() {
        shadowOf(Host.players.get(Host.players.size() - 1)).invokePreparedListener();
    }

    private boolean lyricIs(String line) throws InterruptedException {
        TextView lyric = music.findViewById(R.id.lrcTextView);
        // A lyric update may land after the looper step, so the text is awaited rather than read
        // once.
        return Host.await(() -> line.equals(lyric.getText().toString()));
    }

    @Test
    public void songPlaysWithItsLyricsAndPausesAndPlaysAgain() throws Exception {
        assertEquals(Collections.singletonList("lagu"), Host.playing());
        // At 1500 ms the first timed line is shown, and at 9500 ms the line DZAL RO ZAI SIN.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(lyricIs("ALIF BA TA TSA"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertTrue(lyricIs("DZAL RO ZAI SIN"));

        music.findViewById(R.id.pauseButton).performClick();
        // Pausing stops playback, disables pause and enables play; pressing play reverses both.
        assertEquals(Collections.emptyList(), Host.playing());
        assertFalse(music.findViewById(R.id.pauseButton).isEnabled());
        assertTrue(music.findViewById(R.id.playButton).isEnabled());
        music.findViewById(R.id.playButton).performClick();
        assertEquals(Collections.singletonList("lagu"), Host.playing());
        assertFalse(music.findViewById(R.id.playButton).isEnabled());
        // The looper did not advance while the song was paused, so 12000 ms after resuming brings
        // it to the last line.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(12000));
        assertTrue(lyricIs("LAM MIM NUN WAU HA LAM ALIF HAMZAH YA"));
    }

    @Test
    public void playAfterTheSongEndedStartsItAgain() throws Exception {
        // Host.SONG_MS of looper time lets the song run to its end, after which nothing plays and
        // play is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Host.SONG_MS));
        assertEquals(Collections.emptyList(), Host.playing());
        assertTrue(music.findViewById(R.id.playButton).isEnabled());
        MediaPlayer first = Host.players.get(0);
        music.findViewById(R.id.playButton).performClick();
        preparedAsOnADevice();
        assertEquals(Collections.singletonList("lagu"), Host.playing());
        // Playing after the end builds a new player instead of restarting the first, which is why
        // its prepared event had to be fired again.
        assertTrue(Host.players.get(Host.players.size() - 1) != first);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5500));
        // 5500 ms into the restarted song shows the second line, so the lyrics follow the new
        // player from zero.
        assertTrue(lyricIs("JIM KHA KHO DAL"));
    }
}
