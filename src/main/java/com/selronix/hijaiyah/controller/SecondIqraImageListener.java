package com.selronix.hijaiyah.controller;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Ends round two: frees the second syllable player and schedules round three after 1000 ms.
 */
class SecondIqraImageListener implements MediaPlayer.OnCompletionListener {
    final IqraActivity act;
    final ImageView view;

    SecondIqraImageListener(IqraActivity i_act, ImageView imageView){
        act=i_act;
        view=imageView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released here; secondIqraPlayer can't be used again until playIQRA makes a new one.
        act.secondIqraPlayer.reset();
        act.secondIqraPlayer.release();
        /** cooldown before hijaiyah letter pronounced by IQRA **/
        new Handler().postDelayed(new SecondIqraImageDelay(this), 1000); //next audio playing after this value. Note, 1000 = 1 sec.
    }
}
