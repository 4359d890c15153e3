package app.stationmap;

import collections.CollectionUtils;

import inject.definition.DefinitionHelpers;
import inject.definition.DefinitionKind;
import inject.definition.DefinitionOptions;
import inject.definition.ProviderDefinition;
import inject.module.InjectModule;
import inject.module.ModuleFunctions;
import inject.qualifier.ScopeQualifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Module body. It registers RouteStationPresenter with DefinitionKind.Factory and builds it
 * through ModuleFactory.
 */
final class ModuleConfig extends Lambda implements Function1 {
    public static final ModuleConfig INSTANCE = new ModuleConfig();

    ModuleConfig() {
        super(1);
    }

    public final void defineModule(final InjectModule module) {
        final ModuleFactory factory = ModuleFactory.INSTANCE;
        final DefinitionOptions options = InjectModule.createOptions(module, false, false, 2, null);
        final DefinitionHelpers kind = DefinitionHelpers.INSTANCE;
        final ScopeQualifier qualifier = module.scopeQualifier();
        final List classes = CollectionUtils.emptyList();

        // The definition is bound to no extra types, since the list is empty. Its only qualifier
        // is the module's scope qualifier.
        ProviderDefinition bean = new ProviderDefinition<>(qualifier, Reflection.getOrCreateKotlinClass(RouteStationPresenter.class), null, factory, DefinitionKind.Factory, classes, options, null, 128, null);
        ModuleFunctions.addDefinition(module.definitions(), bean);
    }

    @Override
    public Object invoke(final Object obj) {
        // The argument must be an InjectModule; anything else fails this cast with
        // ClassCastException.
        defineModule((InjectModule) obj);
        return Unit.INSTANCE;
    }
}
