/*
 * Each constructor argument is checked for being null or zero-length, and the results are
 * discarded.
 */
package app.accel.data;

public class NonEmptyArrays<T> {
    public NonEmptyArrays(T[] first, T[] second) {
        isEmpty(first);
        isEmpty(second);
    }

    private static <T> boolean isEmpty(T[] objects) {
        return objects == null || objects.length == 0;
    }
}
