/*
 * No-op callback that returns Unit; showError$default uses the shared INSTANCE when bit 1 of its
 * mask marks the callback as omitted.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class ShowErrorDefault extends Lambda implements Function0 {
    public static final ShowErrorDefault INSTANCE = new ShowErrorDefault();

    ShowErrorDefault() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
