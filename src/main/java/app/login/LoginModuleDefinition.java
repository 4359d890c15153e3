package app.login;

import java.util.List;

import app.di.SchedulerProvider;
import app.eta2.AuthService;
import app.eta2.FavoriteSync;
import app.eta2.MessageSync;
import app.presenter.home.HomePresenter;
import app.presenter.profile.UserInfoPresenter;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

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
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Module body that registers one factory definition for each of three presenters.
 */
final class LoginModuleDefinition extends Lambda implements Function1 {

    public static final LoginModuleDefinition INSTANCE = new LoginModuleDefinition();
    LoginModuleDefinition() {
        super(1);
    }

    /** @noinspection unchecked*/
    public final void define(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");

        PresenterFactory presenterFactory = PresenterFactory.INSTANCE;
        // Each definition gets its own Options object instead of sharing one.
        Options options = Module.f(module, false, false, 2, null);
        ra.d_2 definitions = ra.d_2.a;

        Qualifier qualifier = module.b();
        List emptyList = CollectionsKt.emptyList();
        KClass orCreateKotlinClass = Reflection.getOrCreateKotlinClass(LoginPresenter.class);
        // Kind.Factory creates a new LoginPresenter on every lookup, and the empty list binds no
        // extra types.
        BeanDefinition presenterDefinition = new BeanDefinition(qualifier, orCreateKotlinClass, null, presenterFactory, Kind.Factory, emptyList, options, null, 128, null);
        va.b_2.a(module.a(), presenterDefinition);

        ViewModelFactory vmFactory = ViewModelFactory.INSTANCE;
        Options vmOptions = Module.f(module, false, false, 2, null);

        Qualifier vmQualifier = module.b();
        List vmEmptyList = CollectionsKt.emptyList();
        // Registered under HomePresenter; its instances come from ViewModelFactory.
        KClass vmOrCreateKotlinClass = Reflection.getOrCreateKotlinClass(HomePresenter.class);
        BeanDefinition vmDefinition = new BeanDefinition(vmQualifier, vmOrCreateKotlinClass, null, vmFactory, Kind.Factory, vmEmptyList, vmOptions, null, 128, null);
        va.b_2.a(module.a(), vmDefinition);

        RepositoryFactory repoFactory = RepositoryFactory.INSTANCE;
        Options repoOptions = Module.f(module, false, false, 2, null);

        Qualifier repoQualifier = module.b();
        List repoEmptyList = CollectionsKt.emptyList();
        // Registered under UserInfoPresenter; its instances come from RepositoryFactory.
        KClass repoOrCreateKotlinClass = Reflection.getOrCreateKotlinClass(UserInfoPresenter.class);
        BeanDefinition repoDefinition = new BeanDefinition(repoQualifier, repoOrCreateKotlinClass, null, repoFactory, Kind.Factory, repoEmptyList, repoOptions, null, 128, null);
        va.b_2.a(module.a(), repoDefinition);
    }

    @Override
    public final Object invoke(Object module){
        define((Module)module);
        return Unit.INSTANCE;
    }

    static final class PresenterFactory extends Lambda<LoginPresenter> implements Function2<Scope, ParametersHolder, LoginPresenter> {

        public static final PresenterFactory INSTANCE = new PresenterFactory();
        PresenterFactory() {
            super(2);
        }

        @Override
        public final LoginPresenter invoke(Scope factory, ParametersHolder params) {
            Intrinsics.checkNotNullParameter(factory, "$this$factory");
            // The parameters holder must be non-null even though no value is read from it.
            Intrinsics.checkNotNullParameter(params, "it");
            // Looks up dependencies in the calling scope with no qualifier or parameters, so a
            // missing binding fails when the presenter is created, not when the module loads.
            SchedulerProvider scheduler = factory.get(
                    Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);

            AuthService authService = factory.get(
                    Reflection.getOrCreateKotlinClass(AuthService.class), null, null);

            return new LoginPresenter(authService, scheduler);
        }

    }

    static final class ViewModelFactory extends Lambda<HomePresenter> implements Function2<Scope, ParametersHolder, HomePresenter> {

        public static final ViewModelFactory INSTANCE = new ViewModelFactory();

        ViewModelFactory() {
            super(2);
        }

        @Override
        public final HomePresenter invoke(Scope factory, ParametersHolder params) {
            Intrinsics.checkNotNullParameter(factory, "$this$factory");
            Intrinsics.checkNotNullParameter(params, "it");
            SchedulerProvider scheduler = factory.get(
                    Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);
            AuthService authService = factory.get(
                    Reflection.getOrCreateKotlinClass(AuthService.class), null, null);
            FavoriteSync favoriteSync = factory.get(
                    Reflection.getOrCreateKotlinClass(FavoriteSync.class), null, null);

            MessageSync messageSync = factory.get(
                    Reflection.getOrCreateKotlinClass(MessageSync.class), null, null);

            SharedModel sharedModel = factory.get(
                    Reflection.getOrCreateKotlinClass(SharedModel.class), null, null);

            // Lookup order differs from argument order; the arguments must follow the
            // HomePresenter constructor.
            return new HomePresenter(authService, sharedModel, favoriteSync, messageSync, scheduler);
        }

    }

    static final class RepositoryFactory extends Lambda<UserInfoPresenter> implements Function2<Scope, ParametersHolder, UserInfoPresenter> {

        public static final RepositoryFactory INSTANCE = new RepositoryFactory();

        RepositoryFactory() {
            super(2);
        }

        @Override
        public final UserInfoPresenter invoke(Scope factory, ParametersHolder params) {
            Intrinsics.checkNotNullParameter(factory, "$this$factory");
            Intrinsics.checkNotNullParameter(params, "it");

            SchedulerProvider scheduler = factory.get(
                Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);

            AuthService authService = factory.get(
                Reflection.getOrCreateKotlinClass(AuthService.class), null, null);

            SharedModel sharedModel = factory.get(
                Reflection.getOrCreateKotlinClass(SharedModel.class), null, null);

            // Uses the same scheduler, auth service and shared model bindings as HomePresenter.
            return new UserInfoPresenter(authService, sharedModel, scheduler);
        }

    }

}
