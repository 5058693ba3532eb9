package app.flow;

import kotlin.coroutines.Continuation;
import functions.SuspendFunction2;
import kotlin.Unit;

final class FlowBuilders {
    /**
     * Wraps block in a SafeFlow, so each collection runs block afresh.
     */
    public static final <T> Flow<T> create(SuspendFunction2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return new SafeFlow(block);
    }
}
