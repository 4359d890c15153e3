/*
 * Defines the actions a messages screen emits through MessagesView.getActions. The private base
 * constructor limits subclasses to the nested classes. Actions without data are singletons held in
 * INSTANCE, so MessagesPresenter can match them by equality. SendButtonClicked carries the typed
 * text and compares by that text.
 */
package messages;

import kotlin.jvm.internal.Intrinsics;

public abstract class MessageAction {
    /**
     * Private, so only the classes nested here can extend MessageAction, and the set of actions is
     * closed.
     */
    private MessageAction() {

    }

    public static final class RefreshClicked extends MessageAction {
        /**
         * Each data-free action is created once. Compare against this instance, since the private
         * constructor prevents making others.
         */
        public static final MessageAction.RefreshClicked INSTANCE = new MessageAction.RefreshClicked();

        private RefreshClicked() {
            super();
        }
    }

    public static final class ReloadClicked extends MessageAction {
        public static final MessageAction.ReloadClicked INSTANCE = new MessageAction.ReloadClicked();

        private ReloadClicked() {
            super();
        }
    }

    /**
     * On Back is clicked
     */
    public static final class BackClicked extends MessageAction {
        public static final MessageAction.BackClicked INSTANCE = new MessageAction.BackClicked();

        private BackClicked() {
            super();
        }
    }

    /**
     * On Close is clicked
     */
    public static final class CloseClicked extends MessageAction {
        public static final MessageAction.CloseClicked INSTANCE = new MessageAction.CloseClicked();

        private CloseClicked() {
            super();
        }
    }

    public static final class ApplyFilter extends MessageAction {
        public static final MessageAction.ApplyFilter INSTANCE = new MessageAction.ApplyFilter();

        private ApplyFilter() {
            super();
        }
    }

    public static final class ClearFilter extends MessageAction {
        public static final MessageAction.ClearFilter INSTANCE = new MessageAction.ClearFilter();

        private ClearFilter() {
            super();
        }
    }

    public static final class SendButtonClicked extends MessageAction {
        /**
         * Never null; the constructor checks it before storing.
         */
        private final String messageText;

        public SendButtonClicked(String messageText) {
            super();
            Intrinsics.checkNotNullParameter(messageText, "messageText");
            this.messageText = messageText;
        }

        public final String getMessageText() {
            return messageText;
        }

        /**
         * Two instances are equal when their texts are equal, so sending the same text twice
         * yields equal actions. hashCode uses the same field to stay consistent with equals.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MessageAction.SendButtonClicked)) {
                return false;
            }
            MessageAction.SendButtonClicked that = (MessageAction.SendButtonClicked) other;
            if (!Intrinsics.areEqual(this.messageText, that.messageText)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return messageText.hashCode();
        }

        @Override
        public String toString() {
            return "SendButtonClicked(messageText=" + messageText + ")";
        }
    }
}
