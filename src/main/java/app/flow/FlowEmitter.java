/*
 * Collects one flow into a collector after rejecting a NopCollector.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

final class FlowEmitter {
    public static final <T> Object emitAll(FlowCollector<? super T> collector, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
        FlowKt.checkNop(collector);
        Object result = flow.collect(collector, continuation);
        // Passes the suspended marker through so the caller suspends; any other result becomes
        // Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
