/*
 * Holds one project row's binding and the project that row currently shows. The select listener
 * reads the project field at click time, so it reports whichever project populate assigned last.
 */
package ch.elvinix.florapp.ui.activity.projects;

import android.view.View;

import ch.elvinix.florapp.databinding.ProjectsListItemBinding;
import ch.elvinix.florapp.domain.model.Project;

public final class ProjectsAdapter$Wrapper {

    public final ProjectsListItemBinding binding;

    public Project project;

    public ProjectsAdapter$Wrapper(ProjectsAdapter adapter, View view) {
        binding = ProjectsListItemBinding.bind(view);
        // Notifies the adapter when the select button is clicked
        binding.select.setOnClickListener(v -> adapter.onSelect.invoke(project));
    }
}
