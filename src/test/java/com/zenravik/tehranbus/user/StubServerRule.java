package com.zenravik.tehranbus.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.koin.core.context.GlobalContext;

import stubserver.StubServer;

/** Starts the stand-in server for one test and points the app at it; stops Koin afterwards. */
public final class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0);
        System.setProperty("server.url", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("server.url");
        server.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the main looper until the condition holds: the server answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
