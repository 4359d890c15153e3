/*
 * x7.b_2 subtype storing a Throwable cause without a null check.
 */
package app.result;

public final class ErrorState extends x7.b_2 {
    final Throwable cause;

    public ErrorState(Throwable cause) {
        this.cause = cause;
    }
}
