/*
 * Rethrows a NopCollector's stored failure before collection; any other collector passes through.
 */
package app.flow;

final class CollectorChecks {
    public static final void rethrowNopFailure(FlowCollector<?> collector) {
        if (collector instanceof NopCollector) {
            throw sneakyThrow(((NopCollector) collector).failure);
        }
    }

    // Rethrows any Throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure lets a checked Throwable escape undeclared.
        throw (T) thrown;
    }
}
