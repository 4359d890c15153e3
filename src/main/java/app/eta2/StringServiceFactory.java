package app.eta2;

import app.network.service.ConfigApi;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the single StringService from the scope's ConfigApi. The DefinitionParameters argument is only checked
 * for null and is not otherwise used.
 */
final class StringServiceFactory extends Lambda<StringService> implements Function2<Scope, DefinitionParameters, StringService> {
    public static final StringServiceFactory INSTANCE = new StringServiceFactory();

    StringServiceFactory() {
        super(2);
    }

    @Override
    public final StringService invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new StringService((ConfigApi) single.get(Reflection.getOrCreateKotlinClass(ConfigApi.class), null, null));
    }
}
