/*
 * Binds the missions_fragment layout under a LinearLayout root, resolving a FilterView, a ListView
 * and the other listed views by id. inflate builds the tree and hands it to bind, which looks up
 * each view and passes them to the first constructor.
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
import ch.elvinix.florapp.ui.common.view.FilterView;

public final class MissionsFragmentBinding {

  public final LinearLayout rootView;

  public final TextView additional;

  public final FilterView filter;

  public final LinearLayout info;

  public final ListView list;

  public final TextView subset;

  /**
   * Takes subset before info and list; bind calls this overload.
   */
  public MissionsFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView additional,
      @NonNull FilterView filter, @NonNull TextView subset, @NonNull LinearLayout info,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.additional = additional;
    this.filter = filter;
    this.subset = subset;
    this.info = info;
    this.list = list;
  }

  /**
   * Sets the same fields but takes subset last; either constructor leaves every field assigned.
   */
  public MissionsFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView additional,
      @NonNull FilterView filter, @NonNull LinearLayout info, @NonNull ListView list,
      @NonNull TextView subset) {
    this.rootView = rootView;
    this.additional = additional;
    this.filter = filter;
    this.info = info;
    this.list = list;
    this.subset = subset;
  }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MissionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MissionsFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.missions_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MissionsFragmentBinding bind(@NonNull View rootView) {
        // The explicit casts make each argument type exact, which selects the first constructor
        // with its order additional, filter, subset, info, list. Without the casts, the generic
        // lookups could fit both overloads. A layout element of a different class at any id throws
        // ClassCastException here.
        return new MissionsFragmentBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.additional), (FilterView) rootView.findViewById(R.id.filter), (TextView) rootView.findViewById(R.id.subset), (LinearLayout) rootView.findViewById(R.id.info), (ListView) rootView.findViewById(R.id.list));
    }
}
