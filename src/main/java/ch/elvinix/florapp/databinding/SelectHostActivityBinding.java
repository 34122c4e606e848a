/*
 * Binds the views of the select_host_activity layout: a RelativeLayout root with a content
 * LinearLayout, an empty TextView, a FilterView, a ListView and a ProgressBar. Inflating always
 * ends in bind, which casts the root and looks up each id once.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.FilterView;

public final class SelectHostActivityBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView empty;

  @NonNull
  public final FilterView filter;

  @NonNull
  public final ListView list;

  @NonNull
  public final ProgressBar loader;

  /**
   * The parameters are positional. bind supplies them in declaration order, and each lookup is
   * cast to the type declared here.
   */
  public SelectHostActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout content, @NonNull TextView empty, @NonNull FilterView filter,
      @NonNull ListView list, @NonNull ProgressBar loader) {
    this.rootView = rootView;
    this.content = content;
    this.empty = empty;
    this.filter = filter;
    this.list = list;
    this.loader = loader;
  }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectHostActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectHostActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout root itself, and adding it to parent is done
        // explicitly below.
        View root = inflater.inflate(R.layout.select_host_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectHostActivityBinding bind(@NonNull View rootView) {
        // FilterView is a project class, so a view of any other class at R.id.filter makes this
        // call throw ClassCastException.
        return new SelectHostActivityBinding((RelativeLayout) rootView, rootView.findViewById(R.id.content), rootView.findViewById(R.id.empty), rootView.findViewById(R.id.filter), rootView.findViewById(R.id.list), rootView.findViewById(R.id.loader));
    }
}
