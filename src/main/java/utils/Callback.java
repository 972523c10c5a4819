/*
 * Single-method result hook; zipperView passes itself once its bitmaps load.
 */
package utils;

public interface Callback {
    void onResult(Object obj);
}
