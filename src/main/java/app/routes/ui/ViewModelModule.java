/*
 * Exposes a single Koin module, built once at class load from ViewModelModuleDefinition.
 */
package app.routes.ui;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

public final class ViewModelModule {
    public static final Module getModule() {
        return module;
    }

    private static final Module module = ModuleKt.module(false, false, ViewModelModuleDefinition.INSTANCE);
}
