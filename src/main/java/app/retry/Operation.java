/*
 * One step that turns an input into a result, which Retry repeats.
 */
package app.retry;

public interface Operation<TInput, TResult, TException extends Throwable> {
    TResult apply(TInput input);
}
