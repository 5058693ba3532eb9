/*
 * A flow whose current value can be read and replaced.
 */
package app.flow;

public interface MutableStateFlow<T> extends Flow, FlowCollector {
    T getValue();

    void setValue(T value);
}
