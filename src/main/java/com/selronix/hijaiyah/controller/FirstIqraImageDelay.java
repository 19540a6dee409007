/*
 * Runs 1000 ms after the first syllable sound ends; unless the activity is closing, it starts the
 * second letter sound and pulses the second letter image.
 */
package com.selronix.hijaiyah.controller;

class FirstIqraImageDelay implements Runnable {
    final FirstIqraImageListener parent;

    FirstIqraImageDelay(FirstIqraImageListener i_parent) {
        parent = i_parent;
    }

    @Override
    public void run() {
        // Do something after 1s = 1000ms
        if(!parent.act.isClosing) {

            parent.act.secondLetterPlayer.start();
            parent.act.animateScale(parent.view);
        }
    }
}
