package com.zenravik.tehranbus.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.eta2.AuthService;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import com.zenravik.tehranbus.Screens;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;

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
        server.stop();
        Screens.tearDown();
    }

    /** Signs a user in through the app's AuthService: code requested, read from the server, sent back. */
    public AuthService signIn(String mobileNumber) {
        AuthService authService = GlobalContext.INSTANCE.get().get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(AuthService.class), null, null);
        authService.requestVerificationCode(mobileNumber).blockingGet();
        authService.verifyCode(server.lastCodeFor(mobileNumber)).blockingGet();
        return authService;
    }

    /** Starts a screen the way its caller does (start(host, ...)) and brings up the started activity. */
    public static <T extends Activity> T open(Class<T> type, java.util.function.Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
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
