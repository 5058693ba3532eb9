package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Base of the flows built here: collect hands the collector to emit, which runs the flow's body.
 */
abstract class AbstractFlow<T> implements Flow<T> {
    @Override
    public final Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        return emit(collector, continuation);
    }

    public abstract Object emit(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
