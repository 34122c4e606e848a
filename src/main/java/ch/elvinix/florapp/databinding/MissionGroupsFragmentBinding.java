/*
 * Wraps the mission_groups_fragment layout, whose top element is a ListView, and exposes it
 * together with the view found under id list. inflate builds the tree and hands the root to bind,
 * which casts it and does the single lookup.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

public final class MissionGroupsFragmentBinding {

  public final ListView rootView;

  public final ListView list;

  public MissionGroupsFragmentBinding(@NonNull ListView rootView, @NonNull ListView list) {
    this.rootView = rootView;
    this.list = list;
  }

    @NonNull
    public ListView getRoot() {
        return rootView;
    }

    @NonNull
    public static MissionGroupsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MissionGroupsFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mission_groups_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MissionGroupsFragmentBinding bind(@NonNull View rootView) {
        // View.findViewById checks the view itself before its children, so when the root ListView
        // carries the id list, rootView and list are the same object.
        return new MissionGroupsFragmentBinding((ListView) rootView, rootView.findViewById(R.id.list));
    }
}
