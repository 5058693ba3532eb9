package app.retry;

public final class Retry {
    // Runs the operation at most `times` times (once when times < 1), stopping early when nextInput returns null.
    public static <TInput, TResult, TException extends Throwable> TResult retry(
            int times, TInput input,
            Operation<TInput, TResult, TException> operation,
            InputUpdater<TInput, TResult> nextInput
    ) {
        if (times < 1) {
            return operation.apply(input);
        }
        TResult result;
        do {
            result = operation.apply(input);
            input = nextInput.update(input, result);
        } while (input != null && --times >= 1);
        return result;
    }
}
