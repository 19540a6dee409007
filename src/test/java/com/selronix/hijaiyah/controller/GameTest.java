/*
 * Drives the quiz screen through rounds of ten questions. Each question is answered by matching
 * the asked letter's name to the button whose background came from that letter's picture.
 * Host.playAlong advances time past each sound so the next question can appear. The tests then
 * read the score text, the win popup's stars, and what the popup's buttons and the close button
 * do. setUp builds a fresh activity each time it is called, so starsCountLowMiddleAndFullScores
 * calls it between rounds.
 */
package com.selronix.hijaiyah.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selronix.hijaiyah.R;
import com.selronix.hijaiyah.helper.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Kept in drawable order, so the asked name's index plus one gives the picture number; for
     * example KHA, at index 5, maps to button_hijaiyah_6.
     */
    private static final List<String> NAMES = Arrays.asList("ALIF", "BA", "TA", "TSA", "JIM", "KHA", "KHO", "DAL",
            "DZAL", "RO", "ZAI", "SIN", "SYIN", "SHOD", "DHOD", "THO", "ZHO", "'AIN", "GHOIN", "FA", "QOF", "KAF",
            "LAM", "MIM", "NUN", "WAU", "HA", "LAM ALIF", "HAMZAH", "YA");
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        Host.mediaInfo();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Answers the question on screen, rightly or not, by the letter pictures on the buttons. */
    private void answer(boolean right) {
        // Strips the fixed prompt, so the text Pilih Huruf: BA leaves BA.
        String asked = text(R.id.quizText).substring("Pilih Huruf: ".length());
        int picture = game.getResources().getIdentifier("button_hijaiyah_" + (NAMES.indexOf(asked) + 1), "drawable",
                game.getPackageName());
        LinearLayout answers = game.findViewById(R.id.answerLayout);
        for (int i = 0; i < 4; i++) {
            View button = answers.getChildAt(i);
            // A button qualifies when "shows the asked picture" equals the wanted outcome, so a
            // wrong answer presses the first button without that picture. Only the first four
            // children are checked; if none qualifies, nothing is clicked.
            if ((shadowOf(button.getBackground()).getCreatedFromResId() == picture) == right) {
                button.performClick();
                // Gives the answer's sound time to pass before the caller reads the next question.
                Host.playAlong(Host.SOUND_MS);
                return;
            }
        }
    }

    /** Plays a whole round and gives the win popup after its stars are shown. */
    private PopupWindow play(int rightAnswers) {
        // The first question's answers appear only after one sound length, as the first test
        // asserts.
        Host.playAlong(Host.SOUND_MS);
        for (int q = 0; q < 10; q++) {
            answer(q < rightAnswers);
        }
        // 3000 ms covers the wait before the win popup and its stars are shown.
        Host.playAlong(3000);
        return shadowOf(game.getApplication()).getLatestPopupWindow();
    }

    private void assertStars(PopupWindow won, int stars) {
        int[] ids = {R.id.star_1, R.id.star_2, R.id.star_3};
        for (int i = 0; i < 3; i++) {
            // Unearned stars are INVISIBLE, not GONE, and the first stars entries are visible; for
            // 2 stars that gives VISIBLE, VISIBLE, INVISIBLE.
            assertEquals(i < stars ? View.VISIBLE : View.INVISIBLE, won.getContentView().findViewById(ids[i]).getVisibility());
        }
    }

    @Test
    public void roundOfTenQuestionsScoresRightAnswersAndRematchStartsAgain() {
        assertEquals(View.INVISIBLE, game.findViewById(R.id.answerLayout).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.quizInfo).getVisibility());
        Host.playAlong(Host.SOUND_MS);
        assertEquals(View.VISIBLE, game.findViewById(R.id.answerLayout).getVisibility());
        assertEquals("Pertanyaan 1 dari 10", text(R.id.quizInfo));
        answer(true);
        assertEquals("Pertanyaan 2 dari 10", text(R.id.quizInfo));
        // A right answer is worth 10 points, and the wrong one at question 2 leaves the score at
        // 10.
        assertEquals("NILAI : 10", text(R.id.scoreInfo));
        answer(false);
        assertEquals("Pertanyaan 3 dari 10", text(R.id.quizInfo));
        assertEquals("NILAI : 10", text(R.id.scoreInfo));
        // Questions 3 to 5 are answered right and 6 to 10 wrong, four right answers in all, which
        // gives 40 points and one star.
        for (int q = 3; q <= 10; q++) {
            answer(q <= 5);
        }
        Host.playAlong(3000);
        PopupWindow won = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertEquals(true, won.isShowing());
        assertEquals("40", ((TextView) won.getContentView().findViewById(R.id.scoreTextView)).getText().toString());
        assertStars(won, 1);

        won.getContentView().findViewById(R.id.btnRematch).performClick();
        assertEquals(false, won.isShowing());
        Host.playAlong(Host.SOUND_MS);
        assertEquals("Pertanyaan 1 dari 10", text(R.id.quizInfo));
        assertEquals("NILAI : 0", text(R.id.scoreInfo));
    }

    @Test
    public void starsCountLowMiddleAndFullScores() throws Exception {
        // Scores of 0, 50 and 100 give 1, 2 and 3 stars, so even an empty round shows one star.
        assertStars(play(0), 1);
        setUp();
        assertStars(play(5), 2);
        setUp();
        assertStars(play(10), 3);
    }

    @Test
    public void closingWhileTheLastAnswerSoundsShowsNoResult() {
        Host.playAlong(Host.SOUND_MS);
        for (int q = 0; q < 9; q++) {
            answer(true);
        }
        ((LinearLayout) game.findViewById(R.id.answerLayout)).getChildAt(0).performClick();
        PopupWindow feedback = shadowOf(game.getApplication()).getLatestPopupWindow();
        Host.click(game, "Tutup");
        Host.playAlong(3000);
        assertSame(feedback, shadowOf(game.getApplication()).getLatestPopupWindow());
        assertFalse(feedback.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void menuButtonOfTheWinPopupLeavesTheGame() {
        play(10).getContentView().findViewById(R.id.btnMenu).performClick();
        assertEquals(true, game.isFinishing());
    }
}
