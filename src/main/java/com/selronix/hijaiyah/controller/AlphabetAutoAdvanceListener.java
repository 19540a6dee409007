/*
 * Releases each finished letter sound and, 300 ms later, passes to AlphabetAutoAdvanceTask, which
 * decides whether to show the next letter; run copies autoPlayRun at creation so a replaced chain
 * can be recognised.
 */
package com.selronix.hijaiyah.controller;

import android.media.MediaPlayer;
import android.os.Handler;

class AlphabetAutoAdvanceListener implements MediaPlayer.OnCompletionListener
{
    final AlphabetReaderActivity activity;
    final int index;
    final int run;

    AlphabetAutoAdvanceListener(AlphabetReaderActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
        this.run = activity.autoPlayRun;
    }

    public void onCompletion(MediaPlayer player)
    {
        player.reset();
        player.release();
        new Handler().postDelayed(new AlphabetAutoAdvanceTask(this), 300L);
    }
}
