/*
 * Fills a Koin module with two root-scope definitions when invoked: a factory for
 * DashboardPresenter backed by RouteViewModelFactory, and a single RxLocation built from the
 * Android context. invoke forwards to defineModule and returns Unit, which is how ViewModelModule
 * applies it.
 */
package app.routes.ui;

import com.patloew.rxlocation.RxLocation;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Module body that registers DashboardPresenter in the given module, with RouteViewModelFactory as
 * its producer, and the one RxLocation that the presenters of the map screens are given.
 */
final class ViewModelModuleDefinition extends Lambda<Unit> implements Function1<Module, Unit> {
    public static final ViewModelModuleDefinition INSTANCE = new ViewModelModuleDefinition();

    ViewModelModuleDefinition() {
        super(1);
    }

    public final void defineModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        RouteViewModelFactory factory = RouteViewModelFactory.INSTANCE;
        Options options = module.makeOptions(false, false);
        Definitions scope = Definitions.INSTANCE;
        Qualifier qualifier = module.getRootScope();
        List list = CollectionsKt.emptyList();
        // Kind.Factory means each lookup of DashboardPresenter calls RouteViewModelFactory.invoke
        // again, producing a new presenter.
        BeanDefinition definition = new BeanDefinition<DashboardPresenter>(qualifier, Reflection.getOrCreateKotlinClass(DashboardPresenter.class), null, factory, Kind.Factory, list, options, new Properties(new HashMap<>()));
        // Both definitions share the root qualifier and the same empty secondary-type list, so
        // each is found only by its own class.
        ModuleKt.addDefinition(module.getDefinitions(), definition);
        // Kind.Single keeps one RxLocation for the container's lifetime. Its lambda calls
        // androidContext, so the Android context must be registered with Koin before the first
        // lookup.
        BeanDefinition rxLocation = new BeanDefinition<RxLocation>(qualifier, Reflection.getOrCreateKotlinClass(RxLocation.class), null,
                (scope1, parameters) -> new RxLocation(ModuleExtKt.androidContext(scope1)), Kind.Single, list,
                module.makeOptions(false, false), new Properties(new HashMap<>()));
        ModuleKt.addDefinition(module.getDefinitions(), rxLocation);
    }

    @Override
    public Unit invoke(Module receiver) {
        this.defineModule(receiver);
        return Unit.INSTANCE;
    }
}
