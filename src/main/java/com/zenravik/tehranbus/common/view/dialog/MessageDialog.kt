/*
 * A dialog fragment that fills the screen over a transparent background and shows right-aligned
 * justified text, up to two buttons and an optional text field, all read from the arguments Bundle
 * that createInstance builds. Callers subscribe to observe() for a MessageDialogAction. Each
 * button click emits its action and then dismisses the dialog. Because the stream is a
 * BehaviorSubject, a subscriber that arrives after a click still receives the last action. Click
 * subscriptions live in a CompositeDisposable that is cleared in onDestroy.
 */
package com.zenravik.tehranbus.common.view.dialog

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.zenravik.tehranbus.common.view.JustifyTextView
import com.jakewharton.rxbinding2.view.clicks
import com.neda.buseta.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

class MessageDialog : DialogFragment() {
    /**
     * Created with no initial value, so nothing is emitted until a button is clicked; after that
     * it replays only the latest action.
     */
    private val subject = BehaviorSubject.create<MessageDialogAction>()
    private val disposables = CompositeDisposable()
    fun observe() = subject

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialog is null when the fragment is not shown as a dialog, so every window call here is
        // null-safe and is simply skipped in that case.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // With a transparent window and MATCH_PARENT size, the inflated layout alone decides what
        // is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if the layout lacks an ID, instead of returning null.
        val dialogTextView = ViewCompat.requireViewById<JustifyTextView>(view, R.id.dialogTextView)
        val positiveButton = ViewCompat.requireViewById<Button>(view, R.id.positiveButton)
        val negativeButton = ViewCompat.requireViewById<Button>(view, R.id.negativeButton)
        val dialogEditText = ViewCompat.requireViewById<EditText>(view, R.id.dialogEditText)
        val dialogEditTextBottomLine = ViewCompat.requireViewById<View>(view, R.id.dialogEditTextBottomLine)

        dialogTextView.setTextAlign(Paint.Align.RIGHT)
        dialogTextView.gravity = Gravity.CENTER_VERTICAL

        dialogTextView.setJustifiedText(descriptionText, true)

        // The getters are recomputed on each access, so local copies are needed for Kotlin to
        // smart-cast them to non-null below.
        val positiveButtonText = positiveButtonText
        val negativeButtonText = negativeButtonText

        // A null label hides the button completely, so with createInstance's defaults both buttons
        // are hidden.
        if (positiveButtonText == null) positiveButton.visibility = View.GONE
        else {
            positiveButton.visibility = View.VISIBLE
            positiveButton.text = positiveButtonText
        }
        // Back-press cancel and outside-touch cancel are set separately, and the fragment's own
        // cancelable flag is set too.
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelOnOutside)
        setCancelable(cancelable)
        if (negativeButtonText == null) negativeButton.visibility = View.GONE
        else {
            negativeButton.visibility = View.VISIBLE
            negativeButton.text = negativeButtonText
        }

        if (!showEditText) {
            dialogEditText.visibility = View.GONE
            dialogEditTextBottomLine.visibility = View.GONE
        } else {
            dialogEditText.visibility = View.VISIBLE
            dialogEditTextBottomLine.visibility = View.VISIBLE
            dialogEditText.setText(editTextDefaultValue)
            // Puts the cursor after the pre-filled text, for example at index 5 for a
            // five-character default.
            dialogEditText.setSelection(dialogEditText.text.length)
        }


        // The field's text is sent even when the field is hidden.
        disposables += positiveButton
            .clicks().subscribe {
                val inputValue = dialogEditText.text.toString()
                subject.onNext(MessageDialogAction.PositiveButtonClicked(inputValue))
                // The action is emitted before dismissing, so subscribers handle it while the
                // dialog still exists.
                dismiss()
            }


        disposables += negativeButton.clicks().subscribe {
            subject.onNext(MessageDialogAction.NegativeButtonClicked)
            dismiss()
        }


    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private val descriptionText: String
        get() {
            return arguments?.getString(DESCRIPTION_TEXT) ?: ""
        }

    private val positiveButtonText: String?
        get() {
            return arguments?.getString(POSITIVE_BUTTON)
        }

    private val negativeButtonText: String?
        get() {
            return arguments?.getString(NEGATIVE_BUTTON)
        }

    private val showEditText: Boolean
        get() {
            // getBoolean already returns false for a missing key, so the elvis default applies
            // only when arguments is null. The same holds for the true defaults below.
            // createInstance always writes every key, so its values are used.
            return arguments?.getBoolean(SHOW_EDIT_TEXT) ?: false
        }

    private val cancelable: Boolean
        get() {
            return arguments?.getBoolean(CANCELABLE) ?: true
        }

    private val cancelOnOutside: Boolean
        get() {
            return arguments?.getBoolean(CANCEL_ON_OUTSIDE) ?: true
        }

    private val editTextDefaultValue: String
        get() {
            // A null default stored by createInstance becomes an empty string here.
            return arguments?.getString(EDIT_TEXT_DEFAULT_VALUE) ?: ""
        }

    companion object {
        private const val DESCRIPTION_TEXT = "DescriptionText"
        private const val POSITIVE_BUTTON = "PositiveButton"
        private const val NEGATIVE_BUTTON = "NegativeButton"
        private const val SHOW_EDIT_TEXT = "showEditText"
        private const val EDIT_TEXT_DEFAULT_VALUE = "editTextDefaultValue"
        private const val CANCELABLE = "cancelable"
        private const val CANCEL_ON_OUTSIDE = "cancelOnOutside"

        /**
         * JvmOverloads produces Java overloads that drop trailing defaulted parameters one at a
         * time.
         */
        @JvmStatic
        @JvmOverloads
        fun createInstance(
            descriptionText: String,
            positiveButtonText: String? = null,
            negativeButton: String? = null,
            showEditText: Boolean = false,
            editTextDefaultValue: String? = null,
            cancelable: Boolean = true,
            cancelOnOutside: Boolean = true
        ): MessageDialog {
            val dialog = MessageDialog()
            val args = Bundle()
            args.putString(DESCRIPTION_TEXT, descriptionText)
            args.putString(POSITIVE_BUTTON, positiveButtonText)
            args.putString(NEGATIVE_BUTTON, negativeButton)
            args.putBoolean(SHOW_EDIT_TEXT, showEditText)
            args.putString(EDIT_TEXT_DEFAULT_VALUE, editTextDefaultValue)
            args.putBoolean(CANCELABLE, cancelable)
            args.putBoolean(CANCEL_ON_OUTSIDE, cancelOnOutside)
            dialog.arguments = args
            return dialog
        }
    }
}
