/*
 * Stand-in for the ads SDK settings that NetServiceFactory's provider hands to NetService (the SDK is
 * not available here).
 */
package app.settings;

public class Settings {
}
