package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import ch.elvinix.florapp.R;

import kotlin.io.ByteStreamsKt;

/**
 * Holds the name TextView of one list item.
 */
public final class SelectMissionTypeListItemBinding {
  @NonNull
  public final TextView name;

  public SelectMissionTypeListItemBinding(@NonNull TextView name) {
    this.name = name;
  }

  /**
   * Returns a binding only when the view has a child with R.id.name. Otherwise the resource name
   * of that id is passed on and null is returned.
   */
  public static SelectMissionTypeListItemBinding bind(@NonNull View rootView) {
    TextView name = (TextView) ByteStreamsKt.findChildViewById(rootView, R.id.name);
    if (name != null) {
      // The root view must be a LinearLayout
      LinearLayout rootLayout = (LinearLayout) rootView;
      // Only name is kept in the binding.
      return new SelectMissionTypeListItemBinding(name);
    }
    DifferentialMotionFlingController$$ExternalSyntheticLambda0.m("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(R.id.name)));
    return null;
  }

  public SelectMissionTypeListItemBinding(@NonNull ImageButton button, @NonNull TextView name) {
    this.name = name;
  }
}
