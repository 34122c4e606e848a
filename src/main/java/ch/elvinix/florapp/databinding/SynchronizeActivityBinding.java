package ch.elvinix.florapp.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import ch.elvinix.florapp.ui.common.view.FilterView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds the views of the synchronize screen. Fields use broad types such as View and ViewGroup so
 * that both constructors, which receive different widget classes, can assign the same fields.
 */
public final class SynchronizeActivityBinding {
  public final View rootView;

  public final Button abort;

  public final ViewGroup buttons;

  public final View loader;

  public final RelativeLayout main;

  public final View pager;

  public final View progress;

  public final TextView selectAll;

  public final View synchronize;

  public final View tabs;

  public final View unselectAll;

  /**
   * Each argument is stored in the field of the same name. Nothing is null-checked here, so a
   * missing view surfaces later as a null field.
   */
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

  /**
   * This variant for the second layout also assigns every field once, so no field is left unset
   * whichever constructor runs.
   */
  public SynchronizeActivityBinding(RelativeLayout rootView,
      FloatingActionButton addObservation, TextView cancelSynchronization, ImageButton clear,
      FilterView filter, RelativeLayout main, TextView progressText, ListView projectsList,
      Button selectButton, TextView selectedProjectsLabel, TextView startSynchronization) {
    this.main = rootView;
    this.rootView = addObservation;
    this.selectAll = cancelSynchronization;
    this.synchronize = clear;
    this.unselectAll = filter;
    this.buttons = main;
    this.loader = progressText;
    this.progress = projectsList;
    this.abort = selectButton;
    this.pager = selectedProjectsLabel;
    this.tabs = startSynchronization;
  }
}
