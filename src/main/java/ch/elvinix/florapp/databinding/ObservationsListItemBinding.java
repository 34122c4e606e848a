/*
 * Exposes one observation row's texts, status image and species thumbnail as fields. The
 * one-argument inflate forwards to the three-argument form with no parent. That form inflates
 * unattached, optionally adds the root to parent, and passes it to bind, which casts it to
 * LinearLayout and finds each child by id. The public constructor also allows building an instance
 * from views found elsewhere.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.SpeciesThumbnail;

/**
 * The views of observations_list_item. The first commit bound them by hand into the fields of
 * ObservationsActivityBinding.
 */
public final class ObservationsListItemBinding {
  public final LinearLayout rootView;

  public final TextView altName;

  public final TextView name;

  public final TextView originalSpecies;

  public final TextView presenceStatus;

  public final TextView reference;

  public final ImageView status;

  public final TextView survey;

  public final SpeciesThumbnail thumbnail;

  public final TextView time;

  /**
   * Parameters follow alphabetical field order and many share the type TextView, so arguments in
   * the wrong order compile but put text in the wrong views.
   */
  public ObservationsListItemBinding(LinearLayout rootView, TextView altName, TextView name, TextView originalSpecies, TextView presenceStatus, TextView reference, ImageView status, TextView survey, SpeciesThumbnail thumbnail, TextView time) {
    this.rootView = rootView;
    this.altName = altName;
    this.name = name;
    this.originalSpecies = originalSpecies;
    this.presenceStatus = presenceStatus;
    this.reference = reference;
    this.status = status;
    this.survey = survey;
    this.thumbnail = thumbnail;
    this.time = time;
  }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ObservationsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params at inflation, so its layout_* attributes
        // take effect only once it is added to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ObservationsListItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.observations_list_item, parent, false);
        // attachToParent true with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ObservationsListItemBinding bind(@NonNull View rootView) {
        // Absent ids leave fields null. A view of another type at any of these ids, for example at
        // R.id.thumbnail, throws ClassCastException when it is passed to the constructor.
        return new ObservationsListItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.alt_name), rootView.findViewById(R.id.name), rootView.findViewById(R.id.original_species), rootView.findViewById(R.id.presence_status), rootView.findViewById(R.id.reference), rootView.findViewById(R.id.status), rootView.findViewById(R.id.survey), rootView.findViewById(R.id.thumbnail), rootView.findViewById(R.id.time));
    }
}
