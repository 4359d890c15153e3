package app.sync;

import bb.b_2;

import va.a_2;

public final class SyncModule {

    /**
     * Created once when the class loads; getModule returns this same instance on every call.
     */
    private static final a_2 module = b_2.b(false, false, SyncModuleConfig.INSTANCE, 3, null);

    public static a_2 getModule() {
        return module;
    }
}
