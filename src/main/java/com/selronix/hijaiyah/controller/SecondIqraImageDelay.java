/*
 * Runs 1000 ms after the second syllable sound ends; unless the activity is closing, it starts the
 * third letter sound and pulses the third letter image.
 */
package com.selronix.hijaiyah.controller;

class SecondIqraImageDelay implements Runnable {
    final SecondIqraImageListener parent;

    SecondIqraImageDelay(SecondIqraImageListener i_parent) {
        parent = i_parent;
    }

    @Override
    public void run() {
        // Do something after 1s = 1000ms
        if(!parent.act.isClosing) {
            parent.act.thirdLetterPlayer.start();
            parent.act.animateScale(parent.view);
        }
    }
}
