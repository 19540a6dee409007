/*
 * Tests the main menu together with the background music service. setUp delivers the service's
 * start command by hand, since Robolectric only records startService, and then idles the looper.
 * The tests check that the menu buttons open their screens and that the sound toggle pauses and
 * resumes the looping music. They also check which screens stop and restart the service when the
 * menu comes back, and that load or play failures leave the service usable. Share, info, rate and
 * exit are checked for their intents, toasts and shutdown.
 */
package com.selronix.hijaiyah.controller;

import static android.os.Looper.getMainLooper;
import static com.selronix.hijaiyah.helper.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selronix.hijaiyah.R;
import com.selronix.hijaiyah.helper.Host;
import com.selronix.hijaiyah.helper.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private ServiceController<MusicService> music;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.mediaInfo();
        music = Host.musicService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Delivers the start command that Robolectric only recorded, with start id 1.
        music.startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
    }

    private String nextStarted() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuShowsTheSunAndItsButtonsOpenTheirScreens() throws Exception {
        ImageView sun = main.findViewById(R.id.sunView);
        // The sun image may be set after setup returns, so the test waits on it through Host.await
        // instead of checking once.
        assertTrue(Host.await(() -> sun.getDrawable() != null));
        String[] labels = {"Main", "Tulis", "Baca", "Iqra", "Lagu"};
        Class<?>[] screens = {GameActivity.class, AlphabetWriterActivity.class, AlphabetReaderActivity.class,
                IqraActivity.class, MusicActivity.class};
        for (int i = 0; i < labels.length; i++) {
            click(main, labels[i]);
            // getNextStartedActivity consumes each recorded intent, so every click is matched to
            // the screen it opened.
            assertEquals(screens[i].getName(), nextStarted());
        }
    }

    @Test
    public void backgroundMusicLoopsPausesAndStopsAfterTheWriterIqraOrSong() {
        MusicService service = music.get();
        assertEquals(R.raw.bgmusic, shadowOf(Host.player(service)).getSourceResId());
        assertTrue(Host.player(service).isLooping());
        assertTrue(Host.musicPlaying(service));
        click(main, "Suara");
        assertFalse(Host.musicPlaying(service));
        // The toggle's tag records its state: audio_off while paused, and audio_on otherwise, as
        // the next test also checks.
        assertEquals("audio_off", Host.view(main, "Suara").getTag());
        click(main, "Suara");
        assertTrue(Host.musicPlaying(service));

        ShadowApplication app = shadowOf(main.getApplication());
        click(main, "Baca");
        // A pause and resume of the menu acts as coming back from the opened screen; after Baca no
        // service stop is recorded.
        controller.pause().resume();
        assertNull(app.getNextStoppedService());
        for (String screen : new String[] {"Tulis", "Iqra"}) {
            click(main, screen);
            controller.pause().resume();
            // After Tulis or Iqra the first return stops the service. The second return records no
            // new stop, because the first stop was consumed by getNextStoppedService.
            assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
            controller.pause().resume();
            assertNull(app.getNextStoppedService());
        }
        click(main, "Lagu");
        // Lagu stops the service at the click itself. The first return then starts it once, and a
        // later return starts nothing.
        assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        app.clearStartedServices();
        controller.pause().resume();
        assertEquals(MusicService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertNull(app.getNextStoppedService());
        app.clearStartedServices();
        controller.pause().resume();
        assertNull(app.getNextStartedService());
    }

    @Test
    public void soundToggleWaitsForTheMusicService() {
        Application app = main.getApplication();
        // With binding to the music service refused, a new menu never gets the service, and
        // pressing Suara leaves the tag at audio_on.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(early, "Suara");
        assertEquals("audio_on", Host.view(early, "Suara").getTag());
    }

    @Test
    public void musicThatFailsToLoadOrPlayLeavesTheServiceAndItsToggleWorking() throws Exception {
        MusicService service = music.get();
        // An error callback makes the service drop its player. Toggling and a second start command
        // must still work after that.
        shadowOf(Host.player(service)).invokeErrorListener(1, 0);
        assertNull(Host.player(service));
        click(main, "Suara");
        click(main, "Suara");
        music.startCommand(0, 2);

        // Loading bgmusic is made to throw, so a service started afterwards ends up with no
        // player.
        ShadowMediaPlayer.addException(Host.source(R.raw.bgmusic), new IOException("unreadable"));
        ServiceController<MusicService> failed = Host.musicService();
        failed.startCommand(0, 1);
        assertNull(Host.player(failed.get()));
    }

    @Test
    public void shareSendsTheStoreLink() {
        click(main, "Bagikan");
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.selronix.hijaiyah"));
    }

    @Test
    public void infoAndRateOpenTheStoreOrSayThereIsNone() {
        click(main, "Info");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.selronix.hijaiyah", view.getDataString());

        shadowOf(main.getApplication()).checkActivities(true);
        click(main, "Info");
        assertEquals("Unable to find app in playstore", ShadowToast.getTextOfLatestToast());
        // Reset so that the rate check cannot pass on the toast left by Info.
        ShadowToast.reset();
        click(main, "Keluar");
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnRate).performClick();
        assertEquals("Unable to find app in playstore", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitReleasesTheMusicAndEndsTheTask() {
        MusicService service = music.get();
        click(main, "Keluar");
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btnExitFinal).performClick();
        assertFalse(popup.isShowing());
        // Confirming exit releases the player, records a stop and an unbind of the service, and
        // finishes the activity.
        assertNull(Host.player(service));
        ShadowApplication app = shadowOf(main.getApplication());
        assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertTrue(app.getUnboundServiceConnections().size() > 0);
        assertTrue(main.isFinishing());
    }
}
