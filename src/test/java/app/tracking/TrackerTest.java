/*
 * Checks FirstTracker under Robolectric. The task executor runs main-thread tasks at once on the
 * caller, so listener calls happen inside the test's own calls. charging sends the charging or
 * discharging broadcast and idles the main looper, so the receiver runs before the next assertion.
 * A listener gets the current state, false, as soon as it is added, then each change until it is
 * removed.
 */
package app.tracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

	private final TaskExecutor direct = new TaskExecutor() {
		public Executor getMainThreadExecutor() {
			return Runnable::run;
		}

		// It is unsupported, so any use of it fails the test.
		public SerialExecutor getSerialTaskExecutor() {
			throw new UnsupportedOperationException();
		}
	};

	private void charging(Context context, boolean on) {
		context.sendBroadcast(new Intent(on ? BatteryManager.ACTION_CHARGING : BatteryManager.ACTION_DISCHARGING));
		// Broadcasts are delivered on the main looper, which Robolectric runs only when it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listenerGetsCurrentStateThenChangesWhileTracked() {
		Context context = RuntimeEnvironment.getApplication();
		FirstTracker tracker = new FirstTracker(context, direct);
		List<Boolean> seen = new ArrayList<>();
		ConstraintListener<Boolean> listener = seen::add;

		tracker.addListener(listener);
		assertEquals(List.of(false), seen);
		charging(context, true);
		assertEquals(List.of(false, true), seen);
		tracker.removeListener(listener);
		charging(context, false);
		assertEquals(List.of(false, true), seen);
	}
}
