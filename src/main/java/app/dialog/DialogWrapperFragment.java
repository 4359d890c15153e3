/*
 * Hosts a ready-made Dialog inside a framework DialogFragment so a fragment manager shows it, and
 * forwards cancel events to an optional listener. newInstance stores the dialog and listener;
 * onCreateDialog returns that dialog, or a blank AlertDialog with showsDialog turned off when none
 * is stored.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import validation.NullChecks;

public class DialogWrapperFragment extends DialogFragment {
    private Dialog dialog;

    private DialogInterface.OnCancelListener cancelListener;

    private Dialog fallbackDialog;

    public static DialogWrapperFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        DialogWrapperFragment fragment = new DialogWrapperFragment();
        Dialog dialog2 = NullChecks.checkNotNullWithMessage(dialog, "Cannot display null dialog");
        // The dialog's own cancel and dismiss listeners are cleared, so a cancel reaches the
        // caller only through cancelListener, forwarded by onCancel.
        dialog2.setOnCancelListener(null);
        dialog2.setOnDismissListener(null);
        fragment.dialog = dialog2;
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = this.dialog;
        // Neither field is written to the Bundle, so a fragment recreated by the framework has no
        // dialog. It then stops showing a dialog and returns one empty AlertDialog, built from the
        // activity once and reused.
        if (dialog == null) {
            setShowsDialog(false);
            if (this.fallbackDialog == null) {
                this.fallbackDialog = new AlertDialog.Builder(NullChecks.checkNotNull(getActivity())).create();
            }
            dialog = this.fallbackDialog;
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }
}
