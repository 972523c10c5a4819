package c;

public interface BlurCallback {
    /**
     * Gets the blurred bitmap, or null when blurring failed.
     */
    void onBlurred(Object object);
}
