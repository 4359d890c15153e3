/*
 * Passes listener registration, event logging, user-property setting and the measurement switch
 * straight through to the delegate given at construction. It adds no checks or state of its own.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2_2;

import measurement.MeasurementEventListener;

public class AnalyticsWrapper {
    private final v2_2 delegate;

    public interface AppListener extends MeasurementEventListener {
    }

    public AnalyticsWrapper(v2_2 delegate) {
        this.delegate = delegate;
    }

    public void registerListener(AppListener listener) {
        this.delegate.b(listener);
    }

    public void logEvent(String origin, String ev, Bundle pl) {
        delegate.H(origin, ev, pl);
    }

    public void setUserProperty(String id, String value, Object v) {
        // The fourth argument is always true here, so callers cannot choose it.
        this.delegate.f(id, value, v, true);
    }

    public final void setMeasurementEnabled(boolean enabled) {
        this.delegate.e(enabled);
    }
}
