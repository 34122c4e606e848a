/*
 * Gives callers typed access to the information layout's scrolling root and its text view without
 * repeated lookups; inflate builds the view tree and passes it to bind, which casts the root and
 * finds the child.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

public final class InformationActivityBinding {
  public final ScrollView rootView;

  public final TextView text;

  public InformationActivityBinding(ScrollView rootView, TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static InformationActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InformationActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false still lets the inflater size the root with the parent's layout parameters,
        // while attaching happens by hand below; parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.information_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InformationActivityBinding bind(@NonNull View rootView) {
        // The layout root must be a ScrollView or the cast throws; if the text id is absent, the
        // field is null because the lookup result is not checked.
        return new InformationActivityBinding((ScrollView) rootView, rootView.findViewById(R.id.text));
    }
}
