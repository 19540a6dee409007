package com.selronix.hijaiyah.helper;

import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.view.View;

import com.selronix.hijaiyah.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The device's part of a run under Robolectric: media info for each raw sound, so MediaPlayer
 * plays and completes, and the real MusicService behind bindService.
 */
public final class Host {
    public static final int SOUND_MS = 400;
    public static final int SONG_MS = 24000;
    public static final List<MediaPlayer> players = new ArrayList<>();

    public static void mediaInfo() throws IllegalAccessException {
        // The list is static, so players from an earlier test would otherwise remain.
        players.clear();
        // Animation frames move the clock only when a test moves it, so sounds end when it says.
        ShadowChoreographer.setPaused(true);
        // Every MediaPlayer created is added in creation order; playing and playAlong read only
        // this list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (Field sound : R.raw.class.getFields()) {
            int duration = sound.getName().equals("lagu") ? SONG_MS : SOUND_MS;
            // Keyed by the URI form that source builds; a player given another form of the same
            // sound finds no info.
            ShadowMediaPlayer.addMediaInfo(source(sound.getInt(null)), new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
    }

    public static DataSource source(int rawId) {
        return DataSource.toDataSource("android.resource://com.selronix.hijaiyah/" + rawId);
    }

    private static String name(ShadowMediaPlayer shadow) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadow.getSourceResId());
    }

    /** Names of the raw sounds playing now. */
    public static List<String> playing() {
        List<String> names = new ArrayList<>();
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                names.add(name(shadow));
            }
        }
        return names;
    }

    /** Moves the clock on by ms and names each sound started meanwhile, in order. */
    public static List<String> playAlong(long ms) {
        Set<MediaPlayer> playing = new HashSet<>();
        List<String> started = new ArrayList<>();
        // Steps of 50 ms, end included: 400 ms runs 9 steps, 450 ms of clock.
        for (long t = 0; t <= ms; t += 50) {
            // A copy, because idling can create players, which the create listener appends.
            for (MediaPlayer player : new ArrayList<>(players)) {
                ShadowMediaPlayer shadow = shadowOf(player);
                if (shadow.getState() != ShadowMediaPlayer.State.STARTED) {
                    playing.remove(player);
                } else if (playing.add(player) && t > 0) {
                    started.add(name(shadow));
                }
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return started;
    }

    /** Runs the main looper a frame at a time until the condition holds, for work other threads post to it. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 tries, about 5 s of real time and 1.6 s of looper time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // The real sleep gives other threads time to post; idleFor then runs what they posted.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return condition.getAsBoolean();
    }

    /** The view that shows this label. */
    public static View view(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The first match wins; with no match this throws IndexOutOfBoundsException.
        return found.get(0);
    }

    public static void click(Activity activity, String label) {
        view(activity, label).performClick();
        // Runs the work the click posted before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    /** Creates the real MusicService and hands its binder to bindService. */
    public static ServiceController<MusicService> musicService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        // bindService then connects to this instance instead of creating another.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                controller.get().onBind(null));
        return controller;
    }

    public static MediaPlayer player(MusicService service) {
        return service.player;
    }

    public static boolean musicPlaying(MusicService service) {
        return service.player != null && service.player.isPlaying();
    }
}
