/*
 * Repeating countdown on a Handler: start posts a runnable that calls tick once per interval and
 * calls finished when the remaining time runs out. The remaining time in millisInFuture is
 * consumed as it runs, so starting again after finished does not reset it. In that case the
 * countdown finishes after one interval with no tick, while starting again after stop resumes from
 * what was left.
 */
package com.ge.keypad.support;

import android.os.Handler;

public abstract class SmartCountDown {
    private long millisInFuture;
    private long countDownInterval;
    private boolean status;

    /**
     * A no-argument Handler uses the constructing thread's looper, so that thread must have one
     * and all callbacks run on it.
     */
    private final Handler handler = new Handler();

    public SmartCountDown(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        status = false;
    }

    public abstract void tick();
    public abstract void finished();
    public void stopped() {}

    public void stop() {
        // The posted runnable is not removed, so stopped is called at its next scheduled run,
        // unless start is called first and removes it.
        status = false;
    }

    public boolean isValid() {
        return status;
    }

    public SmartCountDown start() {
        // A runnable still posted from before a stop would otherwise run beside the new one.
        handler.removeCallbacksAndMessages(null);
        status = true;
        initialize();
        return this;
    }

    private void initialize() {
        final Runnable ticker = new Runnable() {
            @Override
            public void run() {
                if (status) {
                    if (millisInFuture <= 0) {
                        status = false;
                        finished();
                    } else {
                        tick();
                        // Last partial interval: wait only for the remaining time
                        if (millisInFuture < countDownInterval) {
                            long rem = millisInFuture;
                            millisInFuture = 0;
                            handler.postDelayed(this, rem);
                        } else {
                            millisInFuture = millisInFuture - countDownInterval;
                            handler.postDelayed(this, countDownInterval);
                        }
                    }
                } else {
                    stopped();
                }
            }
        };
        // With millisInFuture 1000 and countDownInterval 300, ticks fire at 300, 600 and 900 ms,
        // and finished fires at 1000 ms.
        millisInFuture -= countDownInterval;
        handler.postDelayed(ticker, countDownInterval);
    }
}
