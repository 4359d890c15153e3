/*
 * Closed set of login screen actions. Five carry no data and each exposes one shared INSTANCE;
 * because they do not override equals, matching them, as LoginPresenter does with
 * Intrinsics.areEqual, compares identity. SendButtonClicked and SaveProfileButtonClicked hold
 * non-null strings checked in their constructors, and they compare by value through equals and
 * hashCode.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

public abstract class LoginAction {

    /**
     * Private, so only the nested classes, which Java lets call it, can extend LoginAction; no
     * other code can add an action kind.
     */
    private LoginAction() {

    }

    public static final class StartClicked extends LoginAction {
        public static final StartClicked INSTANCE = new StartClicked();
        /**
         * The private constructor keeps INSTANCE the only StartClicked, and identity-based
         * equality depends on that; the other data-less actions follow the same pattern.
         */
        private StartClicked() {
        }
    }

    public static final class LoadClicked extends LoginAction {
        public static final LoadClicked INSTANCE = new LoadClicked();
        private LoadClicked() {
        }
    }

    public static final class RetryClicked extends LoginAction {
        public static final RetryClicked INSTANCE = new RetryClicked();
        private RetryClicked() {
        }
    }

    public static final class BackClicked extends LoginAction {
        public static final BackClicked INSTANCE = new BackClicked();
        private BackClicked() {
        }
    }

    public static final class CancelClicked extends LoginAction {
        public static final CancelClicked INSTANCE = new CancelClicked();
        private CancelClicked() {
        }
    }

    public static final class SendButtonClicked extends LoginAction {
        private final String inputValue;

        public SendButtonClicked(String inputValue) {
            // Null input fails here with Kotlin's parameter exception, so equals, hashCode and
            // toString never see a null field.
            Intrinsics.checkNotNullParameter(inputValue, "inputValue");
            this.inputValue = inputValue;
        }

        public final String getInputValue() {
            return inputValue;
        }

        @Override
        public boolean equals(java.lang.Object o) {
            if (this == o) return true;
            if (!(o instanceof SendButtonClicked)) return false;
            SendButtonClicked other = (SendButtonClicked) o;
            if (!Intrinsics.areEqual(this.inputValue, other.inputValue)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Equal strings give equal hashes, which matches equals; for "abc" this is the String
            // hash 96354.
            return this.inputValue.hashCode();
        }

        @Override
        public String toString() {
            return "SendButtonClicked(inputValue=" + this.inputValue + ")";
        }
    }

    public static final class SaveProfileButtonClicked extends LoginAction {
        private final String firstname;
        private final String lastname;

        public SaveProfileButtonClicked(String firstname, String lastname) {
            Intrinsics.checkNotNullParameter(firstname, "firstname");
            Intrinsics.checkNotNullParameter(lastname, "lastname");
            this.firstname = firstname;
            this.lastname = lastname;
        }

        public final String getFirstname() {
            return firstname;
        }

        public final String getLastname() {
            return lastname;
        }

        @Override
        public boolean equals(java.lang.Object o) {
            if (this == o) return true;
            if (!(o instanceof SaveProfileButtonClicked)) return false;
            SaveProfileButtonClicked other = (SaveProfileButtonClicked) o;
            // Both names must match for equality; no trimming or case folding is applied.
            if (!Intrinsics.areEqual(this.firstname, other.firstname)) return false;
            if (!Intrinsics.areEqual(this.lastname, other.lastname)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Order matters: ("a", "b") hashes to 97 * 31 + 98 = 3105, while ("b", "a") gives 98 *
            // 31 + 97 = 3135.
            return this.firstname.hashCode() * 31 + this.lastname.hashCode();
        }

        @Override
        public String toString() {
            return "SaveProfileButtonClicked(firstname=" + this.firstname + ", lastname=" + this.lastname + ")";
        }
    }

}
