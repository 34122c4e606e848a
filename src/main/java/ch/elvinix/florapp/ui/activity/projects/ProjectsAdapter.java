package ch.elvinix.florapp.ui.activity.projects;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelLazy;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Project;
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;

/**
 * Adapter for project rows. It inflates projects_list_item and fills each row through its Wrapper.
 */
public final class ProjectsAdapter extends BaseAdapter {

    public final ProjectsActivity$$ExternalSyntheticLambda1 onSelect;

    public ProjectsAdapter(ProjectsActivity$$ExternalSyntheticLambda1 onSelect) {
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
        ProjectsViewModel$ProjectVM vm = (ProjectsViewModel$ProjectVM) item;
        Project project = vm.project;
        boolean clickable = vm.clickable;

        // Kept on the wrapper because rows are recycled; the select button's handler reads the
        // project bound last.
        wrapper.project = project;

        // The binding holds the name, description, chevron, select button and root view
        ViewModelLazy binding = wrapper.binding;
        ((TextView) binding.extrasProducer).setText(vm.name);
        TextView descriptionView = (TextView) binding.factoryProducer;
        String description = vm.description;
        descriptionView.setVisibility(description != null ? View.VISIBLE : View.GONE);
        descriptionView.setText(description);

        ((ImageView) binding.storeProducer).setVisibility(clickable ? View.VISIBLE : View.GONE);
        ((ImageButtonEx) binding.cached).setVisibility(vm.selectable ? View.VISIBLE : View.GONE);

        ((LinearLayout) binding.viewModelClass).setClickable(!clickable);
    }
}
