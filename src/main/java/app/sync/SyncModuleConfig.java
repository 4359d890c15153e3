/*
 * Koin module body that registers DbSyncPresenter as a factory. invoke receives the module under
 * construction, casts it and runs configure, which builds one BeanDefinition whose creator is
 * SyncPresenterFactory. Because the kind is Factory, each resolution creates a new presenter.
 */
package app.sync;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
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

import kotlin.Unit;

final class SyncModuleConfig extends Lambda implements Function1 {

    public static final SyncModuleConfig INSTANCE = new SyncModuleConfig();

    SyncModuleConfig() {
        // Arity 1 matches the single Module argument of invoke.
        super(1);
    }

    public final void configure(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");

        SyncPresenterFactory factory = SyncPresenterFactory.INSTANCE;
        Options options = module.makeOptions(false, false);
        Definitions kind = Definitions.INSTANCE;
        Qualifier qualifier = module.getRootScope();
        List list = CollectionsKt.emptyList();
        // The null name binds the presenter by type alone, and the empty list adds no secondary
        // types.
        BeanDefinition definition = new BeanDefinition<>(qualifier,
                Reflection.getOrCreateKotlinClass(DbSyncPresenter.class),
                null,
                factory,
                Kind.Factory,
                list,
                options,
                new Properties(new HashMap<>())
        );
        ModuleKt.addDefinition(module.getDefinitions(), definition);
    }

    @Override
    public Object invoke(Object o) {
        configure((Module) o);
        // Unit is returned because Function1 requires a result.
        return Unit.INSTANCE;
    }
}
