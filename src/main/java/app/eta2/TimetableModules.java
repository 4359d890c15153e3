/*
 * Builds the Koin module once, at class load, by running ModuleDefinition over it. getModule
 * returns that same instance.
 */
package app.eta2;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

public final class TimetableModules {
    private static final Module module;

    static {
        module = ModuleKt.module(false, false, ModuleDefinition.INSTANCE);
    }

    public static final Module getModule() {
        return module;
    }
}
