/*
 * Checked Throwable subclass; the constructor throws if the message is null.
 */
package app.error;

import kotlin.jvm.internal.Intrinsics;

public final class AppException extends Throwable {

    public AppException(String s) {
        super(s);
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
