package app.login;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

/**
 * Koin module for the Login feature
 */
public final class LoginModule {
    
    /**
     * Built once when the class loads; every call returns this same Module instance.
     */
    private static final Module loginModule = ModuleKt.module(false, false, LoginModuleDefinition.INSTANCE);
    
    /**
     * Get the Koin module for the Login feature
     */
    public static Module getLoginModule() {
        return loginModule;
    }
}
