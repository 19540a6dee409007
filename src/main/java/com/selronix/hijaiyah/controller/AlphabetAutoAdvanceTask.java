package com.selronix.hijaiyah.controller;

import android.widget.ImageButton;

import com.selronix.hijaiyah.R;

/** Shows the next letter, or resets the play button once the last letter was reached or playback was stopped. */
class AlphabetAutoAdvanceTask implements Runnable
{
    final AlphabetAutoAdvanceListener listener;

    AlphabetAutoAdvanceTask(AlphabetAutoAdvanceListener listener)
    {
        this.listener = listener;
    }

    /**
     * Advances while the letter is below the last one and playback was not stopped. Otherwise it
     * marks playback stopped and resets the play button to the "play" tag that autoPlay expects.
     * It then unlocks the board controls. A chain that autoPlay has since started again does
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
            this.listener.activity.playAlphabetStep(this.listener.index + 1);
            return;
        }
        ImageButton playButton = this.listener.activity.findViewById(R.id.playButton);
        this.listener.activity.autoPlayStopped = true;
        playButton.setBackgroundResource(R.drawable.auto_play_button);
        playButton.setTag("play");
        this.listener.activity.enableAlphabetButtons();
    }
}
