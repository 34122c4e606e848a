/*
 * Exposes a species row's thumbnail, name, alternative name, reference and status texts and an
 * info image as fields. bind casts the already inflated row to LinearLayout and finds each child
 * by id. The public constructor lets a caller build the same holder from views it already has.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.SpeciesThumbnail;

/**
 * The views of species_list_item.
 */
public final class SpeciesListItemBinding {
  public final LinearLayout rootView;

  public final SpeciesThumbnail thumbnail;

  public final TextView name;

  public final TextView altName;

  public final TextView reference;

  public final TextView status;

  public final ImageView info;

  /**
   * The four consecutive TextView parameters, name through status, accept swapped arguments
   * without a compile error.
   */
  public SpeciesListItemBinding(LinearLayout rootView, SpeciesThumbnail thumbnail, TextView name,
      TextView altName, TextView reference, TextView status, ImageView info) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.name = name;
    this.altName = altName;
    this.reference = reference;
    this.status = status;
    this.info = info;
  }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpeciesListItemBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout throws ClassCastException; missing ids leave fields
        // null.
        return new SpeciesListItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.thumbnail),
                rootView.findViewById(R.id.name), rootView.findViewById(R.id.alt_name),
                rootView.findViewById(R.id.reference), rootView.findViewById(R.id.status),
                rootView.findViewById(R.id.info));
    }
}
