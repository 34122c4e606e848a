/*
 * Lists the default project for each category and lets the user change one. Tapping an editable
 * row stores its category in selectedCategory and opens ProjectsActivity to pick a project. The
 * result callback then stores that project as the group's or the survey default through the domain
 * service and refreshes the list. selectedCategory is saved in the instance state because the
 * result can arrive after the activity has been recreated.
 */
package ch.elvinix.florapp.ui.activity.defaultprojects

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.DefaultProjectsActivityBinding
import ch.elvinix.florapp.ui.activity.defaultprojects.DefaultProjectsViewModel.Category
import ch.elvinix.florapp.ui.activity.defaultprojects.DefaultProjectsViewModel.Category.Default
import ch.elvinix.florapp.ui.activity.defaultprojects.DefaultProjectsViewModel.Category.Group
import ch.elvinix.florapp.ui.activity.defaultprojects.DefaultProjectsViewModel.Category.Surveys
import ch.elvinix.florapp.ui.activity.defaultprojects.DefaultProjectsViewModel.State
import ch.elvinix.florapp.ui.activity.missions.TopicsAdapter
import ch.elvinix.florapp.ui.activity.projects.ProjectsActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.extension.viewModels
import java.io.Serializable

class DefaultProjectsActivity : BaseActivity() {
	private lateinit var binding: DefaultProjectsActivityBinding
	private var selectedCategory: Category? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DefaultProjectsActivityBinding.inflate(layoutInflater)
		binding.list.adapter = adapter
		binding.list.setOnItemClickListener { _, _, position, _ ->
			val project = viewModel.state.value?.projects?.get(position) ?: return@setOnItemClickListener
			if (project.canEdit) {
				selectedCategory = project.category
				// The explicit null project extra is passed to the picker.
				selectProjectAction.launch(Intent(this, ProjectsActivity::class.java).putExtra("project", null as Serializable?))
			}
		}
		setContentView(binding.root)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		if (savedInstanceState != null) {
			// From API 33 the typed getParcelable is used; older versions use the untyped call
			// with a safe cast, so a wrong type yields null.
			selectedCategory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				savedInstanceState.getParcelable("selectedCategory", Category::class.java)
			} else {
				savedInstanceState.getParcelable<Parcelable>("selectedCategory") as? Category
			}
		}
		viewModel.state.observe(this) { state: State -> adapter.updateItems(state.projects) }
	}
	
	/**
	 * These properties are initialised at construction, before onCreate uses the adapter and view
	 * model.
	 */
	private val adapter = TopicsAdapter(R.layout.default_project_item)
	private val viewModel: DefaultProjectsViewModel by viewModels { DefaultProjectsViewModel(application) }
	
	private val selectProjectAction = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { result ->
		val data = result.data
		val category = selectedCategory
		// Nothing is stored unless the picker succeeded, returned data, and a category was
		// remembered from the tap.
		if (result.resultCode == RESULT_OK && data != null && category != null) {
			val project = ProjectsActivity.project(data)
			val ctx = viewModel.getApplication<Application>()
			val domainService = DependencyProvider.domainService(ctx)
			when (category) {
				// The Default category has no target to update, so its result is dropped.
				Default -> {}
				is Group -> {
					domainService.setDefaultProject(category.speciesGroup.id, project)
				}
				Surveys -> {
					domainService.setDefaultSurveyProject(project)
				}
			}
			// The list is reloaded so the row shows the newly stored default.
			viewModel.refreshList()
		}
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				// The action-bar up arrow behaves like the back button.
				onBackPressedDispatcher.onBackPressed()
				return true
			}
			
			else -> super.onOptionsItemSelected(item)
		}
	}
	
	override fun onSaveInstanceState(outState: Bundle) {
		// Keeps the pending category so the result callback still has it after recreation.
		outState.putParcelable("selectedCategory", selectedCategory)
		super.onSaveInstanceState(outState)
	}
}
