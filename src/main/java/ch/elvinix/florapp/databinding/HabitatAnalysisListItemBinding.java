/*
 * Holds the views of a habitat analysis row: two names, a score with its label, and an info view.
 * The constructor only stores the views it is given, so whoever creates the binding must find
 * them.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of habitat_analysis_list_item (it stood under a library name in HabitatAdapter$Wrapper).
 */
public final class HabitatAnalysisListItemBinding {
  public final LinearLayout rootView;

  public final TextView altName;

  /**
   * info is typed as a plain View, so any view class fits this slot.
   */
  public final View info;

  public final TextView name;

  public final TextView score;

  public final TextView scoreLabel;

  public HabitatAnalysisListItemBinding(LinearLayout rootView, TextView altName, View info, TextView name,
      TextView score, TextView scoreLabel) {
    this.rootView = rootView;
    this.altName = altName;
    this.info = info;
    this.name = name;
    this.score = score;
    this.scoreLabel = scoreLabel;
  }
}
