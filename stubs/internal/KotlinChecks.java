/*
 * Stand-in name for Kotlin's parameter checks (kotlin.jvm.internal.Intrinsics), as app/viewmodel calls them.
 */
package internal;

import kotlin.jvm.internal.Intrinsics;

public final class KotlinChecks {
    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
