/*
 * Walks the app's launch path under Robolectric and prints what happened. It resolves the launcher
 * intent and starts the splash activity, then lets 800 ms of main-looper time pass. It then starts
 * the activity the splash recorded, delivers the music service's start command and idles.
 * Robolectric starts neither activities nor services by itself, so each step is driven here by
 * hand.
 */
package com.selronix.hijaiyah;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selronix.hijaiyah.helper.Host;
import com.selronix.hijaiyah.helper.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Starts the app as the launcher would: `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.mediaInfo();
        ServiceController<MusicService> music = Host.musicService();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selronix.hijaiyah");
        Activity splash = start(launch);
        System.out.println("Started: " + splash.getClass().getSimpleName());
        // The next started activity is read only after this 800 ms of looper time, giving the
        // splash screen's scheduled work a chance to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        Activity shown = start(shadowOf(splash).getNextStartedActivity());
        // startService is only recorded here; Android would now run the service's onStartCommand.
        music.startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        System.out.println("Splash finished: " + splash.isFinishing());
        System.out.println("Showing: " + shown.getClass().getSimpleName());
        System.out.println("Background music playing: " + Host.musicPlaying(music.get()));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Turns the recorded intent's component name into an activity class. setup then drives
        // that activity through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
