/*
 * Tracks one slot's wake-up state in _state through atomic updates. null means the slot is free,
 * NONE means allocated and idle, PENDING means a wake-up came with no waiter, and a
 * CancellableContinuation means a collector is suspended. allocateLocked claims a free slot by
 * setting NONE, and freeLocked returns it to null. await parks a continuation, wakeAwaiter resumes
 * it or records PENDING, and cancelPending resets to NONE and reports whether a wake-up was
 * pending.
 */
package app.flow;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.flow.internal.AbstractSharedFlowKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.internal.Symbol;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

final class StateFlowImpl extends AbstractSharedFlowSlot<StateFlowSlot<?>> {
    private static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(StateFlowImpl.class, Object.class, "_state");
    private volatile Object _state;

    public static final AtomicReferenceFieldUpdater getStateUpdater() {
        return stateUpdater;
    }

    @Override
    public boolean allocateLocked(StateFlowSlot<?> slot) {
        AtomicReferenceFieldUpdater updater = stateUpdater;
        // A non-null state means the slot is in use, so allocation fails.
        if (updater.get(this) != null) {
            return false;
        }
        updater.set(this, StateFlowKt.getNoneSentinel());
        return true;
    }

    @Override
    public Continuation<Unit>[] freeLocked(StateFlowSlot<?> slot) {
        stateUpdater.set(this, null);
        return AbstractSharedFlowKt.EMPTY_RESUMES;
    }

    public final Object await(Continuation<? super Unit> continuation) {
        // initCancellability must run before the continuation is published or resumed.
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellable.initCancellability();
        AtomicReferenceFieldUpdater updater = getStateUpdater();
        Object expect = StateFlowKt.getNoneSentinel();
        // The CAS succeeds only from NONE. From any other state, including PENDING, the
        // continuation resumes at once instead of parking.
        if (!updater.compareAndSet(this, expect, cancellable)) {
            cancellable.resumeWith(Unit.INSTANCE);
        }
        // getResult yields the suspended marker when nobody has resumed the continuation yet.
        Object result = cancellable.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public final void wakeAwaiter() {
        AtomicReferenceFieldUpdater updater = stateUpdater;
        // Retries until a CAS succeeds, because another thread may change the state between the
        // read and the swap.
        while (true) {
            Object current = updater.get(this);
            if (current == null) {
                return;
            }
            Symbol pending = StateFlowKt.getPendingSentinel();
            if (current == pending) {
                return;
            }
            Symbol none = StateFlowKt.getNoneSentinel();
            if (current == none) {
                AtomicReferenceFieldUpdater casUpdater = stateUpdater;
                Symbol expect = StateFlowKt.getNoneSentinel();
                Symbol update = StateFlowKt.getPendingSentinel();
                // With no one waiting, PENDING records the wake-up so the next await returns
                // without suspending.
                if (casUpdater.compareAndSet(this, expect, update)) {
                    return;
                }
            } else {
                AtomicReferenceFieldUpdater casUpdater = stateUpdater;
                Symbol update = StateFlowKt.getNoneSentinel();
                // The state is swapped back to NONE before resuming, so only one caller can resume
                // the stored continuation.
                if (casUpdater.compareAndSet(this, current, update)) {
                    Continuation continuation = (CancellableContinuation) current;
                    continuation.resumeWith(Unit.INSTANCE);
                    return;
                }
            }
        }
    }

    public final boolean cancelPending() {
        AtomicReferenceFieldUpdater updater = stateUpdater;
        Symbol cancelSymbol = StateFlowKt.getNoneSentinel();
        // Resets to NONE whatever came before. checkNotNull throws if the slot was free.
        Object old = updater.getAndSet(this, cancelSymbol);
        kotlin.jvm.internal.Intrinsics.checkNotNull(old);
        Symbol pending = StateFlowKt.getPendingSentinel();
        return old == pending;
    }

    public StateFlowImpl() {
    }
}
