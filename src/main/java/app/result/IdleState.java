/*
 * x7.b_2 subtype with one shared INSTANCE; the private constructor allows no others.
 */
package app.result;

public final class IdleState extends x7.b_2 {
    public static final x7.b_2 INSTANCE = new IdleState();

    private IdleState() {
        super();
    }
}
