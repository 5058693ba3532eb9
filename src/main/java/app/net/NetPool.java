/*
 * Creates a thread pool for network tasks, plus maps for connections, cached values and futures
 * that code in the same package reads directly. A threadCount of Integer.MAX_VALUE selects an
 * unbounded pool. Any other count gives a fixed pool of that size.
 */
package app.net;

import com.badlogic.gdx.utils.ObjectMap;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetPool {
    private final ThreadPoolExecutor executor;
    final ObjectMap<Object, HttpURLConnection> connections;
    final ObjectMap<Object, Object> cache;
    final ObjectMap<Object, Future<?>> futures;

    public NetPool(int threadCount) {
        // Unbounded: zero core threads and a SynchronousQueue, so each task is handed straight to
        // a thread, and a new one is made when none is free. Fixed: core equals max and tasks wait
        // in an unbounded queue, so there are never more than threadCount threads.
        boolean unbounded = threadCount == Integer.MAX_VALUE;
        executor = new ThreadPoolExecutor(
                unbounded ? 0 : threadCount,
                threadCount,
                60L,
                TimeUnit.SECONDS,
                unbounded ? new SynchronousQueue<Runnable>() : new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    AtomicInteger counter = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable runnable) {
                        // Names run NetThread0, NetThread1 and so on; daemon threads do not keep
                        // the JVM alive.
                        Thread thread = new Thread(runnable, "NetThread" + counter.getAndIncrement());
                        thread.setDaemon(true);
                        return thread;
                    }
                }
        );
        // With a fixed pool, even core threads end after 60 idle seconds; the unbounded pool has
        // no core threads for this to affect.
        executor.allowCoreThreadTimeOut(!unbounded);
        connections = new ObjectMap<>();
        cache = new ObjectMap<>();
        futures = new ObjectMap<>();
    }
}
