package listeners;

/**
 * Follows a drag of the zipper's pull; p is its position as a fraction of the travel.
 */
public interface ScrollListener {
    void onScrollStart();

    void onScrolling(float p);

    void onScrollFinish(float p);
}
