/*
 * Drives the app's Flow classes from Java through kotlinx.coroutines. Suspend lambdas are written
 * as Function2 with an explicit Continuation, and run blocks the test thread with runBlocking
 * until the block ends. collect gathers a flow's values into a list. The tests cover a cold flow
 * of 1 to 4 with filter, first and emitAll, a NopCollector that throws its stored failure, a state
 * flow's value, and the allocate, await, wake and cancel steps of the state flow slot.
 */
package app.flow;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import org.junit.Test;

public class FlowTest {

	/**
	 * The flow is cold: each collection reruns the loop and emits 1, 2, 3, 4 in order, passing the
	 * lambda's own continuation to emit.
	 */
	private static final Flow<Integer> ONE_TO_FOUR = FlowKt.flow((Function2<FlowCollector<? super Integer>, Continuation<? super Unit>, Object>) (c, k) -> {
		for (int i = 1; i <= 4; i++) {
			c.emit(i, k);
		}
		return Unit.INSTANCE;
	});

	/**
	 * Starts the block in an empty context and blocks the caller until it finishes, returning the
	 * block's result.
	 */
	private static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
		return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
	}

	private static <T> List<T> collect(Flow<T> flow) throws InterruptedException {
		List<T> out = new ArrayList<>();
		// The collector appends each value and returns Unit. With runBlocking the values arrive on
		// this thread, so a plain list is enough.
		run((scope, k) -> flow.collect((value, k2) -> {
			out.add(value);
			return Unit.INSTANCE;
		}, k));
		return out;
	}

	@Test
	public void flowFilterFirstAndEmitAll() throws InterruptedException {
		assertEquals(Arrays.asList(1, 2, 3, 4), collect(ONE_TO_FOUR));
		// The predicate returns a plain Boolean, so it never suspends.
		Flow<Integer> even = FlowKt.filter(ONE_TO_FOUR, (Function2<Integer, Continuation<? super Boolean>, Object>) (v, k) -> v % 2 == 0);
		assertEquals(Arrays.asList(2, 4), collect(even));
		// first stops at the first even value, 2.
		assertEquals(Integer.valueOf(2), run((scope, k) -> FlowKt.first(even, k)));
		// emitAll forwards every value of even into the outer collector.
		Flow<Integer> forwarded = FlowKt.flow((Function2<FlowCollector<? super Integer>, Continuation<? super Unit>, Object>) (c, k) -> FlowKt.emitAll(c, even, k));
		assertEquals(Arrays.asList(2, 4), collect(forwarded));
	}

	@Test
	public void nopCollectorRethrowsBeforeCollecting() throws InterruptedException {
		NopCollector nop = new NopCollector();
		// The failure is set before collecting, so emitAll must throw this same object before the
		// source body ever runs.
		nop.failure = new IllegalStateException("closed");
		boolean[] started = {false};
		Flow<Integer> source = FlowKt.flow((Function2<FlowCollector<? super Integer>, Continuation<? super Unit>, Object>) (c, k) -> {
			started[0] = true;
			return Unit.INSTANCE;
		});
		try {
			run((scope, k) -> FlowKt.emitAll(nop, source, k));
			fail();
		} catch (IllegalStateException e) {
			assertSame(nop.failure, e);
		}
		assertFalse(started[0]);
		// For an ordinary collector lambda, checkNop must return without throwing.
		FlowKt.checkNop((value, k) -> Unit.INSTANCE);
	}

	@Test
	public void stateFlowHoldsAndReplaysItsValue() throws InterruptedException {
		// The state flow starts at null. setValue and emit both replace the held value, and first
		// returns the value held when collection begins.
		MutableStateFlow<String> state = StateFlowKt.createStateFlow(null);
		assertNull(state.getValue());
		state.setValue("a");
		assertEquals("a", run((scope, k) -> FlowKt.first(state, k)));
		run((scope, k) -> state.emit("b", k));
		assertEquals("b", state.getValue());
	}

	@Test
	public void slotAllocatesFreesAwaitsAndWakes() {
		StateFlowImpl slot = new StateFlowImpl();
		// A slot holds one collector at a time: a second allocate fails until freeLocked releases
		// it.
		assertTrue(slot.allocateLocked(null));
		assertFalse(slot.allocateLocked(null));
		slot.freeLocked(null);
		assertTrue(slot.allocateLocked(null));

		List<Object> resumed = new ArrayList<>();
		Continuation<Unit> waiter = new Continuation<Unit>() {
			public CoroutineContext getContext() {
				return EmptyCoroutineContext.INSTANCE;
			}

			public void resumeWith(Object result) {
				resumed.add(result);
			}
		};
		// With no wake pending, await suspends and keeps the continuation, and the next wake
		// resumes it once with Unit.
		assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), slot.await(waiter));
		assertTrue(resumed.isEmpty());
		slot.wakeAwaiter();
		assertEquals(Arrays.asList(Unit.INSTANCE), resumed);

		assertFalse(slot.cancelPending());
		// With no waiter, wakes are kept as pending, so the following await returns Unit at once
		// instead of suspending.
		slot.wakeAwaiter();
		slot.wakeAwaiter();
		assertEquals(Unit.INSTANCE, slot.await(waiter));
		slot.wakeAwaiter();
		// cancelPending reports whether a wake was pending and clears it, so an immediate second
		// call returns false.
		assertTrue(slot.cancelPending());
		assertFalse(slot.cancelPending());
		// Only the first wake reached the continuation; the later ones were consumed as pending.
		assertEquals(1, resumed.size());
	}
}
