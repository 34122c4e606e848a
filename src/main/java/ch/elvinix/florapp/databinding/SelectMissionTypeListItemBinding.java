package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * Holds the name TextView of one list item.
 */
public final class SelectMissionTypeListItemBinding {
  @NonNull
  public final TextView name;

  /** The add button of the layouts that have one (neophyte_occurrence_species_view), else null. */
  public final ImageButton add;

  public SelectMissionTypeListItemBinding(@NonNull TextView name) {
    this.name = name;
    this.add = null;
  }

  /**
   * Needs a child with R.id.name, else throws naming that id; R.id.add is taken when there is
   * one.
   */
  public static SelectMissionTypeListItemBinding bind(@NonNull View rootView) {
    TextView name = rootView.findViewById(R.id.name);
    if (name != null) {
      // The root view must be a LinearLayout
      LinearLayout rootLayout = (LinearLayout) rootView;
      return new SelectMissionTypeListItemBinding(rootView.findViewById(R.id.add), name);
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(R.id.name)));
  }

  public SelectMissionTypeListItemBinding(ImageButton button, @NonNull TextView name) {
    this.name = name;
    this.add = button;
  }
}
