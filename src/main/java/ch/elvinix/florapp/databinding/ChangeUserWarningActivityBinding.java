/*
 * Inflates the change-user warning layout, and its private constructor finds the text, the
 * confirmation toggle and both buttons once. Callers get an instance only through inflate.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * The views of change_user_warning_activity.
 */
public final class ChangeUserWarningActivityBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final CompoundButton confirmation;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button finish;

  private ChangeUserWarningActivityBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.text = rootView.findViewById(R.id.text);
    this.confirmation = rootView.findViewById(R.id.confirmation);
    this.cancel = rootView.findViewById(R.id.cancel);
    this.finish = rootView.findViewById(R.id.finish);
  }

  @NonNull
  public static ChangeUserWarningActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and is not attached, so the caller must attach getRoot
    // itself, for example with setContentView. Its root must be a LinearLayout for the cast.
    return new ChangeUserWarningActivityBinding(
        (LinearLayout) inflater.inflate(R.layout.change_user_warning_activity, null, false));
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
