/*
 * Entry points that only delegate, one call each, to FlowEmitter, FilterOperator, FirstOperator,
 * CollectorChecks and FlowBuilders.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class FlowKt {
    public static final <T> Object emitAll(FlowCollector<? super T> collector, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
        return FlowEmitter.emitAll(collector, flow, continuation);
    }

    public static final <T> Flow<T> filter(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate) {
        return FilterOperator.filter(flow, predicate);
    }

    public static final <T> Object first(Flow<? extends T> flow, Continuation<? super T> continuation) {
        return FirstOperator.first(flow, continuation);
    }

    /**
     * Throws the stored failure when the collector is a NopCollector; otherwise it returns
     * normally.
     */
    public static final void checkNop(FlowCollector<?> collector) {
        CollectorChecks.rethrowNopFailure(collector);
    }

    public static final <T> Flow<T> flow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowBuilders.create(block);
    }
}
