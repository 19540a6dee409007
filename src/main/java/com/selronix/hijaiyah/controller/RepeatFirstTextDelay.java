/*
 * Runs 600 ms after the first replayed syllable ends; unless the activity is closing, it starts
 * the second syllable sound and pulses its text.
 */
package com.selronix.hijaiyah.controller;

class RepeatFirstTextDelay implements Runnable {
    final RepeatFirstTextListener parent;

    RepeatFirstTextDelay(RepeatFirstTextListener i_parent) {
        parent = i_parent;
    }

    @Override
    public void run() {
// Do something after 0.6s = 600ms
        if(!parent.act.isClosing) {
            parent.act.repeatSecondIqraPlayer.start();
            parent.act.animateScale(parent.view);
        }
    }
}
