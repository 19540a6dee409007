package com.selronix.hijaiyah.controller;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Ends round one: frees the first syllable player and schedules round two after 1000 ms.
 */
class FirstIqraImageListener implements MediaPlayer.OnCompletionListener {
    final IqraActivity act;
    final ImageView view;

    FirstIqraImageListener(IqraActivity i_act, ImageView imageView){
        act=i_act;
        view=imageView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released here; firstIqraPlayer must not be used again until playIQRA makes a new one.
        act.firstIqraPlayer.reset();
        act.firstIqraPlayer.release();
        /** cooldown before hijaiyah letter pronounced by IQRA **/
        new Handler().postDelayed(new FirstIqraImageDelay(this), 1000); //next audio playing after this value. Note, 1000 = 1 sec.
    }
}
