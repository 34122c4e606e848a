/*
 * Exposes the project selection screen's views as fields, among them the filter, the project list,
 * the selection controls, a progress text, start and cancel texts and an add button. The
 * one-argument inflate forwards to the three-argument form with no parent. That form inflates
 * unattached, optionally adds the root to parent, and passes it to bind, which casts to
 * RelativeLayout and finds each of the ten children by id.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.FilterView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The views of synchronize_projects, the project choice before a synchronisation. The first commit
 * had this constructor in SynchronizeActivityBinding, storing the views into that class's fields.
 */
public final class SynchronizeProjectsBinding {
  public final RelativeLayout rootView;

  public final FloatingActionButton addObservation;

  public final TextView cancelSynchronization;

  public final ImageButton clear;

  public final FilterView filter;

  /**
   * main is looked up by id, so it differs from rootView unless the root itself carries R.id.main,
   * since findViewById also checks the view it is called on.
   */
  public final RelativeLayout main;

  public final TextView progressText;

  public final ListView projectsList;

  public final Button selectButton;

  public final TextView selectedProjectsLabel;

  public final TextView startSynchronization;

  /**
   * After rootView, parameters follow alphabetical order. Four TextView parameters and the two
   * RelativeLayouts accept swapped arguments silently.
   */
  public SynchronizeProjectsBinding(RelativeLayout rootView,
      FloatingActionButton addObservation, TextView cancelSynchronization, ImageButton clear,
      FilterView filter, RelativeLayout main, TextView progressText, ListView projectsList,
      Button selectButton, TextView selectedProjectsLabel, TextView startSynchronization) {
    this.rootView = rootView;
    this.addObservation = addObservation;
    this.cancelSynchronization = cancelSynchronization;
    this.clear = clear;
    this.filter = filter;
    this.main = main;
    this.progressText = progressText;
    this.projectsList = projectsList;
    this.selectButton = selectButton;
    this.selectedProjectsLabel = selectedProjectsLabel;
    this.startSynchronization = startSynchronization;
  }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SynchronizeProjectsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root's layout_* attributes get no layout params at inflation, and the
        // caller must attach the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SynchronizeProjectsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.synchronize_projects, parent, false);
        // When true, parent must not be null, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SynchronizeProjectsBinding bind(@NonNull View rootView) {
        // Absent ids store null. A root that is not a RelativeLayout, or a child whose type
        // differs from its field's, throws ClassCastException.
        return new SynchronizeProjectsBinding((RelativeLayout) rootView, rootView.findViewById(R.id.add_observation), rootView.findViewById(R.id.cancel_synchronization), rootView.findViewById(R.id.clear), rootView.findViewById(R.id.filter), rootView.findViewById(R.id.main), rootView.findViewById(R.id.progress_text), rootView.findViewById(R.id.projects_list), rootView.findViewById(R.id.select_button), rootView.findViewById(R.id.selected_projects_label), rootView.findViewById(R.id.start_synchronization));
    }
}
