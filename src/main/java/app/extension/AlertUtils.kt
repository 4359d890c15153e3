@file:JvmName("AlertUtils")

package app.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import app.ui.AppUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable

/**
 * Shows a short message from a string resource.
 */
fun showMessage(context: Context, messageId: Int) {
    Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show()
}

fun showMessageText(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * Hides the keyboard once the field holds exactly [length] characters, e.g. a whole mobile number
 * or SMS code.
 */
fun observeTextLength(activity: Activity, editText: EditText, length: Int): Disposable =
    RxTextView.textChanges(editText)
        .filter { it.length == length }
        .subscribe { AppUtils.hideKeyboard(activity) }

/**
 * Opens the SMS app with a message to [number] holding [body].
 */
fun sendSms(context: Context, number: String, body: String) {
    context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")).putExtra("sms_body", body))
}
