/*
 * Stand-in name for a Kotlin suspend lambda of two parameters: on the JVM it is a Function2 whose second
 * argument is the Continuation, as app/flow passes it to kotlinx.coroutines.
 */
package functions;

import kotlin.jvm.functions.Function2;

public interface SuspendFunction2<P1, P2, R> extends Function2<P1, P2, R> {
}
