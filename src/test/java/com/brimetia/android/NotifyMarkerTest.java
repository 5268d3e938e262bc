/*
 * Robolectric tests for NotifyMarker. The first drives four markers on the main looper and checks
 * listener calls and which timeout tasks stay queued. The second checks that await on a
 * HandlerThread returns only after an earlier post has run.
 */
package com.brimetia.android;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.os.*;
import java.util.concurrent.locks.LockSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyMarkerTest {

    Handler main = new Handler(Looper.getMainLooper());
    int calls;

    NotifyMarker start(boolean keepChecking) {
        // ++calls > 0 is always true, so the listener counts each call and returns keepChecking.
        NotifyMarker marker = new NotifyMarker(main, () -> ++calls > 0 && keepChecking);
        marker.start();
        return marker;
    }

    @Test
    public void reportsOnceUnlessArrivedOrStopped() throws Exception {
        NotifyMarker stops = start(false), keeps = start(true), arrived = start(false);
        start(false).stop();
        shadowMainLooper().idle();
        arrived.markReady();
        // The real sleep advances System.currentTimeMillis, which startTime uses, while idleFor
        // advances only the looper clock.
        Thread.sleep(1500);
        shadowMainLooper().idleFor(java.time.Duration.ofSeconds(1));
        // One call each from stops and keeps; the stopped and ready markers add none.
        assertEquals(2, calls);
        assertEquals(0x100, stops.flags);
        assertTrue(main.hasCallbacks(keeps.timeoutTask));
        assertFalse(main.hasCallbacks(stops.timeoutTask) || main.hasCallbacks(arrived.timeoutTask));
    }

    @Test(timeout = 5000)
    public void awaitReturnsAfterEarlierPosts() throws Exception {
        HandlerThread thread = new HandlerThread("marker");
        thread.start();
        // Parks the thread 200 ms so the completion task queues behind this one.
        thread.getThreadHandler().post(() -> LockSupport.parkNanos(200_000_000L));
        new NotifyMarker(thread.getThreadHandler(), null).await();
        assertTrue(thread.getLooper().getQueue().isIdle());
    }
}
