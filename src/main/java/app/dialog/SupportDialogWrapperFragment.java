/*
 * Wraps an existing Dialog in an AndroidX DialogFragment so a fragment manager shows and manages
 * it, and passes cancel events to an optional listener. newInstance stores both; onCreateDialog
 * returns the stored dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import validation.NullChecks;

public class SupportDialogWrapperFragment extends DialogFragment {
    private Dialog dialog;

    private DialogInterface.OnCancelListener cancelListener;

    private Dialog fallbackDialog;

    public static SupportDialogWrapperFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        SupportDialogWrapperFragment fragment = new SupportDialogWrapperFragment();
        Dialog dialog2 = NullChecks.checkNotNullWithMessage(dialog, "Cannot display null dialog");
        // Clearing the dialog's own listeners leaves onCancel, through cancelListener, as the only
        // path by which a cancel reaches the caller.
        dialog2.setOnCancelListener(null);
        dialog2.setOnDismissListener(null);
        fragment.dialog = dialog2;
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = this.dialog;
        // A fragment recreated by the framework has no stored dialog, since nothing is written to
        // the Bundle. It then turns off dialog display and returns one blank AlertDialog, built
        // from the context on first use and reused.
        if (dialog == null) {
            setShowsDialog(false);
            if (this.fallbackDialog == null) {
                this.fallbackDialog = new AlertDialog.Builder(NullChecks.checkNotNull(getContext())).create();
            }
            dialog = this.fallbackDialog;
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }
}
