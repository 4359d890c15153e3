/*
 * Registers three factory bindings in a Koin module, for LoginPresenter, VerificationPresenter and
 * UserInfoPresenter. LoginModule passes INSTANCE to ModuleKt.module, which calls invoke with the
 * Module being built; invoke casts it and runs define. define adds one BeanDefinition per type,
 * each with Kind.Factory, the root scope qualifier, no name qualifier, no secondary types and
 * empty properties, and points it at a singleton Function2. When a type is requested, that
 * function resolves its dependencies from the Scope by class alone and calls the presenter's
 * constructor, so every request builds a new presenter.
 */
package app.login;

import java.util.HashMap;
import java.util.List;

import app.di.SchedulerProvider;
import app.eta2.AuthService;
import app.eta2.FavoriteSync;
import app.eta2.MessageSync;
import app.presenter.profile.UserInfoPresenter;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import verification.VerificationPresenter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

final class LoginModuleDefinition extends Lambda implements Function1 {

    /**
     * Stateless; LoginModule builds its module from this one instance.
     */
    public static final LoginModuleDefinition INSTANCE = new LoginModuleDefinition();
    LoginModuleDefinition() {
        // super(1) records arity one, for the single Module argument that invoke receives.
        super(1);
    }

    /** @noinspection unchecked*/
    public final void define(Module module) {
        // The label "$this$module" is only the name shown in the exception thrown for a null
        // module.
        Intrinsics.checkNotNullParameter(module, "$this$module");

        PresenterFactory presenterFactory = PresenterFactory.INSTANCE;
        // Each definition gets its own Options from makeOptions, with the same two false flags.
        Options options = module.makeOptions(false, false);

        Qualifier qualifier = module.getRootScope();
        List emptyList = CollectionsKt.emptyList();
        KClass orCreateKotlinClass = Reflection.getOrCreateKotlinClass(LoginPresenter.class);
        // Arguments in order are scope qualifier, key class, name qualifier, factory function,
        // kind, secondary types, options and properties; with a null name qualifier,
        // LoginPresenter is resolved by its class alone, and Kind.Factory makes each lookup run
        // PresenterFactory again.
        BeanDefinition presenterDefinition = new BeanDefinition(qualifier, orCreateKotlinClass, null, presenterFactory, Kind.Factory, emptyList, options, new Properties(new HashMap<>()));
        // Until this call the definition is only built; adding it to the module's definition set
        // is what makes LoginPresenter resolvable once the module loads.
        ModuleKt.addDefinition(module.getDefinitions(), presenterDefinition);

        ViewModelFactory vmFactory = ViewModelFactory.INSTANCE;
        Options vmOptions = module.makeOptions(false, false);

        Qualifier vmQualifier = module.getRootScope();
        List vmEmptyList = CollectionsKt.emptyList();
        // Registered under VerificationPresenter; its instances come from ViewModelFactory.
        KClass vmOrCreateKotlinClass = Reflection.getOrCreateKotlinClass(VerificationPresenter.class);
        // Built exactly like presenterDefinition; only the key class and factory differ.
        BeanDefinition vmDefinition = new BeanDefinition(vmQualifier, vmOrCreateKotlinClass, null, vmFactory, Kind.Factory, vmEmptyList, vmOptions, new Properties(new HashMap<>()));
        ModuleKt.addDefinition(module.getDefinitions(), vmDefinition);

        RepositoryFactory repoFactory = RepositoryFactory.INSTANCE;
        Options repoOptions = module.makeOptions(false, false);

        Qualifier repoQualifier = module.getRootScope();
        List repoEmptyList = CollectionsKt.emptyList();
        // The key class is UserInfoPresenter, and RepositoryFactory below supplies its instances.
        KClass repoOrCreateKotlinClass = Reflection.getOrCreateKotlinClass(UserInfoPresenter.class);
        BeanDefinition repoDefinition = new BeanDefinition(repoQualifier, repoOrCreateKotlinClass, null, repoFactory, Kind.Factory, repoEmptyList, repoOptions, new Properties(new HashMap<>()));
        ModuleKt.addDefinition(module.getDefinitions(), repoDefinition);
    }

