/*
 * Runnable that gets the next interval from NotifyMarker.nextDelay, may call the listener's
 * onUnavailable, then posts marker.timeoutTask on the handler after that interval; cancel removes
 * any pending post.
 */
package com.brimetia.android;

import android.os.Handler;

final class MarkerTimeoutTask implements Runnable
{
    private NotifyMarker marker;
    /**
     * Set before the callback runs, and never reset here, so one task instance asks the listener
     * at most once.
     */
    private boolean unavailableNotified;
    private Handler handler;

    MarkerTimeoutTask(NotifyMarker marker, Handler handler)
    {
        super();
        this.marker = marker;
        this.unavailableNotified = false;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        long delay = NotifyMarker.nextDelay(marker);

        // Report unavailability once when nothing arrived within 1.5 seconds
        if (!unavailableNotified && marker.listener != null) {
            if ((System.currentTimeMillis() - marker.startTime) >= 1500L && !marker.ready) {
                unavailableNotified = true;

                boolean result = marker.listener.onUnavailable();

                // A false result records the time, sets bit 0x100 in flags and returns without
                // posting again.
                if (!result) {
                    marker.unavailableTime = System.currentTimeMillis();
                    marker.flags |= 0x100;
                    return;
                }
            }
        }

        // A zero delay ends the cycle without posting again.
        if (delay != 0) {
            handler.postDelayed(marker.timeoutTask, delay);
        }
    }

    public final void cancel()
    {
        handler.removeCallbacks(marker.timeoutTask);
    }
};
