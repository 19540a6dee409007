/*
 * Checks under Robolectric that the splash screen starts the menu after exactly 800 ms of
 * main-looper time and then finishes itself. It idles the looper to one millisecond short of that
 * time, checks that nothing has started yet, then idles past it.
 */
package com.selronix.hijaiyah.controller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensTheMenuAfter800msAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(799));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // This last millisecond makes 800 ms in all, so the delayed start runs now and not
        // earlier.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
