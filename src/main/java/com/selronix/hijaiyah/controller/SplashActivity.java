/*
 * Shows the splash layout and scales the logo up over 700 ms. After 800 ms it opens MainActivity
 * and finishes itself, so back navigation skips the splash.
 */
package com.selronix.hijaiyah.controller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selronix.hijaiyah.R;

public class SplashActivity extends Activity {

	/**
	 * scales the logo up from 70% to full size
	 * */
	private void animateLogo(View logo) {
		final float scaleFrom = 0.7f;
		final float scaleTo = 1.0f;
		// The X and Y animators run side by side with equal durations, so the logo grows evenly.
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(logo, "scaleX", scaleFrom, scaleTo);
		scaleXAnimator.setDuration(700);
		scaleXAnimator.start();
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(logo, "scaleY", scaleFrom, scaleTo);
		scaleYAnimator.setDuration(700);
		scaleYAnimator.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		animateLogo(findViewById(R.id.logo));
		// The 800 ms delay is a little longer than the 700 ms scale, so the animation completes
		// before the switch.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, 800);
	}

}
