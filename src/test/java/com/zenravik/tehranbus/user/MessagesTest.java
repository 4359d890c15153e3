/*
 * Tests the messages list and the new-message form for a user signed in through the server rule.
 * Opening the list loads the user's messages and returns RESULT_OK through the launcher's
 * observable. Sending a message adds it to the list. The form refuses a missing title or an empty
 * text with a toast.
 */
package com.zenravik.tehranbus.user;

import static com.zenravik.tehranbus.user.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.eta2.MessageSync;

import com.neda.buseta.R;
import com.zenravik.tehranbus.message.MessagesActivity;
import com.zenravik.tehranbus.message.new_.NewMessageActivity;

import io.reactivex.observers.TestObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static int shown(Activity messages) {
        // Counts adapter items in the messages list.
        return ((RecyclerView) messages.findViewById(R.id.messagesRecyclerView)).getAdapter().getItemCount();
    }

    /** Titles come from the database, filled by the title sync that sign-in runs. */
    private NewMessageActivity newMessage(Activity messages) {
        // Blocks until the titles are stored, so the spinner below has titles to show.
        GlobalContext.INSTANCE.get().<MessageSync>get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(MessageSync.class), null, null)
                .fetchMessageTitles().blockingGet();
        messages.findViewById(R.id.addButton).performClick();
        NewMessageActivity newMessage = Robolectric.buildActivity(NewMessageActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        // More than one spinner entry ensures index 1 exists for the tests to select.
        waitFor(() -> ((Spinner) newMessage.findViewById(R.id.messageTitleSpinner)).getCount() > 1);
        return newMessage;
    }

    @Test
    public void messagesLoadAndAreMarkedRead() {
        stub.signIn("+989121234567");
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Subscribing before the launch lets the observer catch the result that comes back later.
        TestObserver<Object> read = MessagesActivity.launcher.start(main).test();
        // Idling lets the launcher actually start the activity.
        shadowOf(main.getMainLooper()).idle();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, request).setup().get();
        // Loading the message also sets RESULT_OK, and the test waits for both.
        waitFor(() -> shown(messages) == 1 && shadowOf(messages).getResultCode() == Activity.RESULT_OK);
        messages.findViewById(R.id.backButton).performClick();
        // The result is passed back to main by hand, which is what makes the observable emit.
        shadowOf(main).receiveResult(request, shadowOf(messages).getResultCode(), null);
        read.assertValue(true);
    }

    @Test
    public void newMessageIsSentAndAppearsInTheList() {
        stub.signIn("+989121234567");
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class).setup();
        MessagesActivity messages = controller.get();
        waitFor(() -> shown(messages) == 1);
        NewMessageActivity newMessage = newMessage(messages);
        ((Spinner) newMessage.findViewById(R.id.messageTitleSpinner)).setSelection(1);
        ((EditText) newMessage.findViewById(R.id.messageEditText)).setText("The 11 bus was late");
        newMessage.findViewById(R.id.sendButton).performClick();
        waitFor(newMessage::isFinishing);
        // The list only reaches two items after this pause and resume.
        controller.pause().resume();
        waitFor(() -> shown(messages) == 2);
    }

    @Test
    public void messageWithoutTitleOrTextIsRefused() {
        stub.signIn("+989121234567");
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        NewMessageActivity newMessage = newMessage(messages);
        ((EditText) newMessage.findViewById(R.id.messageEditText)).setText("No title");
        newMessage.findViewById(R.id.sendButton).performClick();
        // A text without a title is refused first.
        assertEquals(newMessage.getString(R.string.please_select_title), ShadowToast.getTextOfLatestToast());
        ((Spinner) newMessage.findViewById(R.id.messageTitleSpinner)).setSelection(1);
        ((EditText) newMessage.findViewById(R.id.messageEditText)).setText("");
        newMessage.findViewById(R.id.sendButton).performClick();
        // With a title but no text, the form is refused again.
        assertEquals(newMessage.getString(R.string.please_insert_message_text), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the form.
        assertFalse(newMessage.isFinishing());
    }
}
