/*
 * Shows one level of the project tree at a time from ProjectsViewModel. A tap on a clickable row
 * calls open, while Back and Up call up; leaving the top level finishes the screen without a
 * result. Each new state rewrites the breadcrumb and the adapter's rows. On a fresh start with an
 * empty top level, DownloadProjectsActivity runs once: success reloads the tree, anything else
 * closes the screen.
 */
package ch.elvinix.florapp.ui.activity.projects

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels

import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.ProjectsActivityBinding
import ch.elvinix.florapp.domain.model.Project
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.Compat

/**
 * Picks a project in the project tree: rows with children open them, the select button of an
 * authorised project returns it under [PROJECT]. Without projects, they are downloaded first.
 */
class ProjectsActivity : BaseActivity() {

    companion object {
        const val PROJECT = "project"

        @JvmStatic
        fun intent(context: Context, project: Project?): Intent =
            Intent(context, ProjectsActivity::class.java).putExtra(PROJECT, project)

        @JvmStatic
        fun project(intent: Intent): Project? = Compat.getSerializableOrNull(intent, PROJECT, Project::class.java)
    }

    private lateinit var binding: ProjectsActivityBinding
    private val viewModel: ProjectsViewModel by viewModels()

    private val downloadAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) viewModel.load() else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProjectsActivityBinding.inflate(layoutInflater)
        val adapter = ProjectsAdapter { project ->
            setResult(RESULT_OK, Intent().putExtra(PROJECT, project))
            finish()
        }
        binding.list.adapter = adapter
        binding.list.setOnItemClickListener { _, _, position, _ ->
            val row = viewModel.state.value?.projects?.get(position) ?: return@setOnItemClickListener
            if (row.clickable) viewModel.open(row.project)
        }
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        onBackPressedDispatcher.addCallback(this) {
            // up() returns false at the top level, so Back there finishes the screen.
            if (!viewModel.up()) finish()
        }

        // This local flag makes sure the download is launched at most once, even though every
        // reload emits a new state. After a recreation, savedInstanceState is not null, so it is
        // never launched.
        var downloadRequested = false
        viewModel.state.observe(this) { state ->
            binding.hierarchy.text = (listOf(getString(R.string.projects_all)) + state.hierarchy.map { it.name }).joinToString(" › ")
            adapter.updateItems(state.projects)
            if (savedInstanceState == null && !downloadRequested && state.hierarchy.isEmpty() && state.projects.isEmpty()) {
                downloadRequested = true
                downloadAction.launch(Intent(this, DownloadProjectsActivity::class.java))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the dispatcher, so it climbs one level like Back before leaving.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
