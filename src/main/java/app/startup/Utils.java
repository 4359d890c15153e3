package app.startup;

/**
 * Base type of the actions emitted by the startup view.
 */
public abstract class Utils {

    /**
     * Private constructor, so only classes nested inside Utils can extend it.
     */
    private Utils() {
    }
}
