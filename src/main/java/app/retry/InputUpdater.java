package app.retry;

/**
 * Gives the input for the next try from the last input and its result, or null to stop retrying.
 */
public interface InputUpdater<TInput, TResult> {
    TInput update(TInput input, TResult result);
}
