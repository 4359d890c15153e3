/*
 * Serves as the body of the Koin module that MapModules builds. When invoked with that Module, it
 * adds exactly one definition: a factory for RouteStationPresenter, whose instances ModuleFactory
 * constructs from other Koin definitions. Because the kind is Factory, each resolve of the
 * presenter yields a new instance.
 */
package app.stationmap;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;
import org.koin.core.qualifier.Qualifier;

final class ModuleConfig extends Lambda implements Function1 {
    public static final ModuleConfig INSTANCE = new ModuleConfig();

    ModuleConfig() {
        // The 1 is the function arity, matching the single Module argument of invoke.
        super(1);
    }

    public final void defineModule(final Module module) {
        final ModuleFactory factory = ModuleFactory.INSTANCE;
        final Options options = module.makeOptions(false, false);
        final Definitions kind = Definitions.INSTANCE;
        final Qualifier qualifier = module.getRootScope();
        final List classes = CollectionsKt.emptyList();

        // The definition has no extra bound types, takes the module's root scope value as its
        // first argument, has both option flags false and has empty properties; addDefinition then
        // stores it in the module's definition set.
        BeanDefinition bean = new BeanDefinition<>(qualifier, Reflection.getOrCreateKotlinClass(RouteStationPresenter.class), null, factory, Kind.Factory, classes, options, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), bean);
    }

    @Override
    public Object invoke(final Object obj) {
        // The argument must be a Module; anything else fails this cast with
        // ClassCastException.
        defineModule((Module) obj);
        return Unit.INSTANCE;
    }
}
