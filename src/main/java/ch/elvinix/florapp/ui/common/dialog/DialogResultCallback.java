/*
 * Receives the DialogResult of a dialog through its single method.
 */
package ch.elvinix.florapp.ui.common.dialog;

public interface DialogResultCallback {

    void onDialogResult(DialogResult result);
}
