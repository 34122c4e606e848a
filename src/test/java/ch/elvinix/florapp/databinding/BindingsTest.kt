/*
 * Inflates the layout of each listed generated view binding and checks that every public instance
 * View field is set. A view named by a binding but not resolved in its layout therefore fails with
 * the binding's and the field's name. The bindings are reached by reflection through their static
 * inflate(LayoutInflater) method. The inflater comes from a set-up AppCompatActivity.
 */
package ch.elvinix.florapp.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ch.elvinix.florapp.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    @Test
    fun everyBindingFindsEachViewItNamesInItsLayout() {
        // An activity's inflater, which also inflates the <fragment> of survey_activity.
        val inflater = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().layoutInflater
        val bindings = listOf(
            SettingsActivityBinding::class.java, MapToolbarFragmentBinding::class.java, MissionActivityBinding::class.java,
            MissionFilterActivityBinding::class.java, MissionGroupsFragmentBinding::class.java,
            MissionReportActivityBinding::class.java, MissionsFragmentBinding::class.java,
            MissionsListItemBinding::class.java, ProjectsActivityBinding::class.java, SelectHostActivityBinding::class.java,
            SelectTopicActivityBinding::class.java, SelectTreeActivityBinding::class.java, SurveyActivityBinding::class.java,
            SurveyObservationsListItemBinding::class.java, SynchronizeActivityBinding::class.java,
            InformationActivityBinding::class.java, LegendActivityBinding::class.java,
            ObservationsActivityBinding::class.java, SelectSpeciesActivityBinding::class.java, SubstrateFragmentBinding::class.java,
            DialogListItemBinding::class.java,
        )
        for (type in bindings) {
            // inflate is static, so it is invoked with a null receiver.
            val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            // type.fields lists public fields only, so the checked ones are the views the binding
            // names, not its private root.
            for (field in type.fields.filter { !Modifier.isStatic(it.modifiers) && View::class.java.isAssignableFrom(it.type) }) {
                assertNotNull("${type.simpleName}.${field.name}", field.get(binding))
            }
        }
    }
}
