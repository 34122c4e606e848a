/*
 * Binds one row of the missions_list_item layout: a LinearLayout root with text views, a
 * properties container and six fields declared as plain View. inflate builds the row, optionally
 * adds it to a parent, and passes the root to bind. bind casts each lookup and calls the
 * constructor whose parameter types match those casts. Declaring the six as View lets either
 * constructor fill them with its own concrete types.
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

public final class MissionsListItemBinding {

  public final LinearLayout rootView;

  public final TextView area;

  /**
   * completed, completedLongAgo, favorite, overlayStatus, reportNotCompleted and reportNotUploaded
   * are typed View. Code that needs ImageView or TextView methods on them must cast, and which
   * cast holds depends on the view bind actually found.
   */
  public final View completed;

  public final View completedLongAgo;

  public final TextView extra;

  public final View favorite;

  public final TextView missionAndStation;

  public final TextView name;

  public final View overlayStatus;

  public final LinearLayout propertiesContainer;

  public final View reportNotCompleted;

  public final View reportNotUploaded;

  public final TextView speciesAltName;

  public final TextView speciesName;

  public final TextView type;

  /**
   * Receives the six View-typed fields as ImageView; bind calls this overload.
   */
  public MissionsListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView area,
      @NonNull ImageView completed, @NonNull ImageView completedLongAgo,
      @NonNull TextView extra, @NonNull ImageView favorite,
      @NonNull TextView missionAndStation, @NonNull TextView name,
      @NonNull ImageView overlayStatus, @NonNull LinearLayout propertiesContainer,
      @NonNull ImageView reportNotCompleted, @NonNull ImageView reportNotUploaded,
      @NonNull TextView speciesAltName, @NonNull TextView speciesName, @NonNull TextView type) {
    this.rootView = rootView;
    this.area = area;
    this.completed = completed;
    this.completedLongAgo = completedLongAgo;
    this.extra = extra;
    this.favorite = favorite;
    this.missionAndStation = missionAndStation;
    this.name = name;
    this.overlayStatus = overlayStatus;
    this.propertiesContainer = propertiesContainer;
    this.reportNotCompleted = reportNotCompleted;
    this.reportNotUploaded = reportNotUploaded;
    this.speciesAltName = speciesAltName;
    this.speciesName = speciesName;
    this.type = type;
  }

  /**
   * Sets the same fields in another parameter order and with other concrete types: completed and
   * reportNotCompleted as LinearLayout, the other four as TextView. Because the fields are
   * declared as View, both constructors can assign them.
   */
  public MissionsListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView area,
      @NonNull TextView extra, @NonNull TextView missionAndStation,
      @NonNull LinearLayout propertiesContainer, @NonNull TextView name,
      @NonNull TextView speciesAltName, @NonNull TextView speciesName,
      @NonNull LinearLayout completed, @NonNull TextView type,
      @NonNull TextView completedLongAgo, @NonNull TextView favorite,
      @NonNull TextView overlayStatus, @NonNull LinearLayout reportNotCompleted,
      @NonNull TextView reportNotUploaded) {
    this.rootView = rootView;
    this.area = area;
    this.extra = extra;
    this.missionAndStation = missionAndStation;
    this.propertiesContainer = propertiesContainer;
    this.name = name;
    this.speciesAltName = speciesAltName;
    this.speciesName = speciesName;
    this.completed = completed;
    this.type = type;
    this.completedLongAgo = completedLongAgo;
    this.favorite = favorite;
    this.overlayStatus = overlayStatus;
    this.reportNotCompleted = reportNotCompleted;
    this.reportNotUploaded = reportNotUploaded;
  }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MissionsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MissionsListItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot returns the row root itself; a non-null parent still
        // supplies the row's layout params, and with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.missions_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MissionsListItemBinding bind(@NonNull View rootView) {
        // The ImageView casts on the six View-typed lookups, together with the TextView and
        // LinearLayout casts, match the first constructor exactly and so select it. A layout
        // element of a different class at any of these ids throws ClassCastException here.
        return new MissionsListItemBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.area), (ImageView) rootView.findViewById(R.id.completed), (ImageView) rootView.findViewById(R.id.completed_long_ago), (TextView) rootView.findViewById(R.id.extra), (ImageView) rootView.findViewById(R.id.favorite), (TextView) rootView.findViewById(R.id.mission_and_station), (TextView) rootView.findViewById(R.id.name), (ImageView) rootView.findViewById(R.id.overlay_status), (LinearLayout) rootView.findViewById(R.id.properties_container), (ImageView) rootView.findViewById(R.id.report_not_completed), (ImageView) rootView.findViewById(R.id.report_not_uploaded), (TextView) rootView.findViewById(R.id.species_alt_name), (TextView) rootView.findViewById(R.id.species_name), (TextView) rootView.findViewById(R.id.type));
    }
}
