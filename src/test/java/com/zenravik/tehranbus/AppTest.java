/*
 * Checks that Robolectric creates the App application and that App starts Koin, then stops Koin so
 * the next test starts fresh.
 */
package com.zenravik.tehranbus;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @After
    public void stopKoin() {
        Screens.tearDown();
    }

    @Test
    public void applicationStartsKoin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // getOrNull gives null when Koin was never started, instead of throwing.
        assertTrue(GlobalContext.INSTANCE.getOrNull() != null);
    }
}
