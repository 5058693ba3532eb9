/*
 * Stand-in for the ads SDK's advertising-id request (the SDK is not available here). It holds no
 * service connection, so a timeout has nothing to close.
 */
package ads.beacon;

public class AdRequest {
    public void handleTimeout() {
    }
}
