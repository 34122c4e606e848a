/*
 * Keeps a dialog's result code and optional data Bundle, preserves them across recreation, and on
 * dismissal sends them to the parent fragment manager as a fragment result. The result key comes
 * from the "BaseDialogFragment.key" argument; if there are no arguments or no key, nothing is
 * sent.
 */
package ch.elvinix.florapp.ui.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;

abstract public class BaseDialogFragment extends DialogFragment {
    public int resultCode;
    public Bundle resultData;

    public final void onCancel(DialogInterface dialog) {
        // A cancelled dialog then reports code 0 with no data when onDismiss sends the result.
        this.resultCode = 0;
        this.resultData = null;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (savedInstanceState != null) {
            this.resultCode = savedInstanceState.getInt("resultCode");
            // From API 33 the typed getParcelable is used; older versions fall back to the untyped
            // call and drop any value that is not a Bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.resultData = savedInstanceState.getParcelable("resultData", Bundle.class);
            } else {
                Parcelable parcelable = savedInstanceState.getParcelable("resultData");
                this.resultData = parcelable instanceof Bundle ? (Bundle) parcelable : null;
            }
        }
        return dialog;
    }

    public final void onDismiss(DialogInterface dialog) {
        BaseDialogFragment.super.onDismiss(dialog);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String key = arguments.getString("BaseDialogFragment.key");
            if (key != null) {
                Bundle result = new Bundle();
                result.putInt("resultCode", this.resultCode);
                result.putBundle("resultData", this.resultData);
                getParentFragmentManager().setFragmentResult(key, result);
            }
        }
    }

    public final void onSaveInstanceState(Bundle outState) {
        BaseDialogFragment.super.onSaveInstanceState(outState);
        // Uses the same keys that onCreateDialog reads back.
        outState.putInt("resultCode", this.resultCode);
        outState.putParcelable("resultData", this.resultData);
    }
}
