package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.room.util.DBUtil$$ExternalSyntheticBUOutline0;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.FilterView;
import ch.elvinix.florapp.ui.common.view.WrapLayout;

import com.google.android.datatransport.runtime.AutoValue_EventInternal;
import com.google.android.datatransport.runtime.EncodedPayload;

import java.util.HashMap;

import kotlin.io.ByteStreamsKt;

/**
 * Fields are typed Object and hold different kinds of value depending on which method filled them.
 * inflate stores views, while addMetadata and build read them as event properties.
 */
public final class ObservationsActivityBinding {
  public Object add;
  public Object empty;
  public Object filter;
  public Object groupFilter;
  public Object groupFilterClose;
  public Object groupFilterName;
  public Object list;
  public Object loader;
  public Object noMatch;
  public Object rootView;

  /**
   * Inflates the layout and looks up nine child views in a fixed order. Returns the binding only
   * when all nine are present, otherwise null.
   */
  public static ObservationsActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes have no parent to apply to, and the view
    // is not attached anywhere.
    View root = inflater.inflate(R.layout.select_species_activity, null, false);
    // Id of the view looked up last, reported when it is missing
    int id = R.id.content;
    LinearLayout content = (LinearLayout) ByteStreamsKt.findChildViewById(root, R.id.content);
    if (content != null) {
      id = R.id.empty;
      ScrollView emptyView = (ScrollView) ByteStreamsKt.findChildViewById(root, R.id.empty);
      if (emptyView != null) {
        id = R.id.extended_empty_options;
        LinearLayout extendedEmptyOptions =
            (LinearLayout) ByteStreamsKt.findChildViewById(root, R.id.extended_empty_options);
        if (extendedEmptyOptions != null) {
          id = R.id.filter;
          FilterView filterView = (FilterView) ByteStreamsKt.findChildViewById(root, R.id.filter);
          if (filterView != null) {
            id = R.id.list;
            ListView listView = (ListView) ByteStreamsKt.findChildViewById(root, R.id.list);
            if (listView != null) {
              id = R.id.loader;
              ProgressBar loaderBar = (ProgressBar) ByteStreamsKt.findChildViewById(root, R.id.loader);
              if (loaderBar != null) {
                id = R.id.species_groups;
                WrapLayout speciesGroups =
                    (WrapLayout) ByteStreamsKt.findChildViewById(root, R.id.species_groups);
                if (speciesGroups != null) {
                  id = R.id.species_groups_hint;
                  TextView speciesGroupsHint =
                      (TextView) ByteStreamsKt.findChildViewById(root, R.id.species_groups_hint);
                  if (speciesGroupsHint != null) {
                    id = R.id.species_groups_label;
                    TextView speciesGroupsLabel =
                        (TextView) ByteStreamsKt.findChildViewById(root, R.id.species_groups_label);
                    if (speciesGroupsLabel != null) {
                      // The layout's root must be a RelativeLayout, or this cast throws
                      // ClassCastException.
                      RelativeLayout rootLayout = (RelativeLayout) root;
                      ObservationsActivityBinding binding = new ObservationsActivityBinding();
                      binding.rootView = rootLayout;
                      // Field names do not follow the view ids. groupFilter holds the R.id.content
                      // LinearLayout, add holds the R.id.empty ScrollView, and empty holds the
                      // species_groups_hint TextView, so readers must cast each field to the type
                      // stored here.
                      binding.groupFilter = content;
                      binding.add = emptyView;
                      binding.noMatch = extendedEmptyOptions;
                      binding.filter = filterView;
                      binding.list = listView;
                      binding.loader = loaderBar;
                      binding.groupFilterClose = speciesGroups;
                      binding.empty = speciesGroupsHint;
                      binding.groupFilterName = speciesGroupsLabel;
                      return binding;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null, and id then holds that view's id. For example, it
    // holds R.id.list when content through filter were found and list was not.
    DifferentialMotionFlingController$$ExternalSyntheticLambda0.m("Missing required view with ID: "
        .concat(root.getResources().getResourceName(id)));
    return null;
  }

  /**
   * filter must already hold a HashMap; put replaces any earlier value under the same key.
   */
  public void addMetadata(String key, String value) {
    HashMap metadata = (HashMap) this.filter;
    if (metadata != null) {
      metadata.put(key, value);
      return;
    }
    // With no map set, the pair is dropped and a message naming autoMetadata is passed on.
    DBUtil$$ExternalSyntheticBUOutline0.m("Property \"autoMetadata\" has not been set");
  }

  /**
   * rootView, empty, groupFilterName, noMatch and filter are required. add, groupFilter,
   * groupFilterClose, list and loader are passed through even when null. Each field must hold the
   * type it is cast to here.
   */
  public AutoValue_EventInternal build() {
    // Collects the names of all required properties that are still unset
    String missing;
    // Every name starts with a space so the names join into one list. For example, rootView and
    // noMatch unset give " transportName uptimeMillis" and the message "Missing required
    // properties: transportName uptimeMillis".
    if ((String) rootView == null) {
      missing = " transportName";
    } else {
      missing = "";
    }
    if ((EncodedPayload) empty == null) {
      missing = missing.concat(" encodedPayload");
    }
    if ((Long) groupFilterName == null) {
      missing = missing.concat(" eventMillis");
    }
    if ((Long) noMatch == null) {
      missing = missing.concat(" uptimeMillis");
    }
    if ((HashMap) filter == null) {
      missing = missing.concat(" autoMetadata");
    }
    // An empty string means all five required values were present.
    if (missing.isEmpty()) {
      return new AutoValue_EventInternal((String) rootView, (Integer) add, (EncodedPayload) empty,
          (Long) groupFilterName, (Long) noMatch, (HashMap) filter, (Integer) groupFilter,
          (String) groupFilterClose, (byte[]) list, (byte[]) loader);
    }
    DBUtil$$ExternalSyntheticBUOutline0.m("Missing required properties:".concat(missing));
    return null;
  }
}
