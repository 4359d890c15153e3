/*
 * Koin factory for the single MessageSync: invoke resolves AuthService, MessageApi,
 * MessageRepository, SharedModel and SchedulerProvider from the calling scope and passes them to
 * the constructor in that order. AuthService comes from the same module, so the first MessageSync
 * lookup also builds AuthService if it does not exist yet. The other four must be supplied by a
 * loaded module.
 */
package app.eta2;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import app.network.service.MessageApi;

import kotlin.jvm.functions.Function2;

import app.di.SchedulerProvider;

import app.qualanor.MessageRepository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class TimetableRepositoryFactory extends Lambda<MessageSync> implements Function2<Scope, DefinitionParameters, MessageSync> {
    public static final TimetableRepositoryFactory INSTANCE = new TimetableRepositoryFactory();

    TimetableRepositoryFactory() {
        super(2);
    }

    @Override
    public final MessageSync invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MessageSync((AuthService) single.get(Reflection.getOrCreateKotlinClass(AuthService.class), null, null), (MessageApi) single.get(Reflection.getOrCreateKotlinClass(MessageApi.class), null, null), (MessageRepository) single.get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null), (SharedModel) single.get(Reflection.getOrCreateKotlinClass(SharedModel.class), null, null), (SchedulerProvider) single.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
    }
}
