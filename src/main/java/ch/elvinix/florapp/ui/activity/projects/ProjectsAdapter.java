/*
 * Fills project rows through the shared base adapter: createWrapper builds one wrapper per row
 * view, and populate copies a ProjectVM's name, description and flags into it. The select button
 * passes the row's current project to the onSelect callback given to the constructor.
 */
package ch.elvinix.florapp.ui.activity.projects;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.databinding.ProjectsListItemBinding;
import ch.elvinix.florapp.domain.model.Project;
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter;
import ch.elvinix.florapp.ui.common.adapter.ListWrapper;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProjectsAdapter extends BaseAdapter {

    public final Function1<Project, Unit> onSelect;

    public ProjectsAdapter(Function1<Project, Unit> onSelect) {
        super(R.layout.projects_list_item, 0);
        this.onSelect = onSelect;
    }

    @Override
    public final Object createWrapper(View view) {
        return new ProjectsAdapter$Wrapper(this, view);
    }

    @Override
    public final void populate(Object wrapperObject, Object item) {
        ProjectsAdapter$Wrapper wrapper = (ProjectsAdapter$Wrapper) wrapperObject;
        ProjectsViewModel.ProjectVM vm = (ProjectsViewModel.ProjectVM) item;
        Project project = vm.project;
        boolean clickable = vm.clickable;

        // Set before the views are filled, so the select listener, which is created once per
        // wrapper, reports this row's project after reuse.
        wrapper.project = project;

        // The binding holds the name, description, chevron, select button and root view
        ProjectsListItemBinding binding = wrapper.binding;
        binding.name.setText(vm.name);
        TextView descriptionView = binding.description;
        String description = vm.description;
        descriptionView.setVisibility(description != null ? View.VISIBLE : View.GONE);
        descriptionView.setText(description);

        binding.chevron.setVisibility(clickable ? View.VISIBLE : View.GONE);
        binding.select.setVisibility(vm.selectable ? View.VISIBLE : View.GONE);

        // Inverted on purpose: a clickable root consumes its own touches, so the list's item click
        // is not delivered for rows whose clickable flag is false.
        binding.rootView.setClickable(!clickable);
    }

    /** Rows go through createWrapper and populate (variant 0). */
    @Override
    public final ListWrapper createListWrapper(View view) {
        throw new UnsupportedOperationException();
    }
}
