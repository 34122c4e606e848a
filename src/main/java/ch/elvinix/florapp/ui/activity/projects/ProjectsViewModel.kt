package ch.elvinix.florapp.ui.activity.projects

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.Project

/**
 * The project tree, one level at a time: the projects on the path from the top ([State.hierarchy])
 * and the children of the last one.
 */
class ProjectsViewModel(application: Application) : AndroidViewModel(application) {

    /** A row: a project with children opens them ([clickable]); an authorised one can be picked. */
    class ProjectVM(@JvmField val project: Project, @JvmField val name: String, @JvmField val description: String?,
                    @JvmField val clickable: Boolean, @JvmField val selectable: Boolean)

    class State(val hierarchy: List<Project>, val projects: List<ProjectVM>)

    private val domainService = DependencyProvider.domainService(application)
    private val hierarchy = ArrayList<Project>()
    val state = MutableLiveData<State>()

    init {
        load()
    }

    fun load() {
        val projects = domainService.projects(hierarchy.lastOrNull()?.id).map {
            ProjectVM(it, it.name, null, domainService.projects(it.id).isNotEmpty(), it.selectable)
        }
        state.value = State(ArrayList(hierarchy), projects)
    }

    fun open(project: Project) {
        hierarchy += project
        load()
    }

    /** Goes up one level; false at the top. */
    fun up(): Boolean {
        if (hierarchy.isEmpty()) return false
        hierarchy.removeAt(hierarchy.size - 1)
        load()
        return true
    }
}
