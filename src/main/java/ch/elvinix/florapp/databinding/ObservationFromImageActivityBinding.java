/*
 * Keeps direct references to the views of the observation_from_image_activity layout, whose root
 * is a RelativeLayout. The inflate methods create the tree from that layout and pass it to bind.
 * bind casts the root, looks up each id once and hands the views to the constructor in parameter
 * order. Any view found under an id must be of the field's declared type or a subclass, or bind
 * throws ClassCastException.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;
import ch.elvinix.florapp.ui.common.view.PicturesView;
import ch.elvinix.florapp.ui.common.view.ProgressTextView;

public final class ObservationFromImageActivityBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView accuracyWarning;

  @NonNull
  public final Button createObservation;

  @NonNull
  public final ImageButtonEx fix;

  @NonNull
  public final Button identify;

  @NonNull
  public final Button identifySpecies;

  /**
   * A platform ProgressBar, whereas tracking is the project's ProgressTextView, so these two ids
   * must hold different classes.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView locationHint;

  @NonNull
  public final Button locationHintButton;

  /**
   * AppCompatCheckBox and AppCompatImageButton (locationHintClose) are AppCompat classes. Plain
   * CheckBox or ImageButton tags satisfy these casts only when an AppCompat inflater substituted
   * the AppCompat widgets during inflation.
   */
  @NonNull
  public final AppCompatCheckBox locationHintCheckbox;

  @NonNull
  public final AppCompatImageButton locationHintClose;

  @NonNull
  public final RelativeLayout locationHintGroup;

  @NonNull
  public final PicturesView pictures;

  /**
   * Cannot be the root: ScrollView is a FrameLayout subclass, and bind casts the root to
   * RelativeLayout.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final ImageButtonEx showMap;

  @NonNull
  public final TextView speciesAltName;

  @NonNull
  public final RelativeLayout speciesGroup;

  @NonNull
  public final ImageButtonEx speciesInfo;

  @NonNull
  public final TextView speciesName;

  @NonNull
  public final TextView time;

  @NonNull
  public final LinearLayout timeGroup;

  @NonNull
  public final ImageButtonEx track;

  @NonNull
  public final ProgressTextView tracking;

  /**
   * The parameter order must match the arguments in bind. identify and identifySpecies are both
   * Button, so exchanging them would compile and bind each field to the other's view.
   */
  public ObservationFromImageActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accuracyWarning, @NonNull Button createObservation,
      @NonNull ImageButtonEx fix, @NonNull Button identify, @NonNull Button identifySpecies,
      @NonNull ProgressBar loading, @NonNull TextView location, @NonNull TextView locationHint,
      @NonNull Button locationHintButton, @NonNull AppCompatCheckBox locationHintCheckbox,
      @NonNull AppCompatImageButton locationHintClose, @NonNull RelativeLayout locationHintGroup,
      @NonNull PicturesView pictures, @NonNull ScrollView scrollContainer,
      @NonNull ImageButtonEx showMap, @NonNull TextView speciesAltName,
      @NonNull RelativeLayout speciesGroup, @NonNull ImageButtonEx speciesInfo,
      @NonNull TextView speciesName, @NonNull TextView time, @NonNull LinearLayout timeGroup,
      @NonNull ImageButtonEx track, @NonNull ProgressTextView tracking) {
    this.rootView = rootView;
    this.accuracyWarning = accuracyWarning;
    this.createObservation = createObservation;
    this.fix = fix;
    this.identify = identify;
    this.identifySpecies = identifySpecies;
    this.loading = loading;
    this.location = location;
    this.locationHint = locationHint;
    this.locationHintButton = locationHintButton;
    this.locationHintCheckbox = locationHintCheckbox;
    this.locationHintClose = locationHintClose;
    this.locationHintGroup = locationHintGroup;
    this.pictures = pictures;
    this.scrollContainer = scrollContainer;
    this.showMap = showMap;
    this.speciesAltName = speciesAltName;
    this.speciesGroup = speciesGroup;
    this.speciesInfo = speciesInfo;
    this.speciesName = speciesName;
    this.time = time;
    this.timeGroup = timeGroup;
    this.track = track;
    this.tracking = tracking;
  }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ObservationFromImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ObservationFromImageActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the layout's own root comes back. With attachToParent true,
        // parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.observation_from_image_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ObservationFromImageActivityBinding bind(@NonNull View rootView) {
        // The root cast runs before any lookup because Java evaluates arguments left to right.
        // Each lookup is then cast to its parameter's type.
        return new ObservationFromImageActivityBinding((RelativeLayout) rootView, rootView.findViewById(R.id.accuracy_warning), rootView.findViewById(R.id.create_observation), rootView.findViewById(R.id.fix), rootView.findViewById(R.id.identify), rootView.findViewById(R.id.identify_species), rootView.findViewById(R.id.loading), rootView.findViewById(R.id.location), rootView.findViewById(R.id.location_hint), rootView.findViewById(R.id.location_hint_button), rootView.findViewById(R.id.location_hint_checkbox), rootView.findViewById(R.id.location_hint_close), rootView.findViewById(R.id.location_hint_group), rootView.findViewById(R.id.pictures), rootView.findViewById(R.id.scroll_container), rootView.findViewById(R.id.show_map), rootView.findViewById(R.id.species_alt_name), rootView.findViewById(R.id.species_group), rootView.findViewById(R.id.species_info), rootView.findViewById(R.id.species_name), rootView.findViewById(R.id.time), rootView.findViewById(R.id.time_group), rootView.findViewById(R.id.track), rootView.findViewById(R.id.tracking));
    }
}
