/*
 * Inflates or binds a two-line list row and keeps its root and both text views. Both inflate
 * overloads end in bind, which finds the two texts by id under the root.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

/**
 * The views of dialog_list_item: a value's name and, below it, its description.
 */
public final class DialogListItemBinding {
  public final LinearLayout rootView;

  public final TextView text;

  public final TextView text2;

  public DialogListItemBinding(LinearLayout rootView, TextView text, TextView text2) {
    this.rootView = rootView;
    this.text = text;
    this.text2 = text2;
  }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The row gets no parent, so it is neither attached nor given a parent's layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogListItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the row gets layout parameters, and the add happens below.
        // This means attachToParent set to true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogListItemBinding bind(@NonNull View rootView) {
        return new DialogListItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.text), rootView.findViewById(R.id.text2));
    }
}
