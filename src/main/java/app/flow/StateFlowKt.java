package app.flow;

import kotlinx.coroutines.flow.internal.NullSurrogateKt;
import kotlinx.coroutines.internal.Symbol;

public final class StateFlowKt {
    /**
     * Distinct sentinel objects, compared by identity, so no user value can match them.
     */
    private static final Symbol NONE = new Symbol("NONE");
    private static final Symbol PENDING = new Symbol("PENDING");

    public static final <T> MutableStateFlow<T> createStateFlow(T value) {
        // A null value is stored as NullSurrogateKt.NULL, so null is never kept as the state itself.
        return new StateFlowSlot(value == null ? NullSurrogateKt.NULL : value);
    }

    public static final Symbol getNoneSentinel() {
        return NONE;
    }

    public static final Symbol getPendingSentinel() {
        return PENDING;
    }
}
