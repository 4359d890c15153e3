package app.routes.ui;

import a9.h_2;

import java.util.List;

import k9.l_2;

import util.collections.i_2;
import util.collections.j_2;
import util.collections.r_2;

import ra.d_2;
import ra.e_2;
import ra.f_2;

import va.b_2;

import z8.w_2;

/**
 * Module body that registers DashboardPresenter in the given module, with RouteViewModelFactory as
 * its producer.
 */
final class ViewModelModuleDefinition extends j_2 implements l_2 {
    public static final ViewModelModuleDefinition INSTANCE = new ViewModelModuleDefinition();

    ViewModelModuleDefinition() {
        super(1);
    }

    public final void defineModule(va.a_2 module) {
        i_2.e(module, "$this$module");
        RouteViewModelFactory factory = RouteViewModelFactory.INSTANCE;
        f_2 options = va.a_2.f(module, false, false, 2, null);
        d_2 scope = d_2.a;
        xa.a_2 qualifier = module.b();
        List list = h_2.d();
        ra.a_2 definition = new ra.a_2<DashboardPresenter>(qualifier, r_2.a(DashboardPresenter.class), null, factory, e_2.Factory, list, options, null, 128, null);
        b_2.a(module.a(), definition);
    }

    @Override
    public Object i(Object receiver) {
        // The cast is not checked at compile time. A receiver of any other type throws
        // ClassCastException.
        this.defineModule((va.a_2)receiver);
        return w_2.a;
    }
}
