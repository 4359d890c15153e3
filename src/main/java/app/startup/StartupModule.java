/*
 * Builds a Koin module that registers MainPresenter as a factory definition. Each request for the
 * presenter therefore creates a new one, with its five dependencies looked up in the requesting
 * scope. The module lambda and the factory lambda are stateless singletons written out as Kotlin
 * lambda classes.
 */
package app.startup;

import app.di.SchedulerProvider;
import app.eta2.AppInfoService;
import app.callenor.CalleNorManager;
import app.qualanor.LastUpdateRepository;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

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

import org.koin.core.parameter.DefinitionParameters;

import org.koin.core.qualifier.Qualifier;

import org.koin.core.scope.Scope;

import kotlin.Unit;

import java.util.HashMap;

@SuppressWarnings("all")
public final class StartupModule {
	
	/**
	 * Built once when the class loads, and getModule hands out this same instance every time.
	 */
	private static final Module module = org.koin.dsl.ModuleKt.module(false, false, ModuleDefinition.INSTANCE);

	public static final Module getModule(){
		return module;
	}

	/**
	 * Body of the module DSL block. Koin calls invoke with the module being built.
	 */
	static final class ModuleDefinition extends Lambda implements Function1 {

		public static final ModuleDefinition INSTANCE = new ModuleDefinition();

		ModuleDefinition() {
			super(1);
		}

		public final void defineModule(Module module) {
			Intrinsics.checkNotNullParameter(module, "$this$module");
			PresenterFactory presenterFactory = PresenterFactory.INSTANCE;
			Options options_ = module.makeOptions(false, false);
			Definitions root = Definitions.INSTANCE;
			// Ties the definition to the module's root scope.
			Qualifier qualifier_ = module.getRootScope();
			List defaultParamatersFunction_ = CollectionsKt.emptyList();
			// Kind.Factory makes Koin call PresenterFactory on every resolution instead of caching
			// one presenter. The null qualifier leaves the definition unnamed, and the empty list
			// gives it no extra types to bind.
			BeanDefinition beanDefinition_ = new BeanDefinition<MainPresenter>(qualifier_,  Reflection.getOrCreateKotlinClass(MainPresenter.class), null, presenterFactory, Kind.Factory, defaultParamatersFunction_, options_, new Properties(new HashMap<>()));
			// Adding the definition to the module's set is what makes MainPresenter resolvable
			// once the module is loaded.
			ModuleKt.addDefinition(module.getDefinitions(), beanDefinition_);
		}

		@Override
		public Object invoke(Object p1) {
			defineModule((Module) p1);
			return Unit.INSTANCE;
		}

	}

	/**
	 * Resolves the five presenter dependencies from the scope. They are resolved in a different
	 * order from the constructor parameters, so CalleNorManager must still be passed third.
	 */
	static final class PresenterFactory extends Lambda<MainPresenter> implements Function2<Scope, DefinitionParameters, MainPresenter> {

		public static final PresenterFactory INSTANCE = new PresenterFactory();

		PresenterFactory() {
			super(2);
		}

		@Override
		public final MainPresenter invoke(Scope factory, DefinitionParameters it) {
			Intrinsics.checkNotNullParameter(factory, "$this$factory");
			Intrinsics.checkNotNullParameter(it, "it");
			// Each get looks up the type with no qualifier and no parameters. One unnamed binding
			// of each type must therefore be reachable from the scope.
			LastUpdateRepository lastUpdateRepository = (LastUpdateRepository) factory.get(Reflection.getOrCreateKotlinClass(LastUpdateRepository.class), null, null);
			SchedulerProvider scheduler = (SchedulerProvider) factory.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);
			AppInfoService appInfoService = (AppInfoService) factory.get(Reflection.getOrCreateKotlinClass(AppInfoService.class), null, null);
			SharedModel model = (SharedModel) factory.get(Reflection.getOrCreateKotlinClass(SharedModel.class), null, null);
			CalleNorManager syncDataManager = (CalleNorManager) factory.get(Reflection.getOrCreateKotlinClass(CalleNorManager.class), null, null);
			return new MainPresenter(lastUpdateRepository, scheduler, syncDataManager, appInfoService, model);
		}
	}
}
