/*
 * Builds a Koin module that registers factory definitions for MessagesPresenter and
 * NewMessagePresenter. The module is created once in the static initializer by running
 * MessageModuleDefinition against it. Each definition points at a factory lambda. Whenever a
 * presenter is requested, that lambda pulls MessageSync, SchedulerProvider and, for
 * NewMessagePresenter, MessageRepository from the requesting scope, so those types must be defined
 * in another loaded module.
 */
package messages;

import newmessage.NewMessagePresenter;
import app.qualanor.MessageRepository;
import app.di.SchedulerProvider;
import app.eta2.MessageSync;

import java.util.HashMap;
import java.util.List;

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

public final class MessageModule {
    private static final Module module;

    static {
        // The definition lambda runs here once, during class initialization, so getModule always
        // returns the same populated module.
        module = org.koin.dsl.ModuleKt.module(false, false, MessageModule.MessageModuleDefinition.INSTANCE);
    }

    public static final Module getModule() {
        return module;
    }

    static final class MessageModuleDefinition extends Lambda implements Function1 {
        public static final MessageModule.MessageModuleDefinition INSTANCE = new MessageModule.MessageModuleDefinition();

        MessageModuleDefinition() {
            super(1);
        }

        /**
         * Registers two definitions in order. Each uses the root scope as its scope qualifier and
         * has no name qualifier (null), no extra bound types and empty properties. Each presenter
         * can therefore be looked up only by its own class.
         */
        public final void defineModule(Module $this$module) {
            MessagesPresenterFactory presenterFactory = MessagesPresenterFactory.INSTANCE;
            Options options = $this$module.makeOptions(false, false);
            Qualifier qualifier = $this$module.getRootScope();
            List typeList = CollectionsKt.emptyList();
            KClass kClass = Reflection.getOrCreateKotlinClass(MessagesPresenter.class);
            // Factory kind gives a new presenter on every request. The same kind is reused for the
            // second definition below.
            Kind kind = Kind.Factory;
            BeanDefinition definition = new BeanDefinition<>(qualifier, kClass, null, presenterFactory, kind, typeList, options, new Properties(new HashMap<>()));
            ModuleKt.addDefinition($this$module.getDefinitions(), definition);
            DetailPresenterFactory detailFactory = DetailPresenterFactory.INSTANCE;
            Options options1 = $this$module.makeOptions(false, false);
            Qualifier qualifier1 = $this$module.getRootScope();
            typeList = CollectionsKt.emptyList();
            kClass = Reflection.getOrCreateKotlinClass(NewMessagePresenter.class);
            BeanDefinition definition1 = new BeanDefinition<>(qualifier1, kClass, null, detailFactory, kind, typeList, options1, new Properties(new HashMap<>()));
            ModuleKt.addDefinition($this$module.getDefinitions(), definition1);
        }

        @Override
        public Object invoke(Object p1) {
            this.defineModule((Module) p1);
            return Unit.INSTANCE;
        }

        static final class MessagesPresenterFactory extends Lambda<MessagesPresenter> implements Function2<Scope, DefinitionParameters, MessagesPresenter> {
            public static final MessageModule.MessageModuleDefinition.MessagesPresenterFactory INSTANCE = new MessageModule.MessageModuleDefinition.MessagesPresenterFactory();

            @Override
            public final MessagesPresenter invoke(Scope $this$factory,
                                             DefinitionParameters it) {
                Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
                Intrinsics.checkNotNullParameter(it, "it");
                // Each get resolves a dependency by class alone, with no qualifier and no
                // parameters, from the scope the presenter is requested in.
                return new MessagesPresenter((MessageSync) $this$factory.get(Reflection.getOrCreateKotlinClass(MessageSync.class), null, null), (SchedulerProvider) $this$factory.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
            }
            MessagesPresenterFactory() {
                // The 2 matches the two parameters invoke takes.
                super(2);
            }
        }

        /**
         * Factory lambda registered for NewMessagePresenter.
         */
        static final class DetailPresenterFactory extends Lambda<NewMessagePresenter> implements Function2<Scope, DefinitionParameters, NewMessagePresenter> {
            public static final DetailPresenterFactory INSTANCE = new DetailPresenterFactory();

            @Override
            public final NewMessagePresenter invoke(Scope $this$factory,
                                               DefinitionParameters it) {
                Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
                Intrinsics.checkNotNullParameter(it, "it");
                // Same lookup pattern as above, with MessageRepository resolved between
                // MessageSync and SchedulerProvider to match the constructor's argument order.
                return new NewMessagePresenter((MessageSync) $this$factory.get(Reflection.getOrCreateKotlinClass(MessageSync.class), null, null), (MessageRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null), (SchedulerProvider) $this$factory.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
            }
            DetailPresenterFactory() {
                super(2);
            }
        }
    }
}
