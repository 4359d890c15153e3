/*
 * Holds one integer resource id, set once in a static initializer.
 */
package res;

public final class ResourceIds {
    public static final int contentLayout;

    static {
        contentLayout = 2131296926;
    }
}
