/*
 * Turns a block taking a collector and a continuation into a SafeFlow.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

final class FlowBuilders {
    public static final <T> Flow<T> create(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return new SafeFlow(block);
    }
}
