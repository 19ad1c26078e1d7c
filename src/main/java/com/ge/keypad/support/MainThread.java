package com.ge.keypad.support;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    /**
     * Runs the block on the main thread after ms milliseconds.
     */
    public static void runAfter(long ms, final MainRunBlock block) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                block.perform();
            }
        }, ms);
    }
}
