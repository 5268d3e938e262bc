/*
 * Runnable that calls NotifyMarker.nextDelay on the stored marker, ignores the returned delay,
 * then counts down the latch so a waiting thread can continue.
 */
package com.brimetia.android;

import java.util.concurrent.CountDownLatch;

final class MarkerCompletionTask implements Runnable {

    private NotifyMarker marker;
    private final CountDownLatch latch;

    MarkerCompletionTask(NotifyMarker marker, CountDownLatch latch) {
        this.marker = marker;
        this.latch = latch;
    }

    @Override
    public final void run() {
        NotifyMarker.nextDelay(marker);
        latch.countDown();
    }
}
