/*
 * Runs 600 ms after the second replayed syllable ends; unless the activity is closing, it starts
 * the third syllable sound and pulses its text.
 */
package com.selronix.hijaiyah.controller;

class RepeatSecondTextDelay implements Runnable {
    final RepeatSecondTextListener parent;

    RepeatSecondTextDelay(RepeatSecondTextListener i_parent) {
        parent = i_parent;
    }

    @Override
    public void run() {
// Do something after 0.6s = 600ms
        if(!parent.act.isClosing) {
            parent.act.repeatThirdIqraPlayer.start();
            parent.act.animateScale(parent.view);
        }
    }
}
