/*
 * Wraps a project row and exposes its chevron image, description and name texts and select button.
 * bind casts the row to LinearLayout, and the private constructor looks up each child by id, so
 * the row must already be inflated.
 */
package ch.elvinix.florapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;

/**
 * The views of a projects_list_item row.
 */
public final class ProjectsListItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageButtonEx select;

  /**
   * findViewById returns null for an absent id, and that null is stored despite the NonNull
   * annotations, so the layout must contain all four ids.
   */
  private ProjectsListItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.chevron = rootView.findViewById(R.id.chevron);
    this.description = rootView.findViewById(R.id.description);
    this.name = rootView.findViewById(R.id.name);
    this.select = rootView.findViewById(R.id.select);
  }

  @NonNull
  public static ProjectsListItemBinding bind(@NonNull View view) {
    return new ProjectsListItemBinding((LinearLayout) view);
  }
}
