package messages;

import app.newmessage.NewMessagePresenter;
import app.qualanor.MessageRepository;
import app.di.SchedulerProvider;
import app.eta2.MessageSync;

import bb.b_2;

import java.util.List;

import k9.l_2;
import k9.p_2;

import util.collections.i_2;
import util.collections.j_2;
import util.collections.r_2;

import ra.d_2;
import ra.e_2;
import ra.f_2;

import z8.w_2;

/**
 * Holds one module, built once when the class loads. getModule always returns that same instance.
 */
public final class MessageModule {
    private static final va.a_2 module;

    static {
        module = b_2.b(false, false, MessageModule.MessageModuleDefinition.INSTANCE, 3, null);
    }

    public static final va.a_2 getModule() {
        return module;
    }

    static final class MessageModuleDefinition extends j_2 implements l_2 {
        public static final MessageModule.MessageModuleDefinition INSTANCE = new MessageModule.MessageModuleDefinition();

        MessageModuleDefinition() {
            super(1);
        }

        /**
         * Registers two entries, both of kind Factory and both under the module's qualifier.
         * typeList and kClass are reused for the second entry, so each must be reassigned before
         * its definition is built.
         */
        public final void defineModule(va.a_2 $this$module) {
            MessagesPresenterFactory presenterFactory = MessagesPresenterFactory.INSTANCE;
            f_2 options = va.a_2.f($this$module, false, false, 2, null);
            d_2 scope = d_2.a;
            xa.a_2 qualifier = $this$module.b();
            List typeList = a9.h_2.d();
            q9.b_2 kClass = r_2.a(MessagesPresenter.class);
            e_2 kind = e_2.Factory;
            ra.a_2 definition = new ra.a_2<>(qualifier, kClass, null, presenterFactory, kind, typeList, options, null, 128, null);
            va.b_2.a($this$module.a(), definition);
            DetailPresenterFactory detailFactory = DetailPresenterFactory.INSTANCE;
            f_2 options1 = va.a_2.f($this$module, false, false, 2, null);
            xa.a_2 qualifier1 = $this$module.b();
            typeList = a9.h_2.d();
            // This entry is keyed by NewMessagePresenter, so lookups for that type resolve to
            // DetailPresenterFactory.
            kClass = r_2.a(NewMessagePresenter.class);
            ra.a_2 definition1 = new ra.a_2<>(qualifier1, kClass, null, detailFactory, kind, typeList, options1, null, 128, null);
            va.b_2.a($this$module.a(), definition1);
        }

        @Override
        public Object i(Object p1) {
            this.defineModule((va.a_2) p1);
            return w_2.a;
        }

        static final class MessagesPresenterFactory extends j_2<MessagesPresenter> implements p_2<za.a_2, wa.a_2, MessagesPresenter> {
            public static final MessageModule.MessageModuleDefinition.MessagesPresenterFactory INSTANCE = new MessageModule.MessageModuleDefinition.MessagesPresenterFactory();

            /**
             * Resolves MessageSync and then SchedulerProvider in the constructor's argument order.
             * The parameter it is otherwise unused.
             */
            @Override
            public final MessagesPresenter g(za.a_2 $this$factory,
                                             wa.a_2 it) {
                i_2.e($this$factory, "$this$factory");
                i_2.e(it, "it");
                return new MessagesPresenter((MessageSync) $this$factory.g(r_2.a(MessageSync.class), null, null), (SchedulerProvider) $this$factory.g(r_2.a(SchedulerProvider.class), null, null));
            }
            MessagesPresenterFactory() {
                // The 2 matches the two parameters g takes.
                super(2);
            }
        }

        static final class DetailPresenterFactory extends j_2<NewMessagePresenter> implements p_2<za.a_2, wa.a_2, NewMessagePresenter> {
            public static final DetailPresenterFactory INSTANCE = new DetailPresenterFactory();

            @Override
            public final NewMessagePresenter g(za.a_2 $this$factory,
                                               wa.a_2 it) {
                i_2.e($this$factory, "$this$factory");
                i_2.e(it, "it");
                // Argument order must match the NewMessagePresenter constructor: sync, repository,
                // scheduler.
                return new NewMessagePresenter((MessageSync) $this$factory.g(r_2.a(MessageSync.class), null, null), (MessageRepository) $this$factory.g(r_2.a(MessageRepository.class), null, null), (SchedulerProvider) $this$factory.g(r_2.a(SchedulerProvider.class), null, null));
            }
            DetailPresenterFactory() {
                super(2);
            }
        }
    }
}
