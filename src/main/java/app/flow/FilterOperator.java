package app.flow;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

/**
 * filter runs kotlinx.coroutines' operator: the flow and the collector are handed across as lambdas.
 */
final class FilterOperator {
    static <T> Flow<T> filter(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate) {
        kotlinx.coroutines.flow.Flow<T> source = (collector, continuation) -> flow.collect(collector::emit, continuation);
        kotlinx.coroutines.flow.Flow<T> filtered = kotlinx.coroutines.flow.FlowKt.filter(source, predicate);
        return (collector, continuation) -> filtered.collect(collector::emit, continuation);
    }
}
