package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

final class FlowEmitter {
    public static final <T> Object emitAll(FlowCollector<? super T> $this$emitAll, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
        // Checked before collecting, so a NopCollector fails at once instead of receiving values.
        FlowKt.checkNop($this$emitAll);
        Object collect = flow.collect($this$emitAll, continuation);
        // Passes the suspension marker through unchanged; any other result means collection
        // finished.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
