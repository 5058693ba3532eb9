/*
 * A collector that rethrows its stored failure on any emit; rethrowNopFailure throws it even
 * earlier.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public final class NopCollector implements FlowCollector<Object> {
    /**
     * If failure is still null, emit ends up throwing null, which raises a NullPointerException.
     */
    public Throwable failure;

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        throw sneakyThrow(this.failure);
    }

    // Rethrows any Throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
