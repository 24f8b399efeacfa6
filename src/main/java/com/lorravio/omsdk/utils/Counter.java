/*
 * Shares one Timer-driven stopwatch through getInstance. Elapsed time survives stop, so the next
 * start resumes from it until reset sets it back to zero. All state is guarded by the instance
 * lock. Each task checks that its Timer is still the current one, so a tick already under way when
 * cancel runs is dropped.
 */
package com.lorravio.omsdk.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Recording stopwatch: start() ticks the elapsed milliseconds every 100 ms on a timer thread,
 * stop() ends the ticks and returns the elapsed time.
 */
public class Counter {
    private static Counter instance;
    private Timer timer;
    private long startTime;
    private long elapsed;

    public interface CallBack {
        void tick(long elapsedMillis);
    }

    public static synchronized Counter getInstance() {
        if (instance == null) {
            instance = new Counter();
        }
        return instance;
    }

    public synchronized void reset() {
        cancel();
        elapsed = 0;
    }

    public synchronized void start(final CallBack callBack) {
        cancel();
        // Backdating the start by the stored time resumes the count. With elapsed 3000, the first
        // tick reports about 3000.
        startTime = System.currentTimeMillis() - elapsed;
        final Timer current = new Timer();
        timer = current;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now;
                synchronized (Counter.this) {
                    // A task from a cancelled timer returns without touching elapsed.
                    if (timer != current) {
                        return;
                    }
                    elapsed = System.currentTimeMillis() - startTime;
                    now = elapsed;
                }
                // The callback runs outside the lock and on the timer thread, not the main thread.
                if (callBack != null) {
                    callBack.tick(now);
                }
            }
        }, 0, 100);
    }

    public synchronized long stop() {
        if (timer != null) {
            // elapsed is refreshed only while running. Otherwise the last stored value is
            // returned.
            elapsed = System.currentTimeMillis() - startTime;
        }
        cancel();
        return elapsed;
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
