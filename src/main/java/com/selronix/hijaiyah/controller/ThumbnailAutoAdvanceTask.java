package com.selronix.hijaiyah.controller;

import android.widget.ImageButton;

import com.selronix.hijaiyah.R;

/** Plays the next thumbnail, or resets the play button once the last letter was reached or playback was stopped. */
class ThumbnailAutoAdvanceTask implements Runnable
{
    final ThumbnailAutoAdvanceListener listener;

    ThumbnailAutoAdvanceTask(ThumbnailAutoAdvanceListener listener)
    {
        this.listener = listener;
    }

    /**
     * Advances while the letter is below the last one and playback was not stopped. Otherwise it
     * marks playback stopped and resets the play button to the "play" tag that autoPlay expects.
     * It then unlocks the thumbnail rows. A chain that autoPlay has since started again does
     * nothing.
     */
    public void run()
    {
        if (this.listener.run != this.listener.activity.autoPlayRun)
        {
            return;
        }
        if ((this.listener.index < this.listener.activity.letterNames.length) && (!this.listener.activity.autoPlayStopped))
        {
            this.listener.activity.playThumbnail(this.listener.index + 1);
            return;
        }
        ImageButton playButton = this.listener.activity.findViewById(R.id.playButton);
        this.listener.activity.autoPlayStopped = true;
        playButton.setBackgroundResource(R.drawable.auto_play_button);
        playButton.setTag("play");
        this.listener.activity.enableThumbnailRows();
    }
}
