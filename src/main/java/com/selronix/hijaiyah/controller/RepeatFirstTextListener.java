package com.selronix.hijaiyah.controller;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

/**
 * Frees the repeated first syllable player and queues the second syllable after 600 ms.
 */
class RepeatFirstTextListener implements MediaPlayer.OnCompletionListener {
    final IqraActivity act;
    final TextView view;

    RepeatFirstTextListener(IqraActivity i_act, TextView textView) {
        act=i_act;
        view=textView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released here; repeatFirstIqraPlayer can't be used again until playLetterSounds creates
        // a new one.
        act.repeatFirstIqraPlayer.reset();
        act.repeatFirstIqraPlayer.release();
        /** cooldown before the next syllable is repeated **/
        new Handler().postDelayed(new RepeatFirstTextDelay(this), 600); //next audio playing after this value. Note, 1000 = 1 sec.
    }
}
