/*
 * Tracks whether a marker was marked ready after start, which records a wall-clock start time and
 * posts a timeout task to the given Handler. stop cancels that task, and await blocks the caller
 * until a completion task posted to the same Handler releases a latch. nextDelay gives 0 once
 * ready, otherwise 500.
 */
package com.brimetia.android;

import android.os.Handler;
import java.util.concurrent.CountDownLatch;

public final class NotifyMarker {

    public interface Listener {
        boolean onUnavailable();
    }

    private final Handler handler;
    final Listener listener;
    final MarkerTimeoutTask timeoutTask;
    long startTime;
    /**
     * Volatile, so a set made by markReady on one thread is seen by readers on another.
     */
    volatile boolean ready;
    long unavailableTime;
    int flags;

    public NotifyMarker(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
        timeoutTask = new MarkerTimeoutTask(this, handler);
    }

    static long nextDelay(NotifyMarker marker) {
        return marker.ready ? 0 : 500;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        handler.post(timeoutTask);
    }

    public void markReady() {
        ready = true;
    }

    public void stop() {
        timeoutTask.cancel();
    }

    /**
     * The latch starts at one and goes only to the posted task, so calling this on the handler's
     * own thread would wait forever.
     */
    public void await() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(new MarkerCompletionTask(this, latch));
        latch.await();
    }
}
