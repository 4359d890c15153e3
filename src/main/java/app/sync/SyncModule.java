/*
 * Builds the sync Koin module once from SyncModuleConfig and returns the same instance to every
 * caller.
 */
package app.sync;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

public final class SyncModule {

    private static final Module module = ModuleKt.module(false, false, SyncModuleConfig.INSTANCE);

    public static Module getModule() {
        return module;
    }
}