    @Override
    public final Object invoke(Object module){
        define((Module)module);
        return Unit.INSTANCE;
    }

    /**
     * Called with the resolving Scope and the lookup parameters, and returns a new LoginPresenter
     * on every call.
     */
    static final class PresenterFactory extends Lambda<LoginPresenter> implements Function2<Scope, DefinitionParameters, LoginPresenter> {

        public static final PresenterFactory INSTANCE = new PresenterFactory();
        PresenterFactory() {
            // super(2) records arity two, matching invoke's Scope and DefinitionParameters
            // arguments.
            super(2);
        }

        @Override
        public final LoginPresenter invoke(Scope factory, DefinitionParameters params) {
            Intrinsics.checkNotNullParameter(factory, "$this$factory");
            Intrinsics.checkNotNullParameter(params, "it");
            // Lookup by class with no qualifier and no parameters; if no loaded module defines
            // SchedulerProvider, the Scope throws and no presenter is created.
            SchedulerProvider scheduler = (SchedulerProvider) factory.get(
                    Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);

            AuthService authService = (AuthService) factory.get(
                    Reflection.getOrCreateKotlinClass(AuthService.class), null, null);

            // Arguments follow LoginPresenter(AuthService, SchedulerProvider), which is the
            // reverse of the lookup order above.
            return new LoginPresenter(authService, scheduler);
        }

    }

    static final class ViewModelFactory extends Lambda<VerificationPresenter> implements Function2<Scope, DefinitionParameters, VerificationPresenter> {

        public static final ViewModelFactory INSTANCE = new ViewModelFactory();

        ViewModelFactory() {
            super(2);
        }

        @Override
        public final VerificationPresenter invoke(Scope factory, DefinitionParameters params) {
            Intrinsics.checkNotNullParameter(factory, "$this$factory");
            Intrinsics.checkNotNullParameter(params, "it");
            // Five independent lookups; their order matters only when one fails, since the first
            // missing type stops the factory.
            SchedulerProvider scheduler = (SchedulerProvider) factory.get(
                    Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);
            AuthService authService = (AuthService) factory.get(
                    Reflection.getOrCreateKotlinClass(AuthService.class), null, null);
            FavoriteSync favoriteSync = (FavoriteSync) factory.get(
                    Reflection.getOrCreateKotlinClass(FavoriteSync.class), null, null);

            MessageSync messageSync = (MessageSync) factory.get(
                    Reflection.getOrCreateKotlinClass(MessageSync.class), null, null);

            SharedModel sharedModel = (SharedModel) factory.get(
                    Reflection.getOrCreateKotlinClass(SharedModel.class), null, null);

            // Lookup order differs from argument order; the arguments must follow the
            // VerificationPresenter constructor.
            return new VerificationPresenter(authService, sharedModel, favoriteSync, messageSync, scheduler);
        }

    }

    static final class RepositoryFactory extends Lambda<UserInfoPresenter> implements Function2<Scope, DefinitionParameters, UserInfoPresenter> {

        public static final RepositoryFactory INSTANCE = new RepositoryFactory();

        RepositoryFactory() {
            super(2);
        }

        @Override
        public final UserInfoPresenter invoke(Scope factory, DefinitionParameters params) {
            Intrinsics.checkNotNullParameter(factory, "$this$factory");
            Intrinsics.checkNotNullParameter(params, "it");

            // Same lookups as ViewModelFactory, without FavoriteSync and MessageSync.
            SchedulerProvider scheduler = (SchedulerProvider) factory.get(
                Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);

            AuthService authService = (AuthService) factory.get(
                Reflection.getOrCreateKotlinClass(AuthService.class), null, null);

            SharedModel sharedModel = (SharedModel) factory.get(
                Reflection.getOrCreateKotlinClass(SharedModel.class), null, null);

            // Uses the same scheduler, auth service and shared model bindings as VerificationPresenter.
            return new UserInfoPresenter(authService, sharedModel, scheduler);
        }

    }

}
