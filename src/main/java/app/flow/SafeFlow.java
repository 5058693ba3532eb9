package app.flow;

import kotlin.coroutines.Continuation;
import functions.SuspendFunction2;
import intrinsics.Intrinsics;
import kotlin.Unit;

final class SafeFlow<T> extends AbstractFlow<T> {
    private final SuspendFunction2<FlowCollector<? super T>, Continuation<? super Unit>, Object> block;

    /**
     * The unchecked cast drops the wildcards so block can be invoked directly; invoke is only
     * given matching arguments.
     */
    public SafeFlow(SuspendFunction2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        this.block = (SuspendFunction2<FlowCollector<? super T>, Continuation<? super Unit>, Object>) (SuspendFunction2) block;
    }

    @Override
    public Object emit(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        // Runs block once for this collector; calling emit twice runs it twice.
        Object result = this.block.invoke(collector, continuation);
        // Returns the suspension marker as is, else Unit to mark completion.
        return result == Intrinsics.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
