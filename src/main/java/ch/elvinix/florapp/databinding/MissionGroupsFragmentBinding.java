package ch.elvinix.florapp.databinding;

import android.widget.ListView;

import androidx.annotation.NonNull;

public final class MissionGroupsFragmentBinding {

  public final ListView rootView;

  public final ListView list;

  /**
   * Both parameters have the same type, and nothing stops one ListView being passed for both.
   */
  public MissionGroupsFragmentBinding(@NonNull ListView rootView, @NonNull ListView list) {
    this.rootView = rootView;
    this.list = list;
  }
}
