/*
 * Checks the beacon path on Robolectric. BeaconRequestThread sends its parameters to the URL in
 * the ads.beacon.url system property. TimeoutWatchdog marks a timeout unless its readyLatch is
 * counted down in time.
 */
package ads.beacon;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.lang.ref.Reference;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

	@Test
	public void pingReachesTheConfiguredServerWithItsParameters() throws Exception {
		BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
		// Port 0 lets the OS pick a free port. The handler records the path and the decoded query
		// and answers 204 with no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("ads.beacon.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/gen_204?id=test");
		try {
			// A LinkedHashMap keeps insertion order, so the parameters follow the URL's own
			// id=test in a fixed order. URI.getQuery decodes, so the space in "a b" compares as a
			// space whatever encoding was sent.
			Map<String, String> params = new LinkedHashMap<>();
			params.put("type", "timeout");
			params.put("note", "a b");
			BeaconRequestThread thread = new BeaconRequestThread(new AdRequest(), params);
			thread.start();
			thread.join(10000);
			assertEquals("/gen_204?id=test&type=timeout&note=a b", received.poll(10, TimeUnit.SECONDS));
		} finally {
			// The property is cleared and the server stopped even if the request or an assertion
			// fails.
			System.clearProperty("ads.beacon.url");
			server.stop(0);
		}
	}

	@Test
	public void watchdogTimesOutUnlessReleasedInTime() throws InterruptedException {
		AdRequest request = new AdRequest();
		TimeoutWatchdog late = new TimeoutWatchdog(request, 10);
		late.join(10000);
		assertTrue(late.timedOut);

		TimeoutWatchdog released = new TimeoutWatchdog(request, 60000);
		// Counting down readyLatch ends the long wait early without a timeout.
		released.readyLatch.countDown();
		released.join(10000);
		assertFalse(released.isAlive());
		assertFalse(released.timedOut);

		TimeoutWatchdog interrupted = new TimeoutWatchdog(request, 60000);
		// Interrupting the wait also counts as a timeout.
		interrupted.interrupt();
		interrupted.join(10000);
		assertTrue(interrupted.timedOut);
		// Keeps request strongly reachable up to this point, after all three watchdogs have used
		// it.
		Reference.reachabilityFence(request);
	}
}
