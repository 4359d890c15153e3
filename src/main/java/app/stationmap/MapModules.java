package app.stationmap;

import inject.dsl.ModuleDsl;
import inject.module.InjectModule;

public final class MapModules {

    /**
     * Built once, at class load, from ModuleConfig, and shared by every caller of getModule.
     */
    private static final InjectModule module = ModuleDsl.createModule(false, false, ModuleConfig.INSTANCE, 3, null);

    public static final InjectModule getModule() {
        return module;
    }
}
