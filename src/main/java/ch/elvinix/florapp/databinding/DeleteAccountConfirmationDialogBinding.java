package ch.elvinix.florapp.databinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * The view of the account deletion confirmation: root LinearLayout with the anonymize checkbox.
 */
public final class DeleteAccountConfirmationDialogBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox anonymize;

  public DeleteAccountConfirmationDialogBinding(@NonNull LinearLayout rootView, @NonNull CheckBox anonymize) {
    this.rootView = rootView;
    this.anonymize = anonymize;
  }
}
