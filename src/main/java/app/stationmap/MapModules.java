/*
 * Builds one Koin module when the class loads, fills it in through ModuleConfig, and returns that
 * same instance from getModule.
 */
package app.stationmap;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

public final class MapModules {

    private static final Module module = ModuleKt.module(false, false, ModuleConfig.INSTANCE);

    public static final Module getModule() {
        return module;
    }
}
