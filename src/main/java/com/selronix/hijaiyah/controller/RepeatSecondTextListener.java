package com.selronix.hijaiyah.controller;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

/**
 * Frees the repeated second syllable player and queues the third syllable after 600 ms.
 */
class RepeatSecondTextListener implements MediaPlayer.OnCompletionListener {
    final IqraActivity act;
    final TextView view;

    RepeatSecondTextListener(IqraActivity i_act, TextView textView) {
        act=i_act;
        view=textView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released here; repeatSecondIqraPlayer can't be used again until playLetterSounds creates
        // a new one.
        act.repeatSecondIqraPlayer.reset();
        act.repeatSecondIqraPlayer.release();
        /** cooldown before the next syllable is repeated **/
        new Handler().postDelayed(new RepeatSecondTextDelay(this), 600); //next audio playing after this value. Note, 1000 = 1 sec.
    }
}
