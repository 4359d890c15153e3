/*
 * Koin factory for the single FileDownloader: invoke resolves RemoteContentApi from the calling
 * scope and passes it as the only constructor argument. The DefinitionParameters argument is
 * checked for null but otherwise unused.
 */
package app.eta2;

import app.network.service.RemoteContentApi;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SchedulerFactory extends Lambda<FileDownloader> implements Function2<Scope, DefinitionParameters, FileDownloader> {
    public static final SchedulerFactory INSTANCE = new SchedulerFactory();

    SchedulerFactory() {
        super(2);
    }

    @Override
    public final FileDownloader invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new FileDownloader((RemoteContentApi) single.get(Reflection.getOrCreateKotlinClass(RemoteContentApi.class), null, null));
    }
}
