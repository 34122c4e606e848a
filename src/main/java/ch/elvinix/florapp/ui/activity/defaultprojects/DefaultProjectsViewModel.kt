/*
 * Builds the rows of the default-projects screen and publishes them through the state LiveData.
 * refreshList runs once at creation and again whenever it is called. It makes one general row, one
 * row per species group and one surveys row, in that order. Each row carries a Category, which is
 * Parcelable so it can be written into a Parcel and rebuilt later. A group's category is rebuilt
 * by looking its species group up again by id.
 */
package ch.elvinix.florapp.ui.activity.defaultprojects

import android.app.Application
import android.os.Parcel
import android.os.Parcelable

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.domain.model.SpeciesGroup
import ch.elvinix.florapp.ui.activity.missions.TopicsAdapter

/**
 * The default projects: the general one (the user's, set on the server), one per species group and
 * one for surveys; a group or surveys without its own default shows the general one.
 */
class DefaultProjectsViewModel(application: Application) : AndroidViewModel(application) {

    /** What a default project is for; kept across the trip to the project picker. */
    sealed class Category : Parcelable {
        object Default : Category()
        object Surveys : Category()
        class Group(val speciesGroup: SpeciesGroup) : Category()

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A group is written as its id value and the two objects as their class names,
            // "Default" and "Surveys"; createFromParcel matches these literal strings, so renaming
            // either object breaks reading it back.
            dest.writeString(if (this is Group) speciesGroup.id.value else javaClass.simpleName)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Category> {
                // Any string other than the two names is taken as a group id and looked up among
                // the current species groups; first throws NoSuchElementException if that group is
                // no longer in the list.
                override fun createFromParcel(source: Parcel): Category = when (val code = source.readString()) {
                    "Default" -> Default
                    "Surveys" -> Surveys
                    else -> Group(DependencyProvider.domainService(ch.elvinix.florapp.Application.instance)
                        .speciesGroups().first { it.id.value == code })
                }

                override fun newArray(size: Int) = arrayOfNulls<Category>(size)
            }
        }
    }

    class DefaultProjectVM(val category: Category, override val title: String, override val subtitle: String?,
                           val canEdit: Boolean) : TopicsAdapter.Item

    class State(val projects: List<DefaultProjectVM>)

    val state = MutableLiveData<State>()

    init {
        refreshList()
    }

    fun refreshList() {
        val app = getApplication<Application>()
        val domainService = DependencyProvider.domainService(app)
        // Null when no general default is set; rows that fall back to it then have no subtitle.
        val general = domainService.defaultProject()?.project?.name
        val projects = ArrayList<DefaultProjectVM>()
        // The general row has canEdit false, while every group row and the surveys row has true.
        projects += DefaultProjectVM(Category.Default, app.getString(R.string.default_projects_general), general, false)
        for (group in domainService.speciesGroups()) {
            // The subtitle falls back to the general name: a group with no default of its own
            // shows the general project's name, or nothing if that is null too.
            projects += DefaultProjectVM(Category.Group(group), group.name,
                domainService.defaultProject(group.id)?.project?.name ?: general, true)
        }
        projects += DefaultProjectVM(Category.Surveys, app.getString(R.string.default_projects_surveys),
            domainService.defaultSurveyProject()?.project?.name ?: general, true)
        // Setting value on a MutableLiveData must happen on the main thread.
        state.value = State(projects)
    }
}
