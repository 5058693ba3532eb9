package app.flow;

import kotlin.coroutines.Continuation;

/**
 * The state flow that StateFlowKt.createStateFlow builds. Its value lives in kotlinx.coroutines'
 * MutableStateFlow, which reads the NULL surrogate back as null and gives each collector the
 * current value, then every later change.
 */
final class StateFlowSlot<T> implements MutableStateFlow<T> {
    private final kotlinx.coroutines.flow.MutableStateFlow<Object> state;

    StateFlowSlot(Object initialState) {
        this.state = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(initialState);
    }

    @Override
    public T getValue() {
        return (T) state.getValue();
    }

    @Override
    public void setValue(T value) {
        state.setValue(value);
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        return state.collect(collector::emit, continuation);
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return state.emit(value, continuation);
    }
}
