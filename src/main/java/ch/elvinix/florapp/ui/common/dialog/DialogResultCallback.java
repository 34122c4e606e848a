package ch.elvinix.florapp.ui.common.dialog;

import androidx.core.util.Pools$SimplePool;

/**
 * Single-method callback, so it can be written as a lambda.
 */
public interface DialogResultCallback {

    void onDialogResult(Pools$SimplePool result);
}
