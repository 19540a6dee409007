/*
 * Plays a bundled song with a looping background animation, a lyric line that follows playback,
 * and a banner ad at the bottom. onCreate fetches the animation, then startLyrics reads and parses
 * the lyric asset, locks the play button and calls startMediaPlayer. The player's prepared
 * callback starts a fixed-rate timer. Each LyricsTimerTask tick reads the player position on the
 * timer thread and posts a UI update that picks the matching lyric line. The pause and play view
 * handlers toggle button images and enabled states, and once the song has ended, play rebuilds the
 * player through startLyrics.
 */
package com.selronix.hijaiyah.controller;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selronix.hijaiyah.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import config.AdConfig;

import lyrics.LrcParser;
import lyrics.LyricLine;

public class MusicActivity extends Activity {

	/**
	 * Parsed lyric lines; the matching loop treats each pair of neighbouring entries as a time
	 * window, so it depends on the order LrcParser returns.
	 */
	private List<LyricLine> lyrics;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animation;
	private TextView lyricView;

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Milliseconds between lyric checks, so the shown line can trail the audio by up to about one
	 * second.
	 */
	private int updateInterval = 1000;
	/**
	 * Set by the completion callback; playMusic then recreates the player through startLyrics
	 * instead of resuming it.
	 */
	private boolean completed = false;

	/**
	 * Adds a standard banner centred at the bottom of the root layout and asks AdMob, through
	 * network extras, for G-rated ads only.
	 */
	private void setupAdBanner() {

		RelativeLayout rl = findViewById(R.id.mainRelativeLayout);
		BaseAdView adView = new AdView(this);

		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AdConfig.BANNER_AD_UNIT_ID);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		Bundle extras = new Bundle();
		extras.putString("max_ad_content_rating", "G");
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
				extras).build();

		rl.addView(adView, params);
		adView.loadAd(adRequest);
	}

	/**
	 * Must run after onCreate has assigned animation, because the first step starts it; on replay
	 * it also replaces lyrics with a freshly parsed list.
	 */
	private void startLyrics() {
		animation.start();

		lyricView = findViewById(R.id.lrcTextView);
		String lrc = readAsset("lagu.lrc");
		lyrics = new LrcParser().parse(lrc);

		ImageButton play = findViewById(R.id.playButton);
		play.setBackgroundResource(R.drawable.play_pressed);
		play.setEnabled(false);
		startMediaPlayer();
	}

	private void updateButtons() {

		ImageButton play = findViewById(R.id.playButton);
		ImageButton pause = findViewById(R.id.pauseButton);
		play.setBackgroundResource(R.drawable.play_default);
		pause.setBackgroundResource(R.drawable.pause_default);
		play.setEnabled(true);
		pause.setEnabled(true);
	}

	public void doClose(View view) {
		finish();
	}

	/**
	 * Any earlier player is released before a new one is created, so a replay does not leave two
	 * players holding the audio resource.
	 */
	public void startMediaPlayer() {
		if (null != mediaPlayer) {
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(this, R.raw.lagu);
		try {
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d("MainActivity", "onPrepared");
					mp.start();
					// A timer is created only when none exists, which keeps repeated prepare
					// callbacks from stacking timers.
					if (timer == null) {
						timer = new Timer();
						timerTask = new LyricsTimerTask();
						timer.scheduleAtFixedRate(timerTask, 0, updateInterval);
					}
				}

			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Winds down the timer and animation, marks the song finished and re-enables
					// both buttons so that play can start it again.
					stopTimer();
					animation.stop();
					completed = true;
					updateButtons();
					ImageButton pause = findViewById(R.id.pauseButton);
					pause.setEnabled(true);
				}

			});
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the asset text with blank and whitespace-only lines dropped and each kept line ended
	 * by CRLF, so the lines "a", "" and "b" give "a\r\nb\r\n"; any failure yields an empty string.
	 */
	public String readAsset(String assetName) {
		try {
			StringBuffer sb = new StringBuffer();
			InputStreamReader is = new InputStreamReader(getResources().getAssets().open(assetName));
			BufferedReader reader = new BufferedReader(is);
			String line = null;
			do {
				line = reader.readLine();
				if (null != line) {
					if (line.trim().equals("")) {
						continue;
					}
					sb.append(line).append("\r\n");
				}
			} while (null != line);
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);

		ImageView image = findViewById(R.id.animationView);
		image.setBackgroundResource(R.drawable.bg_animation);
		animation = (AnimationDrawable) image.getBackground();

		startLyrics();
		setupAdBanner();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before the player is released, so no later tick asks a released
		// player for its position.
		stopTimer();
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	/**
	 * Both buttons are reset first, then pause is shown pressed and disabled so that only play
	 * responds.
	 */
	public void pauseMusic(View view) {
		updateButtons();
		ImageButton pause = findViewById(R.id.pauseButton);
		pause.setBackgroundResource(R.drawable.pause_pressed);
		ImageButton play = findViewById(R.id.playButton);
		play.setEnabled(true);
		pause.setEnabled(false);
		animation.stop();
		mediaPlayer.pause();
	}

	public void playMusic(View view) {
		updateButtons();
		// After completion the old player has finished, so a full restart is needed rather than
		// start() on it.
		if (completed) {
			startLyrics();
		} else {
			ImageButton play = findViewById(R.id.playButton);
			play.setBackgroundResource(R.drawable.play_pressed);
			ImageButton pause = findViewById(R.id.pauseButton);
			play.setEnabled(false);
			pause.setEnabled(true);
			animation.start();
			mediaPlayer.start();
		}
	}

	/**
	 * Nulling the field matters: the prepared callback only schedules a new timer when timer is
	 * null.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	class LyricsTimerTask extends TimerTask {

		long startTime = -1;

		@Override
		public void run() {
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			}
			// Read on the timer thread and captured as final, so the UI runnable uses this tick's
			// value.
			final long position = mediaPlayer.getCurrentPosition();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// show the line whose time span contains the current playback position
					if (null != lyrics && lyrics.size() != 0) {
						for (int i = 0; i < lyrics.size();) {
							LyricLine currentLine = lyrics.get(i);
							i++;
							LyricLine nextLine = null;
							if (i == lyrics.size()) {
								nextLine = null;
							} else {
								nextLine = lyrics.get(i);
							}
							// A line matches when position lies in the range from its time up to,
							// but not including, the next line's time; the last line matches only
							// strictly after its time. With lines at 0, 5000 and 9000 ms and a
							// position of 6000, the 5000 line is shown; if no line matches, the
							// text is left unchanged.
							if (position >= currentLine.time && nextLine != null && position < nextLine.time
									|| position > currentLine.time && nextLine == null) {
								lyricView.setText(currentLine.text);
							}
						}
					}
				}
			});
		}
	}
}
