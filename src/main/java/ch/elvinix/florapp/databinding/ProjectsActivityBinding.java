package ch.elvinix.florapp.databinding;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Root is a LinearLayout; hierarchy and list are set once here and cannot be reassigned.
 */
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
}
