/*
 * Koin factory for the single FavoriteSync: invoke resolves FavoriteRepository, AuthService,
 * FavoriteApi and SchedulerProvider from the calling scope and passes them to the constructor in
 * that order. Because AuthService is a single, FavoriteSync shares one AuthService instance with
 * AppInfoService and MessageSync.
 */
package app.eta2;

import app.network.service.FavoriteApi;

import app.qualanor.FavoriteRepository;

import kotlin.jvm.functions.Function2;

import app.di.SchedulerProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class TimetableViewModelFactory extends Lambda<FavoriteSync> implements Function2<Scope, DefinitionParameters, FavoriteSync> {
    public static final TimetableViewModelFactory INSTANCE = new TimetableViewModelFactory();

    TimetableViewModelFactory() {
        super(2);
    }

    @Override
    public final FavoriteSync invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new FavoriteSync((FavoriteRepository) single.get(Reflection.getOrCreateKotlinClass(FavoriteRepository.class), null, null), (AuthService) single.get(Reflection.getOrCreateKotlinClass(AuthService.class), null, null), (FavoriteApi) single.get(Reflection.getOrCreateKotlinClass(FavoriteApi.class), null, null), (SchedulerProvider) single.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
    }
}
