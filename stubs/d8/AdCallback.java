package d8;

/**
 * Stand-in for the ad network's load callback (not served here): gets an ad, or null when none
 * is available.
 */
public interface AdCallback {
    void onResult(Object ad);
}
