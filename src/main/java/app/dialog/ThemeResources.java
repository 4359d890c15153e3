/*
 * Exposes one int constant, theme, for other code to reference.
 */
package app.dialog;

public final class ThemeResources {
    public static final int theme = 2131755115;
}
