package app.login;

import bb.b_2;

import org.koin.core.module.Module;

/**
 * Koin module for the Login feature
 */
public final class LoginModule {
    
    /**
     * Built once when the class loads; every call returns this same Module instance.
     */
    private static final Module loginModule = b_2.b(false, false, LoginModuleDefinition.INSTANCE, 3, null);
    
    /**
     * Get the Koin module for the Login feature
     */
    public static Module getLoginModule() {
        return loginModule;
    }
}
