package app.net;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class NetPoolTest {

	private static ThreadPoolExecutor executor(NetPool pool) throws ReflectiveOperationException {
		Field field = NetPool.class.getDeclaredField("executor");
		field.setAccessible(true);
		return (ThreadPoolExecutor) field.get(pool);
	}

	@Test
	public void namesDaemonThreadsAndCachesWhenUnbounded() throws Exception {
		ThreadPoolExecutor fixed = executor(new NetPool(2));
		Thread[] ran = new Thread[1];
		fixed.submit(() -> ran[0] = Thread.currentThread()).get(5, TimeUnit.SECONDS);
		assertEquals("NetThread0", ran[0].getName());
		assertTrue(ran[0].isDaemon());
		assertEquals(2, fixed.getCorePoolSize());
		assertTrue(fixed.allowsCoreThreadTimeOut());

		ThreadPoolExecutor cached = executor(new NetPool(Integer.MAX_VALUE));
		assertEquals(0, cached.getCorePoolSize());
		assertTrue(cached.getQueue() instanceof SynchronousQueue);
		fixed.shutdown();
	}
}
