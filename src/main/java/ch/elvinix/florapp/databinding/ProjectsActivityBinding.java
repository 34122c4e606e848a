/*
 * Binds the views of the projects_activity layout: a LinearLayout root, the hierarchy TextView and
 * the list ListView. It uses the same inflate-then-bind path as the other bindings.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

public final class ProjectsActivityBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView hierarchy;

  @NonNull
  public final ListView list;

  public ProjectsActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView hierarchy,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.hierarchy = hierarchy;
    this.list = list;
  }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProjectsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProjectsActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies LayoutParams here. Attaching happens below, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.projects_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProjectsActivityBinding bind(@NonNull View rootView) {
        // R.id.hierarchy and R.id.list are looked up only under this root, so the same ids in
        // other layouts do not interfere.
        return new ProjectsActivityBinding((LinearLayout) rootView, rootView.findViewById(R.id.hierarchy), rootView.findViewById(R.id.list));
    }
}
