/*
 * Service that is started and bound to play looping background music. onCreate builds the player
 * at 40% volume, and onStartCommand starts it and returns START_STICKY. Clients get the instance
 * through LocalBinder and call pausePlayback and resumePlayback, which save and restore the
 * position. Errors and onDestroy stop, release and null the player, so the null checks in the
 * other methods treat it as gone.
 */
package com.selronix.hijaiyah.helper;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.selronix.hijaiyah.R;

public class MusicService extends Service implements MediaPlayer.OnErrorListener {
	MediaPlayer player;
	private final IBinder binder = new LocalBinder();
	/**
	 * Saved by pausePlayback and sought back to by resumePlayback; it stays 0 until the first
	 * pause.
	 */
	private int pausedPosition = 0;

	public class LocalBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	public void pausePlayback() {
		if (player != null && player.isPlaying()) {
			player.pause();
			pausedPosition = player.getCurrentPosition();
		}
	}

	public void resumePlayback() {
		if (player != null && !player.isPlaying()) {
			player.seekTo(pausedPosition);
			player.start();
		}
	}

	/**
	 * Any exception, including the one raised when player is already null, is swallowed.
	 */
	public void releasePlayer() {
		try {
			player.stop();
			player.release();
			player = null;
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// MediaPlayer.create returns null on failure; the service then runs without music.
		player = MediaPlayer.create(this, R.raw.bgmusic);
		if (player == null) {
			return;
		}
		player.setOnErrorListener(this);

		if (player != null) {
			player.setLooping(true);
			player.setVolume(1f * 0.4f, 1f * 0.4f);
		}

		// Replaces the listener set above; it delegates cleanup to onError but returns true, so
		// the error counts as handled.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				MusicService.this.onError(player, what, extra);
				return true;
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			try {
				player.stop();
				player.release();
			} finally {
				player = null;
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();
		if (player != null) {
			try {
				player.stop();
				player.release();
			} finally {
				player = null;
			}
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (player != null) {
			player.start();
		}
		return START_STICKY;
	}

}
