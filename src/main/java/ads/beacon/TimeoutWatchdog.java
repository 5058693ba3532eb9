/*
 * Starts a waiting thread as soon as it is constructed. If readyLatch is not counted down within
 * timeoutMillis, or the wait is interrupted, it calls handleTimeout on the request and sets
 * timedOut.
 */
package ads.beacon;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimeoutWatchdog extends Thread {
    private final long timeoutMillis;
    final CountDownLatch readyLatch;
    /**
     * The request is held weakly, so the watchdog does not keep it alive.
     */
    private final WeakReference<AdRequest> requestRef;
    boolean timedOut;
    public TimeoutWatchdog(final AdRequest request, final long timeoutMillis) {
        this.requestRef = new WeakReference<>(request);
        this.timeoutMillis = timeoutMillis;
        // One countDown before the deadline makes await return true, so no timeout is reported.
        this.readyLatch = new CountDownLatch(1);
        this.timedOut = false;
        this.start();
    }

    private final void onTimeout() {
        // If the request has been garbage-collected, nothing is called and timedOut stays false.
        final AdRequest request = this.requestRef.get();
        if (request != null) {
            request.handleTimeout();
            this.timedOut = true;
        }
    }

    @Override
    public final void run() {
        try {
            if (!this.readyLatch.await(this.timeoutMillis,
                        TimeUnit.MILLISECONDS)) {
                this.onTimeout();
            }
        } catch (InterruptedException e) {
            // An interrupt is treated the same as the deadline passing.
            this.onTimeout();
        }
    }
}
