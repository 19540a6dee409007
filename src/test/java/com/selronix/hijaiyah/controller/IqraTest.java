/*
 * Checks the Iqra lesson screen. Each page shows one letter picture in three cells with three
 * Latin syllables, and the arrow buttons move between letters 1 and 30 without passing either end.
 * Putar plays a lesson that hides the bottom menu until it has finished, and Tutup ends it.
 * Buttons are pressed by their label through Host.click.
 */
package com.selronix.hijaiyah.controller;

import static com.selronix.hijaiyah.helper.Host.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.selronix.hijaiyah.R;
import com.selronix.hijaiyah.helper.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IqraTest {
    private IqraActivity iqra;

    @Before
    public void setUp() throws Exception {
        Host.mediaInfo();
        iqra = Robolectric.buildActivity(IqraActivity.class).setup().get();
    }

    private void assertCells(int letter, String... syllables) {
        // Letter numbers match drawable suffixes, so letter 2 expects button_hijaiyah_2 in every
        // cell.
        int image = iqra.getResources().getIdentifier("button_hijaiyah_" + letter, "drawable", iqra.getPackageName());
        int[] cells = {R.id.hijaiyahView1, R.id.hijaiyahView2, R.id.hijaiyahView3};
        int[] latin = {R.id.latinView1, R.id.latinView2, R.id.latinView3};
        for (int i = 0; i < 3; i++) {
            assertEquals(image, shadowOf(iqra.findViewById(cells[i]).getBackground()).getCreatedFromResId());
            assertEquals(syllables[i], ((TextView) iqra.findViewById(latin[i])).getText().toString());
        }
    }

    @Test
    public void browsingStepsBetweenTheFirstAndLastLetter() {
        assertCells(1, "A", "I", "U");
        click(iqra, "<");
        assertCells(1, "A", "I", "U");
        click(iqra, ">");
        assertCells(2, "BA", "BI", "BU");
        // Thirty presses from letter 2 would go past 30, so landing on letter 30 shows that
        // forward movement stops at the last letter.
        for (int i = 0; i < 30; i++) {
            click(iqra, ">");
        }
        assertCells(30, "YA", "YI", "YU");
        click(iqra, "<");
        // Letter 29's syllables are A, I, U, the same as letter 1's.
        assertCells(29, "A", "I", "U");
    }

    @Test
    public void lessonPlaysThreeRoundsThenRepeatsTheSyllablesAndShowsTheMenu() {
        click(iqra, ">");
        click(iqra, "Putar");
        assertEquals(View.INVISIBLE, iqra.findViewById(R.id.bottomMenu).getVisibility());
        // For letter 2 each of three rounds plays a vowel sound and then its syllable sound, with
        // h2 after the first two rounds. The three syllables then play once more.
        assertEquals(Arrays.asList("sound_fathah", "sound_iqra_21", "h2", "sound_kasrah", "sound_iqra_22",
                "h2", "sound_domah", "sound_iqra_23", "sound_iqra_21", "sound_iqra_22", "sound_iqra_23"),
                Host.playAlong(15000));
        assertEquals(View.VISIBLE, iqra.findViewById(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void closingStopsTheLesson() {
        click(iqra, "Putar");
        click(iqra, "Tutup");
        // Nothing sounds in the 5000 ms after closing, so the lesson's scheduled sounds do not
        // outlive the closed screen.
        assertEquals(Collections.emptyList(), Host.playAlong(5000));
        assertEquals(true, iqra.isFinishing());
    }
}
