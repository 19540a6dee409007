package com.selronix.hijaiyah.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.MediaPlayer;

import com.selronix.hijaiyah.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of a run under Robolectric: media info for each raw sound, so MediaPlayer
 * plays and completes, and the real MusicService behind bindService.
 */
public final class Host {
    public static final int SOUND_MS = 400;
    public static final int SONG_MS = 24000;
    public static final List<MediaPlayer> players = new ArrayList<>();

    public static void mediaInfo() throws IllegalAccessException {
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (Field sound : R.raw.class.getFields()) {
            int duration = sound.getName().equals("lagu") ? SONG_MS : SOUND_MS;
            ShadowMediaPlayer.addMediaInfo(source(sound.getInt(null)), new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
    }

    public static DataSource source(int rawId) {
        return DataSource.toDataSource("android.resource://com.selronix.hijaiyah/" + rawId);
    }

    /** Names of the raw sounds playing now. */
    public static List<String> playing() {
        List<String> names = new ArrayList<>();
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                names.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadow.getSourceResId()));
            }
        }
        return names;
    }

    /** Creates the real MusicService and hands its binder to bindService. */
    public static ServiceController<MusicService> musicService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                controller.get().onBind(null));
        return controller;
    }

    public static boolean musicPlaying(MusicService service) {
        return service.player != null && service.player.isPlaying();
    }
}
