package ch.elvinix.florapp.ui.activity.projects;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.lifecycle.ViewModelLazy;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Project;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder$$ExternalSyntheticLambda4;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;

import kotlin.io.ByteStreamsKt;

/**
 * Holds the child views of one project row and wires its select button.
 */
public final class ProjectsAdapter$Wrapper {

    public final ViewModelLazy binding;

    public Project project;

    public ProjectsAdapter$Wrapper(ProjectsAdapter adapter, View view) {
        // Before each lookup the id is recorded, so a failure reports the first view missing from
        // the layout.
        int missingId = R.id.chevron;
        ImageView chevron = (ImageView) ByteStreamsKt.findChildViewById(view, R.id.chevron);
        if (chevron != null) {
            missingId = R.id.description;
            TextView description = (TextView) ByteStreamsKt.findChildViewById(view, R.id.description);
            if (description != null) {
                missingId = R.id.name;
                TextView name = (TextView) ByteStreamsKt.findChildViewById(view, R.id.name);
                if (name != null) {
                    missingId = R.id.select;
                    View select = (ImageButtonEx) ByteStreamsKt.findChildViewById(view, R.id.select);
                    if (select != null) {
                        // The root must be a LinearLayout. The argument order must match the
                        // fields ProjectsAdapter reads back.
                        ViewModelLazy lazy = new ViewModelLazy((LinearLayout) view, chevron, description, name, select, 6);
                        // Notifies the adapter when the select button is clicked
                        select.setOnClickListener(new AlertDialogBuilder$$ExternalSyntheticLambda4(adapter, 1, this));
                        binding = lazy;
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId then names the absent view.
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.m("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
        throw null;
    }
}
