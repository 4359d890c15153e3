package app.sync;

import a9.h_2;

import java.util.List;

import k9.l_2;

import util.collections.i_2;
import util.collections.j_2;
import util.collections.r_2;

import ra.d_2;
import ra.e_2;
import ra.f_2;

import va.a_2;
import va.b_2;

import z8.w_2;

final class SyncModuleConfig extends j_2 implements l_2 {

    public static final SyncModuleConfig INSTANCE = new SyncModuleConfig();

    SyncModuleConfig() {
        super(1);
    }

    /**
     * Registers DbSyncPresenter, built by SyncPresenterFactory, under the qualifier from
     * module.b().
     */
    public final void configure(a_2 module) {
        i_2.e(module, "$this$module");

        SyncPresenterFactory factory = SyncPresenterFactory.INSTANCE;
        f_2 options = a_2.f(module,
                false,
                false,
                2,
                null
        );
        d_2 kind = d_2.a;
        xa.a_2 qualifier = module.b();
        List list = h_2.d();
        // The finished definition is added to module.a() on the next line; nothing is registered
        // until then.
        ra.a_2 definition = new ra.a_2<>(qualifier,
                r_2.a(DbSyncPresenter.class),
                null,
                factory,
                e_2.Factory,
                list,
                options,
                null,
                128,
                null
        );
        b_2.a(module.a(), definition);
    }

    @Override
    public Object i(Object o) {
        // The cast assumes the argument is always the module being configured.
        configure((a_2) o);
        return w_2.a;
    }
}
