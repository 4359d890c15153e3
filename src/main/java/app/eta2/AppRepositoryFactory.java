/*
 * Koin factory for the single AppInfoService. It resolves AuthService, VersionPushApi and
 * SchedulerProvider from the scope it is called on, takes the Android Application from Koin, and
 * passes all four to the constructor. ModuleDefinition registers INSTANCE, so invoke runs only
 * when AppInfoService is first requested.
 */
package app.eta2;

import android.app.Application;

import app.network.service.VersionPushApi;

import kotlin.jvm.functions.Function2;

import app.di.SchedulerProvider;

import org.koin.android.ext.koin.ModuleExtKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class AppRepositoryFactory extends Lambda<AppInfoService> implements Function2<Scope, DefinitionParameters, AppInfoService> {
    public static final AppRepositoryFactory INSTANCE = new AppRepositoryFactory();

    AppRepositoryFactory() {
        super(2);
    }

    @Override
    public final AppInfoService invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // AuthService is itself a single in this module, built by SharedPrefsRepositoryFactory, so
        // this lookup builds it first if it does not exist yet.
        AuthService authService = (AuthService) single.get(Reflection.getOrCreateKotlinClass(AuthService.class), null, null);
        VersionPushApi appInfoApi = (VersionPushApi) single.get(Reflection.getOrCreateKotlinClass(VersionPushApi.class), null, null);
        SchedulerProvider scheduler = (SchedulerProvider) single.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);
        Application application = ModuleExtKt.androidApplication(single);
        // The constructor takes auth, api, application, scheduler, which is not the order of the
        // lookups above.
        return new AppInfoService(authService, appInfoApi, application, scheduler);
    }
}
