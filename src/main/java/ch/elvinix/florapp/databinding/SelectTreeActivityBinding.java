/*
 * Gives typed access to the select_tree_activity layout, a LinearLayout root holding a TextView,
 * the app's FilterView and a ListView found under the ids empty, filter and list. inflate creates
 * the tree and hands it to bind, and the binding only stores the references.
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

public final class SelectTreeActivityBinding {
    public final LinearLayout rootView;

    public final TextView empty;

    public final FilterView filter;

    public final ListView list;

    public SelectTreeActivityBinding(LinearLayout rootView, TextView empty, FilterView filter,
            ListView list) {
        this.rootView = rootView;
        this.empty = empty;
        this.filter = filter;
        this.list = list;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectTreeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the layout_ attributes on the XML root get no LayoutParams, so the
        // container that later receives getRoot supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectTreeActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_tree_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectTreeActivityBinding bind(@NonNull View rootView) {
        // findViewById is generic, so each result is cast to its parameter type here; a widget of
        // another class under one of these ids throws ClassCastException, while a missing id
        // leaves the field null.
        return new SelectTreeActivityBinding((LinearLayout) rootView, rootView.findViewById(R.id.empty), rootView.findViewById(R.id.filter), rootView.findViewById(R.id.list));
    }
}
