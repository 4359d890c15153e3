package app.routes.ui;

import bb.b_2;

public final class ViewModelModule {
    public static final va.a_2 getModule() {
        return module;
    }

    /**
     * Built once when the class is initialised. getModule always returns this same instance.
     */
    private static final va.a_2 module = b_2.b(false,false, ViewModelModuleDefinition.INSTANCE,3,null);
}
