/*
 * Tests the alphabet reader's two views. In the thumbnail grid each button plays its letter's
 * sound; the single-letter board has next and previous buttons. Auto play steps through letters 1
 * to 30 and locks the thumbnails while it runs. Sounds are named h1 to h30 after their raw
 * resources. The assertions compare what Host.playAlong returns with the sounds expected in a span
 * of Host.SOUND_MS plus 300 ms per letter.
 */
package com.selronix.hijaiyah.controller;

import static android.os.Looper.getMainLooper;
import static com.selronix.hijaiyah.helper.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selronix.hijaiyah.R;
import com.selronix.hijaiyah.helper.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private AlphabetReaderActivity reader;

    @Before
    public void setUp() throws Exception {
        Host.mediaInfo();
        reader = Robolectric.buildActivity(AlphabetReaderActivity.class).setup().get();
    }

    private View find(int id) {
        return reader.findViewById(id);
    }

    private void press(int id) {
        find(id).performClick();
        // Idling after the click lets any work the handler posts finish before the assertions run.
        shadowOf(getMainLooper()).idle();
    }

    private void pressLetter(int letter) {
        ((LinearLayout) find(R.id.alphabetScrollLayout)).findViewWithTag(String.valueOf(letter)).performClick();
    }

    private void assertBoard(int letter, String name) {
        assertEquals(name, ((TextView) find(R.id.alphabetTextView)).getText().toString());
        // The board picture for letter N is the drawable alphabet_N, for example alphabet_7 for
        // KHO.
        int image = reader.getResources().getIdentifier("alphabet_" + letter, "drawable", reader.getPackageName());
        assertEquals(image, shadowOf(((ImageView) find(R.id.alphabetView)).getBackground()).getCreatedFromResId());
    }

    @Test
    public void thumbnailPlaysItsLetter() {
        press(R.id.thumbnailAlphabet12);
        assertEquals(Collections.singletonList("h12"), Host.playing());
    }

    @Test
    public void autoPlayRunsThroughAllLettersWithTheRowsLocked() {
        press(R.id.playButton);
        // The first letter sounds at once. The remaining 29 must come within 30 slots of SOUND_MS
        // plus 300 ms.
        assertEquals(Collections.singletonList("h1"), Host.playing());
        assertFalse(find(R.id.thumbnailAlphabet30).isEnabled());
        List<String> expected = new ArrayList<>();
        for (int i = 2; i <= 30; i++) {
            expected.add("h" + i);
        }
        assertEquals(expected, Host.playAlong(30 * (Host.SOUND_MS + 300)));
        // When the run ends, the button's tag is back to play and the thumbnails are enabled
        // again.
        assertEquals("play", find(R.id.playButton).getTag());
        assertTrue(find(R.id.thumbnailAlphabet1).isEnabled());
        assertTrue(find(R.id.thumbnailAlphabet30).isEnabled());
    }

    @Test
    public void stoppingAutoPlayEndsAfterTheCurrentLetter() {
        press(R.id.playButton);
        // A second press stops the run, and no further letter follows in the next 3000 ms.
        press(R.id.playButton);
        assertEquals("play", find(R.id.playButton).getTag());
        assertEquals(Collections.emptyList(), Host.playAlong(3000));
        assertTrue(find(R.id.thumbnailAlphabet1).isEnabled());
    }

    @Test
    public void startingAgainBeforeTheStoppedLetterEndsRunsOneChain() {
        press(R.id.playButton);
        press(R.id.playButton);
        // Pressing again before the stopped letter ends must not start a second chain; otherwise
        // h2 and h3 would each be recorded twice.
        press(R.id.playButton);
        assertEquals(Arrays.asList("h2", "h3"), Host.playAlong(2 * (Host.SOUND_MS + 300)));
        click(reader, "Tampilan");
        press(R.id.playButton);
        // On the board, each auto-played letter is recorded twice, here h2 twice within one slot.
        assertEquals(Arrays.asList("h2", "h2"), Host.playAlong(Host.SOUND_MS + 300));
        assertTrue(find(R.id.thumbnailAlphabet1).isEnabled());
    }

    @Test
    public void boardShowsAndPlaysLettersBetweenTheFirstAndLast() {
        click(reader, "Tampilan");
        assertEquals(View.VISIBLE, find(R.id.boardLayout).getVisibility());
        assertEquals(View.INVISIBLE, find(R.id.thumbnailMenu).getVisibility());
        assertBoard(1, "ALIF");
        pressLetter(7);
        assertBoard(7, "KHO");
        assertEquals(Collections.singletonList("h7"), Host.playing());
        press(R.id.nextButton);
        assertBoard(8, "DAL");
        press(R.id.prevButton);
        press(R.id.prevButton);
        assertBoard(6, "KHA");
        pressLetter(30);
        // Next on letter 30 and previous on letter 1 leave the board where it is.
        press(R.id.nextButton);
        assertBoard(30, "YA");
        pressLetter(1);
        press(R.id.prevButton);
        assertBoard(1, "ALIF");

        // Lets the sound from the last press finish before auto play starts.
        Host.playAlong(1000);
        press(R.id.playButton);
        assertBoard(1, "ALIF");
        // Next is disabled while auto play runs on the board.
        assertFalse(find(R.id.nextButton).isEnabled());
        assertEquals(Arrays.asList("h2", "h2", "h3", "h3"), Host.playAlong(2 * (Host.SOUND_MS + 300)));
        assertBoard(3, "TA");
    }

    @Test
    public void togglingBackShowsTheThumbnails() {
        click(reader, "Tampilan");
        click(reader, "Tampilan");
        assertEquals(View.VISIBLE, find(R.id.thumbnailMenu).getVisibility());
        assertEquals(View.INVISIBLE, find(R.id.boardLayout).getVisibility());
        // Two presses bring the toggle's tag back to displayOne.
        assertEquals("displayOne", Host.view(reader, "Tampilan").getTag());
    }

    @Test
    public void writeOpensTheWriterInsteadOfTheReader() {
        click(reader, "Tulis");
        assertEquals(AlphabetWriterActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aLetterWithoutATagReplaysTheCurrentOne() {
        click(reader, "Satu");
        pressLetter(5);
        Host.playAlong(1000);
        // A bare View has no tag, so displayAlphabet keeps letter 5 and plays h5 again.
        reader.displayAlphabet(new View(reader));
        assertBoard(5, "JIM");
        assertEquals(Collections.singletonList("h5"), Host.playing());
    }

    @Test
    public void aSoundThatFailsToLoadShowsTheError() {
        Host.players.clear();
        // Loading h3 throws, and the toast shows the error text ending with the failing resource
        // id.
        org.robolectric.shadows.ShadowMediaPlayer.addException(Host.source(R.raw.h3), new IOException("unreadable"));
        press(R.id.thumbnailAlphabet3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error Message: "));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("audioID=" + R.raw.h3));
    }
}
