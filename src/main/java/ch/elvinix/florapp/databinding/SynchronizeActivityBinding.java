/*
 * Holds direct references to the views of the synchronize screen layout: the abort, select-all,
 * unselect-all and synchronize buttons, the two progress bars, the tabs and the pager. Callers
 * then reach them without repeated lookups. An instance comes from inflate, which builds the
 * layout, or from bind, which wraps a view tree that already exists. Both paths end in bind.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import ch.elvinix.florapp.R;

import com.google.android.material.tabs.TabLayout;

public final class SynchronizeActivityBinding {
  /**
   * Top view of the layout, returned by getRoot; bind requires it to be a FrameLayout.
   */
  public final FrameLayout rootView;

  public final Button abort;

  public final LinearLayout buttons;

  public final ProgressBar loader;

  public final RelativeLayout main;

  public final ViewPager2 pager;

  public final ProgressBar progress;

  public final Button selectAll;

  public final Button synchronize;

  public final TabLayout tabs;

  public final Button unselectAll;

  public SynchronizeActivityBinding(FrameLayout rootView, Button abort, LinearLayout buttons,
      ProgressBar loader, RelativeLayout main, ViewPager2 pager, ProgressBar progress,
      Button selectAll, Button synchronize, TabLayout tabs, Button unselectAll) {
    this.rootView = rootView;
    this.abort = abort;
    this.buttons = buttons;
    this.loader = loader;
    this.main = main;
    this.pager = pager;
    this.progress = progress;
    this.selectAll = selectAll;
    this.synchronize = synchronize;
    this.tabs = tabs;
    this.unselectAll = unselectAll;
  }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SynchronizeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds an unattached tree, so the caller must place getRoot() itself, for example with
        // setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SynchronizeActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the view by hand. LayoutInflater returns the
        // parent, not the new view, when attaching, and the binding needs the inflated root. When
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.synchronize_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SynchronizeActivityBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a FrameLayout. findViewById does
        // no presence check, so a missing id leaves its field null. Arguments follow the
        // constructor's parameter order.
        return new SynchronizeActivityBinding((FrameLayout) rootView, rootView.findViewById(R.id.abort), rootView.findViewById(R.id.buttons), rootView.findViewById(R.id.loader), rootView.findViewById(R.id.main), rootView.findViewById(R.id.pager), rootView.findViewById(R.id.progress), rootView.findViewById(R.id.select_all), rootView.findViewById(R.id.synchronize), rootView.findViewById(R.id.tabs), rootView.findViewById(R.id.unselect_all));
    }
}
