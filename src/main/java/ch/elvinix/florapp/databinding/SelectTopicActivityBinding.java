/*
 * Gives typed access to the select_topic_activity layout: inflate builds the view tree and passes
 * its root to bind, which casts it to RelativeLayout and looks up the list and loader children by
 * id. The references are fixed at construction, so one binding belongs to one inflated tree.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

public final class SelectTopicActivityBinding {
    public final RelativeLayout rootView;

    public final ListView list;

    public final ProgressBar loader;

    public SelectTopicActivityBinding(RelativeLayout rootView, ListView list,
            ProgressBar loader) {
        this.rootView = rootView;
        this.list = list;
        this.loader = loader;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectTopicActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectTopicActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with false so the inflater can still build LayoutParams from it
        // without attaching; attaching happens on the next step, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.select_topic_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectTopicActivityBinding bind(@NonNull View rootView) {
        return new SelectTopicActivityBinding((RelativeLayout) rootView, rootView.findViewById(R.id.list), rootView.findViewById(R.id.loader));
    }
}
