/*
 * Inflates default_projects_activity and exposes its ListView so the activity can fill and show
 * it.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.widget.ListView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * The view of default_projects_activity: the list is the root.
 */
public final class DefaultProjectsActivityBinding {
  @NonNull
  public final ListView rootView;

  @NonNull
  public final ListView list;

  private DefaultProjectsActivityBinding(@NonNull ListView rootView) {
    this.rootView = rootView;
    // No lookup is needed here: list and rootView are one object, so a change made through either
    // field affects the same view.
    this.list = rootView;
  }

  @NonNull
  public static DefaultProjectsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return new DefaultProjectsActivityBinding((ListView) inflater.inflate(R.layout.default_projects_activity, null, false));
  }

  @NonNull
  public ListView getRoot() {
    return rootView;
  }
}
