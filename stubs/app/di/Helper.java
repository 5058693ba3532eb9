/*
 * Stand-in for the ads SDK helper that HelperFactory builds (the SDK is not available here).
 */
package app.di;

public class Helper {
}
