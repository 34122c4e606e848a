/*
 * Tests choosing projects against the server provided by StandInServerRule. After logIn, the
 * default-projects screen opens the project picker for a species group. With no projects stored,
 * the picker starts the download screen first; the test then walks the project tree, selects a
 * child project, and checks that the domain service stores it as the group's default. The second
 * test checks that a download bringing no projects is not started a second time. After each test,
 * the preferences are cleared and the projects table is emptied.
 */
package ch.elvinix.florapp.ui.activity.projects

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.clearPreferences
import ch.elvinix.florapp.logIn
import ch.elvinix.florapp.ui.activity.defaultprojects.DefaultProjectsActivity
import ch.elvinix.florapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.junit.Rule
import ch.elvinix.florapp.StandInServerRule

@RunWith(RobolectricTestRunner::class)
class ProjectsTest {
    @get:Rule
    val standIn = StandInServerRule()
    private val server get() = standIn.server

    @After
    fun cleanUp() {
        clearPreferences()
        // Downloaded projects are written to the database, so they are deleted here. Otherwise the
        // second test would find projects already stored.
        DependencyProvider.domainService(ApplicationProvider.getApplicationContext()).observationsRepository.provider.database.execute("delete from projects")
    }

    private fun row(list: ListView, name: String): View {
        // Idling the main looper first lets queued adapter updates run before the rows are laid
        // out.
        ShadowLooper.idleMainLooper()
        shadowOf(list).populateItems()
        // A row matches on either its name view or its title view. The safe calls cover rows whose
        // layout lacks one of them, and first() throws if no row matches.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name)?.text == name || it.findViewById<TextView>(R.id.title)?.text == name }
    }

    @Test
    fun aDownloadedProjectIsSelectedAsAGroupsDefault() {
        logIn(server, "anna")
        val defaults = Robolectric.buildActivity(DefaultProjectsActivity::class.java).setup().get()
        val defaultsList = defaults.findViewById<ListView>(R.id.list)
        val groupRow = row(defaultsList, "Vascular plants")
        // Clicking the group row makes the defaults screen start the project picker for a result.
        defaultsList.performItemClick(groupRow, defaultsList.getPositionForView(groupRow), 0)
        val pick = shadowOf(defaults).nextStartedActivityForResult

        // No projects yet: the picker has them downloaded first.
        val picker = Robolectric.buildActivity(ProjectsActivity::class.java, pick.intent).setup().get()
        val download = shadowOf(picker).nextStartedActivityForResult
        val downloader = Robolectric.buildActivity(DownloadProjectsActivity::class.java, download.intent).setup().get()
        // The download screen finishes itself when it is done, so the test polls for isFinishing.
        waitFor { downloader.isFinishing }
        // The picker's request is answered by hand with RESULT_OK and no data, after which it
        // shows the downloaded projects.
        shadowOf(picker).receiveResult(download.intent, Activity.RESULT_OK, null)

        val list = picker.findViewById<ListView>(R.id.list)
        val top = row(list, "Florapp observations")
        // Clicking a top-level project opens its children, and the hierarchy line then shows the
        // path from "All projects".
        list.performItemClick(top, list.getPositionForView(top), 0)
        assertEquals("All projects › Florapp observations", picker.findViewById<TextView>(R.id.hierarchy).text.toString())
        // The select button on a child row ends the picker with RESULT_OK.
        row(list, "Field course").findViewById<View>(R.id.select).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        // The picker's result intent is handed to the defaults screen, which records the chosen
        // project for the group.
        shadowOf(defaults).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        val domainService = DependencyProvider.domainService(ApplicationProvider.getApplicationContext())
        val plants = domainService.speciesGroups().first { it.name == "Vascular plants" }
        assertEquals("Field course", domainService.defaultProject(plants.id)!!.project.name)
        // Laying the list out again shows the chosen project as the group row's subtitle.
        assertEquals("Field course", row(defaultsList, "Vascular plants").findViewById<TextView>(R.id.subtitle).text.toString())
    }

    @Test
    fun aDownloadThatBringsNoProjectsIsNotStartedAgain() {
        val picker = Robolectric.buildActivity(ProjectsActivity::class.java).setup().get()
        val download = shadowOf(picker).nextStartedActivityForResult
        // A null here means no second download was started for a result after the empty one.
        shadowOf(picker).receiveResult(download.intent, Activity.RESULT_OK, null)

        assertNull(shadowOf(picker).nextStartedActivityForResult)
    }
}
