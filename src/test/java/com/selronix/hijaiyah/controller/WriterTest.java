/*
 * Drives the letter-writing screen under Robolectric with native graphics, so views really draw
 * and their pixels can be read back. setUp prepares media info through Host before building the
 * activity, then steps the looper until the first sound player exists. Each test clicks buttons by
 * label or letters by tag, then checks the shown name, the guide background, the sound, the round
 * sample and the pad's pixels.
 */
package com.selronix.hijaiyah.controller;

import static android.os.Looper.getMainLooper;
import static com.selronix.hijaiyah.helper.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selronix.hijaiyah.R;
import com.selronix.hijaiyah.helper.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriterTest {
    private AlphabetWriterActivity writer;

    @Before
    public void setUp() throws Exception {
        // This must come before the activity is built, so the first MediaPlayer it creates is
        // recorded in Host.players, which the loop below waits on.
        Host.mediaInfo();
        writer = Robolectric.buildActivity(AlphabetWriterActivity.class).setup().get();
        // Runs until the first frame has laid the pad out and the posted first letter's sound starts.
        for (int i = 0; i < 100 && Host.players.isEmpty(); i++) {
            // The loop stops after 100 steps of 10 ms, so it waits at most one second of looper
            // time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private View find(int id) {
        return writer.findViewById(id);
    }

    private void assertLetter(int letter, String name) throws InterruptedException {
        assertEquals(name, ((TextView) find(R.id.alphabetTextView)).getText().toString());
        // The guide is looked up by name: for example, letter 9 gives write_hijaiyah_9.
        int guide = writer.getResources().getIdentifier("write_hijaiyah_" + letter, "drawable", writer.getPackageName());
        assertEquals(guide, shadowOf(find(R.id.alphabetView).getBackground()).getCreatedFromResId());
        // Exactly one sound plays, the raw one named h plus the number. The playAlong call then
        // lets its 400 ms run out, so the next check sees only the next sound.
        assertEquals(Collections.singletonList("h" + letter), Host.playing());
        Host.playAlong(Host.SOUND_MS);
        // Glide draws the letter's picture cropped to a circle: its middle has the colour, a corner none.
        int colour = ((BitmapDrawable) writer.getResources().getDrawable(
                writer.getResources().getIdentifier("h" + letter, "drawable", writer.getPackageName()))).getBitmap().getPixel(0, 0);
        ImageView sample = (ImageView) find(R.id.sampleAlphabetView);
        assertTrue(Host.await(() -> sample.getDrawable() != null && pixel(sample.getDrawable(), 0.5f) == colour));
        // Shifting by 24 keeps the alpha byte of the ARGB pixel. A point 2% in from the corner
        // lies outside the circle, so its alpha must be 0.
        assertEquals(0, pixel(sample.getDrawable(), 0.02f) >>> 24);
    }

    private static int pixel(Drawable drawable, float at) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The point is a fraction of each side: 0.5 of a 200-pixel bitmap is pixel 100.
        return bitmap.getPixel((int) (bitmap.getWidth() * at), (int) (bitmap.getHeight() * at));
    }

    private int padPixel(int x, int y) {
        View pad = find(R.id.scratchPad);
        // The pad is drawn into a fresh ARGB_8888 bitmap, so an untouched or erased spot reads as
        // 0.
        Bitmap shot = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    private void stroke() {
        View pad = find(R.id.scratchPad);
        long now = SystemClock.uptimeMillis();
        // One level stroke at y=100 from x=20 to x=180, so the pixels (60,100) and (100,100) both
        // lie on it.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 180, 100, 0));
    }

    @Test
    public void lettersShowTheirNameGuideAndRoundSampleAndPlayBetweenTheFirstAndLast() throws Exception {
        assertLetter(1, "ALIF");
        View letter9 = find(R.id.horizontalScrollView).findViewWithTag("9");
        letter9.performClick();
        assertLetter(9, "DZAL");
        click(writer, "<");
        assertLetter(8, "DAL");
        find(R.id.horizontalScrollView).findViewWithTag("30").performClick();
        // The sound of letter 30 must end first, so the next check sees only the sound that >
        // starts.
        Host.playAlong(Host.SOUND_MS);
        // At the last letter, > keeps letter 30 and plays its sound again. Likewise, < below keeps
        // letter 1.
        click(writer, ">");
        assertLetter(30, "YA");
        find(R.id.horizontalScrollView).findViewWithTag("1").performClick();
        Host.playAlong(Host.SOUND_MS);
        click(writer, "<");
        assertLetter(1, "ALIF");
    }

    @Test
    public void padDrawsInTheChosenColourAndTheEraserAndClearRemoveIt() {
        click(writer, "Merah");
        stroke();
        assertEquals(writer.getResources().getColor(R.color.pickColorRed), padPixel(100, 100));
        click(writer, "Hapus");
        stroke();
        // With the eraser chosen, a stroke clears pixels instead of painting them.
        assertEquals(0, padPixel(100, 100));
        click(writer, "Bersih");
        stroke();
        // After Bersih, a stroke paints red again, so Bersih ends erasing and keeps the chosen
        // colour.
        assertEquals(writer.getResources().getColor(R.color.pickColorRed), padPixel(100, 100));
        click(writer, "Bersih");
        assertEquals(0, padPixel(100, 100));
    }

    @Test
    public void aColourOrLetterChangeBlanksThePad() {
        stroke();
        // With no colour picked yet, strokes are purple.
        assertEquals(writer.getResources().getColor(R.color.pickColorPurple), padPixel(60, 100));
        click(writer, "Biru");
        assertEquals(0, padPixel(60, 100));
        stroke();
        assertEquals(writer.getResources().getColor(R.color.pickColorBlue), padPixel(60, 100));
        find(R.id.horizontalScrollView).findViewWithTag("2").performClick();
        assertEquals(0, padPixel(60, 100));
    }
}
