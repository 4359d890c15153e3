/*
 * Koin factory for the single AuthService. invoke resolves UserApi, SharedModel and
 * SchedulerProvider from the calling scope, adds the Android Application from Koin, and passes all
 * four to the constructor in that order. The result is the AuthService instance shared by the
 * FavoriteSync, AppInfoService and MessageSync factories.
 */
package app.eta2;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import app.network.service.UserApi;

import kotlin.jvm.functions.Function2;

import app.di.SchedulerProvider;

import org.koin.android.ext.koin.ModuleExtKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SharedPrefsRepositoryFactory extends Lambda<AuthService> implements Function2<Scope, DefinitionParameters, AuthService> {
    public static final SharedPrefsRepositoryFactory INSTANCE = new SharedPrefsRepositoryFactory();

    SharedPrefsRepositoryFactory() {
        super(2);
    }

    @Override
    public final AuthService invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // androidApplication fails if Koin was started without an Android context.
        return new AuthService((UserApi) single.get(Reflection.getOrCreateKotlinClass(UserApi.class), null, null), (SharedModel) single.get(Reflection.getOrCreateKotlinClass(SharedModel.class), null, null), (SchedulerProvider) single.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null), ModuleExtKt.androidApplication(single));
    }
}
