/*
 * Small static helpers for three-way comparison, null-tolerant equality, and argument checks that
 * throw with a message the caller supplies.
 */
package app.objects;

import d8.d_2;

public final class Objects {

    /**
     * Returns only -1, 0 or 1 instead of a difference, so no subtraction can overflow; for
     * example, compareInts(3, 7) gives -1.
     */
    public static int compareInts(int left, int right) {
        if (left < right) {
            return -1;
        }
        if (left > right) {
            return 1;
        }
        return 0;
    }

    public static int compareLongs(long left, long right) {
        if (left < right) {
            return -1;
        }
        if (left > right) {
            return 1;
        }
        return 0;
    }

    public static boolean equal(Object a, Object b) {
        // Reference equality is checked first, so two nulls are equal; a null left side with a
        // non-null right side gives false without calling equals.
        return a == b || (a != null && a.equals(b));
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Zero counts as invalid; requirePositive(0, "size") throws with the message "size > 0
     * required but it was 0".
     */
    public static int requirePositive(int length, String message) {
        if (length <= 0) {
            throw new IllegalArgumentException(message + " > 0 required but it was " + length);
        }
        return length;
    }

    static final d_2<Object, Object> IDENTITY =
            new IdentityFunction();

    static final class IdentityFunction implements d_2<Object, Object> {
    }
}
