package app.flow;

import kotlin.coroutines.Continuation;

/**
 * first runs kotlinx.coroutines' operator: it stops the flow at its first value and fails on an empty flow.
 */
final class FirstOperator {
    static <T> Object first(Flow<? extends T> flow, Continuation<? super T> continuation) {
        kotlinx.coroutines.flow.Flow<T> source = (collector, k) -> flow.collect(collector::emit, k);
        return kotlinx.coroutines.flow.FlowKt.first(source, continuation);
    }
}
